/*
 * Activity base that gets images from the camera, a picker screen or a crop action and hands the
 * results to overridable hooks. SelectPhoto and CropPhoto start the intents and store the target
 * file path in a field. onActivityResult chooses a branch from the numeric range of the request
 * code and passes the stored path or the returned list to the matching success hook. Exceptions
 * while starting a crop or handling a result go to onPhotoFair.
 */
package com.zaldevel.baseclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zaldevel.commutils.BitmapUtil;
import com.zaldevel.commutils.CommFunClass;
import com.zaldevel.commutils.SerializableList;
import com.zaldevel.imageloader.ImageLoaderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseImageActivity extends BaseActivity implements DispImageInterface {
	/**
	 * Holds the latest camera output path, written when the camera option is chosen and read back
	 * in onActivityResult, because the camera reply carries no path.
	 */
	String imageUriPath = "";
	String saveUriPath = "";
	List<String> ImagePathList = new ArrayList<String>();

	// 外调--拍照或选择图片
	public void SelectPhoto(final int Request_Ok_Tack_photo,
			final int Request_Ok_Pick_photo, final int maxPhotoNum) {
		// Item index 0 is the camera and index 1 is the picker, which matches the switch cases in
		// onClick.
		String[] options = { "拍照", "从相册中选择" };
		AlertDialog.Builder builder = new AlertDialog.Builder(BaseImageActivity.this)
				.setTitle("选择照片").setItems(options,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									// The camera writes the full image to this file through
									// EXTRA_OUTPUT, so the result Intent is not needed.
									imageUriPath = BitmapUtil
											.getOutputMediaFile(BaseApplication.SDcardCommDir,
													"Tack");
									Uri imageBaseImageUri = Uri
											.fromFile(new File(imageUriPath));
									Intent intentTack = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intentTack.putExtra(MediaStore.EXTRA_OUTPUT,
											imageBaseImageUri);
									intentTack.putExtra("return-data", false);
									startActivityForResult(intentTack,
											Request_Ok_Tack_photo);
									break;
								case 1:
									Intent intentPick = new Intent();
									intentPick.setClass(
											BaseApplication.getInstance(),
											ImageLoaderActivity.class);
									// The picker is given a maximum count under "MaxPhotoNum" and
									// returns its choices as a SerializableList under "urlList".
									intentPick.putExtra("MaxPhotoNum",
											maxPhotoNum);
									startActivityForResult(intentPick,
											Request_Ok_Pick_photo);
									break;
								}
							}
						});
		builder.show();
	}

	/**
	 * 裁剪照片
	 * 
	 * @param uri
	 *            源文件uri
	 * @param savePath
	 *            保存文件的地址
	 * @param Request_Ok_Crop_photo
	 *            请求码
	 */
	public void CropPhoto(Uri uri, int aspectX, int aspectY, int outputX,
			int outputY, String savePath, int Request_Ok_Crop_photo) {
		try {
			saveUriPath = savePath;
			Uri saveBaseImageUri = Uri.fromFile(new File(saveUriPath));
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);
			intent.putExtra("aspectX", aspectX); // x轴比例
			intent.putExtra("aspectY", aspectY); // y轴比例
			intent.putExtra("outputX", outputX); // x轴宽度
			intent.putExtra("outputY", outputY); // y轴高度
			intent.putExtra(MediaStore.EXTRA_OUTPUT, saveBaseImageUri);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true); // no face detection
			intent.putExtra("scaleUpIfNeeded", true);
			// The caller's code must lie strictly between 30000000 and 40000000 for the crop to
			// reach onCropPhotoSuccess; for example 30000001 does, and 30000000 goes to super.
			startActivityForResult(intent, Request_Ok_Crop_photo);
		} catch (Exception e) {
			CommFunClass.LogE(e.getMessage());
			onPhotoFair(e.getMessage(), Request_Ok_Crop_photo);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Results that are not OK, such as a cancelled capture, call no hook. The branch
			// bounds are exclusive: 15000000 is a camera result, while exactly 20000000 falls
			// through to super.
			if (resultCode ==Activity.RESULT_OK) {
				// 拍照结束返回
				if (requestCode >10000000 && requestCode <20000000) {
					// Each camera file path is recorded so onDestroy can delete the file.
					ImagePathList.add(imageUriPath);
					onTackPhotoSuccess(imageUriPath, requestCode);
					// 选择图片后返回
				} else if (requestCode >20000000 && requestCode <30000000) {
					// A pick result with no data is ignored. A missing "urlList" extra leaves
					// listCollector null, and the exception that follows goes to onPhotoFair.
					if (data != null) {
						SerializableList listCollector = (SerializableList) data
								.getSerializableExtra("urlList");
						List<String> urlList = listCollector.getList();
						onPickPhotoSuccess(urlList, requestCode);
					}
				} else if (requestCode >30000000 && requestCode <40000000) {
					onCropPhotoSuccess(saveUriPath, requestCode);
					saveUriPath = "";
				} else {
					super.onActivityResult(requestCode, resultCode, data);
				}
			}
		} catch (Exception e) {
			onPhotoFair(e.getMessage(), requestCode);
		}
	}

	@Override
	protected void onDestroy() {
		// Only camera files are deleted here; picked files and crop outputs are never added to
		// this list.
		if (ImagePathList != null) {
			for (int i = 0; i < ImagePathList.size(); i++) {
				File _File;
				_File = new File(ImagePathList.get(i));
				if (_File.exists()) {
					_File.delete();
				}
			}
			ImagePathList.clear();
		}
		super.onDestroy();
	}

	/**
	 * Empty default hooks that subclasses override as needed; each receives the request code that
	 * started the action.
	 */
	@Override
	public void onPickPhotoSuccess(List<String> getImageList, int requestCode) {
	}

	@Override
	public void onTackPhotoSuccess(String getImage, int requestCode) {

	}

	@Override
	public void onCropPhotoSuccess(String getImage, int requestCode) {
		
	}

	@Override
	public void onPhotoFair(String exMessage, int requestCode) {
		
	}
}
