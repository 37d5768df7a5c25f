/*
 * Lets the user write feedback text, attach up to four photos from the camera or gallery, and send
 * it all to a server. The photo grid and the submit path share mlist: it holds the picked images
 * (type "1") followed by one add tile (type "2"). The add tile is dropped once four images are
 * present and restored after a delete. On submit, a worker thread recompresses each image into the
 * Tack folder and posts the text with device and app details. The result goes back through
 * sysFeedbackHandler, and only a "success" reply queues the saved images for later upload through
 * the request cache and closes the screen.
 */
package com.evdatia.cloudvision.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.commclass.GlobalConstants;
import com.evdatia.cloudvision.customview.EditTextWatcher;
import com.evdatia.cloudvision.database.RequestCacheDBUtil;
import com.evdatia.cloudvision.entity.SystemFeedbackInfo;
import com.evdatia.cloudvision.entity.SystemFeedbackResource;
import com.evdatia.cloudvision.service.EvdatiaService;
import com.evdatia.cloudvision.tools.NetWork;
import com.zaldevel.baseclass.BaseImageActivity;
import com.zaldevel.commhandler.HandlerCallback;
import com.zaldevel.commhandler.HttpHandler;
import com.zaldevel.commutils.BitmapUtil;
import com.zaldevel.commutils.CommFunClass;
import com.zaldevel.commutils.NetworkUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * 描述：系统设置反馈
 * */
public class SystemFeedbackActivity extends BaseImageActivity {
	private TextView back, count_tv;
	private EditText editText;
	private Button submitBtn;
	/**
	 * Character limit handed to EditTextWatcher together with the count_tv counter view.
	 */
	private static final int MAX_TEXT_COUNT = 200;
	private GridView sysfeedback_gridview;
	/**
	 * Grid content, shared by reference with ResourceAdapter: zero to four type "1" image entries,
	 * followed by the type "2" add tile while fewer than four images are held.
	 */
	private List<SystemFeedbackResource> mlist;
	private ResourceAdapter resourceAdapter;
	private ProgressDialog pDialog;
	/**
	 * Last built submission, kept so the success callback can pass it to saveToRequestCache.
	 */
	private SystemFeedbackInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_systemsetting_feedback);
		initView();
		setEvent();
		initData();
		// initGridView creates mlist, so it has to run before any of the click handlers registered
		// in setEvent can fire.
		initGridView();
	}

	/**
	 * 初始化gridview
	 */
	private void initGridView() {
		// Seeds the list with the add tile only: empty path, type "2".
		SystemFeedbackResource r = new SystemFeedbackResource("", "2");
		mlist = new ArrayList<SystemFeedbackResource>();
		mlist.add(r);
		resourceAdapter = new ResourceAdapter(this, mlist);
		sysfeedback_gridview.setAdapter(resourceAdapter);
		sysfeedback_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initView() {
		back = (TextView) findViewById(R.id.tvBack);
		count_tv = (TextView) findViewById(R.id.count_tv);
		editText = (EditText) findViewById(R.id.editText);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		sysfeedback_gridview = (GridView) findViewById(R.id.sysfeedback_gridview);
	}

	private void setEvent() {
		editText.addTextChangedListener(new EditTextWatcher(editText,
				count_tv, MAX_TEXT_COUNT));

		// 返回按钮
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Nothing can be lost when the text is empty and the list holds at most the add
				// tile, so the screen closes without asking. With four images the tile is gone but
				// the size is 4, so the dialog still appears.
				if (editText.getText().toString().equals("")
						&& mlist.size() <= 1) {
					finish();
				} else {
					AlertDialog dialog = new AlertDialog.Builder(
							SystemFeedbackActivity.this).create();
					dialog.setTitle("提示");
					dialog.setMessage("当前正在编辑，是否退出？");
					dialog.setButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.setButton2("退出", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					dialog.show();
				}
			}
		});

		// 提交按钮
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only empty text is rejected here; text made only of spaces passes.
				if (editText.getText().toString().length() <= 0) {
					CommFunClass
							.showShortToast(SystemFeedbackActivity.this, "亲，内容不能为空！");
				} else {
					if (NetWork.isNetworkAvailable(SystemFeedbackActivity.this)) {
						pDialog = new ProgressDialog(SystemFeedbackActivity.this);
						pDialog.setMessage("正在发送，请稍后");
						pDialog.setCanceledOnTouchOutside(false);
						pDialog.show();
						// The upload runs off the main thread; its outcome comes back through
						// sysFeedbackHandler, which also dismisses pDialog.
						new Thread() {
							public void run() {
								postSystemFeedback();
							};
						}.start();
					} else {
						CommFunClass.showShortToast(SystemFeedbackActivity.this, "请检查网络连接");
					}
				}
			}
		});
	}

	private void initData() {

	}

	/**
	 * 提交反馈
	 */
	protected void postSystemFeedback() {
		String phoneModel = Build.MODEL; // 手机型号
		String systemVersion = Build.VERSION.RELEASE; // 操作系统版本号
		String version = CommFunClass.getAppVerName(this, "com.evdatia.cloudvision");// 应用程序当前版本名

		String content = editText.getText().toString(); // 反馈内容
		String userID = GlobalApp.getGlobalApp().getAppUserInfo().getUserId();
		// Same folder name that saveToRequestCache and the settings screen's cache cleaner use to
		// find these files.
		String strIssueDir = "Tack";
		String files = "";
		if (mlist.size() > 0) {
			for (SystemFeedbackResource resource : mlist) {
				// Only real images are processed; the type "2" add tile is skipped.
				if (resource.getType().equals("1")) {
					// A random UUID name keeps images from one or several submissions from
					// overwriting each other.
					String fileName = UUID.randomUUID().toString();
					Bitmap bm_big = BitmapUtil.getimage(resource.getPath());
					BitmapUtil.saveBitmap(
							bm_big,
							BitmapUtil.getOutputMediaFileDir(GlobalApp
									.getGlobalApp().getSDcardAppUserDir(),
									strIssueDir) + fileName + ".jpg");
					// Builds a comma-separated list; for example, two images give "a,b", where a
					// and b are the names returned by getOutputMediaFile.
					if (CommFunClass.IsEmpty(files)) {
						files = BitmapUtil.getOutputMediaFile(fileName);
					} else {
						files = files + ","
								+ BitmapUtil.getOutputMediaFile(fileName);
					}
				}
			}
		}
		String appName = getResources().getString(R.string.app_name);
		String appID = "10001";
		info = new SystemFeedbackInfo(userID, content, files, appName, appID,
				phoneModel, systemVersion, version);
		sendToService(info);
	}

	// 将反馈提交到服务接口
	private void sendToService(SystemFeedbackInfo info) {
		// Result code placed in Message.what: 1 for HTTP 200 with the body, -4 for any other
		// status, -1 when NetworkUtils reports no network, and -3 for any exception.
		int iReturnCode;
		String getHttpObj = "";
		Map<String, String> mapPost = new HashMap<String, String>();
		try {
			if (NetworkUtils.getCacheNetState()) {
				mapPost.put("Api", "sysfeedback");
				mapPost.put("UserID", info.getUserID());
				// Free-text fields are URL-encoded as UTF-8 because the map ends up in the request
				// address; UserID, FileName and AppID are added as they are.
				mapPost.put("Content",
						URLEncoder.encode(info.getContent(), "utf-8"));
				mapPost.put("FileName", info.getFileName());
				mapPost.put("AppName",
						URLEncoder.encode(info.getAppName(), "utf-8"));
				mapPost.put("AppID", info.getAppID());
				mapPost.put("Model",
						URLEncoder.encode(info.getPhoneModel(), "utf-8"));
				mapPost.put("SystemVersion",
						URLEncoder.encode(info.getSystemVersion(), "utf-8"));
				mapPost.put("Version",
						URLEncoder.encode(info.getVersion(), "utf-8"));
				// 服务接口地址
				String urlstr = "http://app-server.example:8080/IEOP/app/app/"
						+ CommFunClass.getHttpRequestXML(mapPost);
				// The parameters travel in the address built by getHttpRequestXML; nothing is
				// written to the POST body.
				URL url = new URL(urlstr);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("POST");
				// Each timeout is 20 seconds (20 * 1000 ms); hitting one throws, which gives code
				// -3.
				conn.setReadTimeout(20 * 1000);
				conn.setConnectTimeout(20 * 1000);
				if (conn.getResponseCode() == 200) {
					InputStream inputStream = conn.getInputStream();
					String inputStr = CommFunClass.getUTF8String(inputStream);
					getHttpObj = inputStr;
					iReturnCode = 1;// 请求成功
				} else {
					iReturnCode = -4;
				}
			} else {
				iReturnCode = -1;// 请检查网络是否连接正常
			}
		} catch (Exception e) {
			iReturnCode = -3;
			e.printStackTrace();
		}
		// Sent from the worker thread; obj is the response text only for code 1 and an empty
		// string otherwise.
		Message httpMessage = sysFeedbackHandler.obtainMessage();
		httpMessage.what = iReturnCode;
		httpMessage.obj = getHttpObj;
		sysFeedbackHandler.sendMessage(httpMessage);
	}

	/**
	 * Both callbacks dismiss the pDialog opened by the submit button before reporting the outcome.
	 */
	HttpHandler sysFeedbackHandler = new HttpHandler(new HandlerCallback() {
		@Override
		public void mHandlerSuccess(Object obj, int returnCode) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// Only a body that is exactly "success" counts; any other 200 reply, including one
			// with extra whitespace, shows the failure toast and keeps the screen open for a
			// retry.
			if (obj.toString().equals("success")) {
				CommFunClass.showShortToast(SystemFeedbackActivity.this,
						"发送成功");
				// Images are queued for upload only after the server has accepted the feedback
				// text.
				saveToRequestCache(info);
				finish();
			} else {
				CommFunClass.showShortToast(SystemFeedbackActivity.this,
						"发送失败");
			}
		}

		@Override
		public void mHandlerFair(boolean ifHideProgress) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			CommFunClass.showShortToast(SystemFeedbackActivity.this, "发送失败");
		}
	});

	/**
	 * 存入缓存请求数据库
	 * 
	 * @param info
	 */
	protected void saveToRequestCache(final SystemFeedbackInfo info) {
		// The service start and the database inserts run on a worker thread; any failure is only
		// printed.
		new Thread() {
			@Override
			public void run() {
				try {
					String strDaydir = "Tack";
					String ossFileUrl = "systemfeedback";
					// EvdatiaService is started before rows are queued whenever its static flag says
					// it is not running.
					if (!EvdatiaService.isServiceRun) {
						GlobalApp gApp = GlobalApp.getGlobalApp();
						Intent updateIntent = new Intent(gApp,
								EvdatiaService.class);
						gApp.startService(updateIntent);
					}
					// Rebuilds each local path from the same directory used in postSystemFeedback,
					// keeping only entries that end in .jpg.
					if (!CommFunClass.IsEmpty(info.getFileName())) {
						String[] slValueFile = info.getFileName().split(",");
						for (int i = 0; i < slValueFile.length; i++) {
							if (slValueFile[i].endsWith(".jpg")) {
								String path = BitmapUtil
										.getOutputMediaFileDir(GlobalApp
												.getGlobalApp()
												.getSDcardAppUserDir(),
												strDaydir)
										+ slValueFile[i];
								// Each row pairs the local file with the remote key
								// "systemfeedback/<name>"; for example, abc.jpg becomes
								// systemfeedback/abc.jpg.
								RequestCacheDBUtil.getInstance(SystemFeedbackActivity.this)
										.insertRequestCacheInfo(null, null,
												path,
												ossFileUrl + "/"
														+ slValueFile[i],
												false);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 从相册获取图片
	@Override
	public void onPickPhotoSuccess(List<String> getImageList, int requestCode) {
		super.onPickPhotoSuccess(getImageList, requestCode);
		switch (requestCode) {
		case GlobalConstants.SELECT_PIC_BY_PICK_PHOTO_REPORT:
			for (String getImage : getImageList) {
				SystemFeedbackResource r = new SystemFeedbackResource(getImage, "1");
				// Inserts before the last entry so the add tile stays at the end. For example,
				// [img, img, img, add] grows to five entries, and the next lines drop the tile,
				// capping the grid at four images.
				mlist.add(mlist.size() - 1, r);
				if (mlist.size() >= 5) {
					mlist.remove(mlist.size() - 1);
				}
				resourceAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	// 拍照获取图片
	@Override
	public void onTackPhotoSuccess(String getImage, int requestCode) {
		super.onTackPhotoSuccess(getImage, requestCode);
		switch (requestCode) {
		case GlobalConstants.SELECT_PIC_BY_TACK_PHOTO_REPORT:
			SystemFeedbackResource r = new SystemFeedbackResource(getImage, "1");
			// Same insert-and-cap rule as for gallery picks.
			mlist.add(mlist.size() - 1, r);
			if (mlist.size() >= 5) {
				mlist.remove(mlist.size() - 1);
			}
			resourceAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter over the same list object as mlist, so changes made through mlist appear after
	 * notifyDataSetChanged.
	 */
	public class ResourceAdapter extends BaseAdapter {
		private List<SystemFeedbackResource> list = new ArrayList<SystemFeedbackResource>();
		private Context context;

		public ResourceAdapter(Context context, List<SystemFeedbackResource> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final SystemFeedbackResource info = list.get(position);
			Holder holder = null;
			// Inflates the cell once and caches its child views in a Holder tag; recycled cells
			// reuse them.
			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(context).inflate(
						R.layout.adapter_gridview_systemsetting_feedback, parent, false);
				holder.fm = (FrameLayout) view.findViewById(R.id.play);
				holder.itemImage = (ImageView) view.findViewById(R.id.ItemImage);
				holder.deleteImage = (ImageView) view.findViewById(R.id.delete_iv);
				view.setTag(holder);
			} else {
				holder = (Holder) view.getTag();
			}

			// Both type branches set the delete button's visibility and the image click listener,
			// so a recycled cell never keeps the wrong button or action.
			if (info.getType().equals("1")) {
				// 设置删除按钮可见
				holder.deleteImage.setVisibility(View.VISIBLE);

				// 外观设置
				Bitmap bitmap = BitmapUtil.getthumbnailimage(info.getPath());
				holder.itemImage.setImageBitmap(bitmap);
				holder.itemImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Reads the path from the list at click time and opens the full-size
						// viewer with it as picPath.
						String path = list.get(position).getPath();
						Intent intentPicView = new Intent(SystemFeedbackActivity.this, SnapshotPictureViewActivity.class);
						intentPicView.putExtra("picPath", path);
						startActivity(intentPicView);
					}
				});

				holder.deleteImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Removes by object rather than by index. If no add tile remains (the grid
						// was full), a new one is appended; for example, four images minus one
						// gives three images plus the tile.
						mlist.remove(list.get(position));
						for (SystemFeedbackResource resource : mlist) {
							if (resource.getType().equals("2")) {
								resourceAdapter.notifyDataSetChanged();
								return;
							}
						}
						SystemFeedbackResource r = new SystemFeedbackResource("", "2");
						mlist.add(mlist.size(), r);
						resourceAdapter.notifyDataSetChanged();
					}
				});
			}

			if (info.getType().equals("2")) {
				// 设置删除按钮不可见
				holder.deleteImage.setVisibility(View.GONE);
				holder.itemImage.setImageResource(R.drawable.button_systemfeedback_add);

				holder.itemImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Starts the camera-or-gallery choice with the request codes that
						// onTackPhotoSuccess and onPickPhotoSuccess match on.
						SelectPhoto(GlobalConstants.SELECT_PIC_BY_TACK_PHOTO_REPORT, GlobalConstants.SELECT_PIC_BY_PICK_PHOTO_REPORT, 1);
					}
				});
			}
			return view;
		}

		class Holder {
			FrameLayout fm;
			ImageView itemImage, deleteImage;
		}
	}
}
