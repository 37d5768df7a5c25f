/*
 * Lists image file paths from the media store, newest first, shows them in a grid through
 * Universal Image Loader, and toggles paths in selectedList up to maxPhotoNum on tap. Every tap
 * refreshes the grid and the count line, since each cell's mark is read from selectedList when the
 * cell is drawn. Confirm returns selectedList wrapped in a SerializableList under "urlList"; back
 * returns no result. The calling screen passes the limit as "MaxPhotoNum".
 */
package com.zaldevel.imageloader;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldevel.commutils.CommFunClass;
import com.zaldevel.commutils.SerializableList;

import java.util.ArrayList;
import java.util.List;

/*
 * 描述：从手机图片中选择，最多选 MaxPhotoNum 张，确定后以 urlList（SerializableList）返回路径
 * */
public class ImageLoaderActivity extends Activity {
	private TextView id_back, id_enter, id_total_count;
	private GridView id_gridView;
	// 手机中的图片路径，按修改时间从新到旧
	private List<String> imageList = new ArrayList<String>();
	// 已选中的路径
	private List<String> selectedList = new ArrayList<String>();
	private int maxPhotoNum;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_loader);
		// Defaults to one picture when the extra is missing.
		maxPhotoNum = getIntent().getIntExtra("MaxPhotoNum", 1);
		// Loading and failed cells both show the same placeholder; decoded images are kept in
		// memory so that scrolling back does not reload them.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pictures_no)
				.showImageOnFail(R.drawable.pictures_no).cacheInMemory(true)
				.build();

		id_back = (TextView) findViewById(R.id.id_back);
		id_enter = (TextView) findViewById(R.id.id_enter);
		id_total_count = (TextView) findViewById(R.id.id_total_count);
		id_gridView = (GridView) findViewById(R.id.id_gridView);

		// Paths are loaded before the adapter is set, so the first layout already has every path
		// and the count line shows the full total.
		loadImages();
		id_gridView.setAdapter(new ImageAdapter());
		showCount();

		id_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		id_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SerializableList urlList = new SerializableList();
				// The selected list goes into the holder by reference and is then serialized into
				// the Intent.
				urlList.setList(selectedList);
				Intent data = new Intent();
				data.putExtra("urlList", urlList);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		// 点击选中或取消，超过上限时提示
		id_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = imageList.get(position);
				// At the limit a new pick is refused with a toast; for example, with a limit of 3
				// and three chosen, a fourth tap only shows the message.
				if (selectedList.contains(path)) {
					selectedList.remove(path);
				} else if (selectedList.size() < maxPhotoNum) {
					selectedList.add(path);
				} else {
					CommFunClass.showShortToast(ImageLoaderActivity.this,
							"最多选择" + maxPhotoNum + "张图片");
				}
				((BaseAdapter) id_gridView.getAdapter()).notifyDataSetChanged();
				showCount();
			}
		});
	}

	// 查询手机中的图片
	private void loadImages() {
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				imageList.add(cursor.getString(0));
			}
			cursor.close();
		}
	}

	private void showCount() {
		// Shows the number chosen over the limit, then the total; for example, 2 of 9 chosen out
		// of 120 images.
		id_total_count.setText("已选" + selectedList.size() + "/" + maxPhotoNum
				+ "张，共" + imageList.size() + "张");
	}

	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageLoaderActivity.this)
						.inflate(R.layout.imageloader_grid_item, parent, false);
			}
			ImageView image = (ImageView) convertView
					.findViewById(R.id.id_item_image);
			ImageView select = (ImageView) convertView
					.findViewById(R.id.id_item_select);
			String path = imageList.get(position);
			ImageLoader.getInstance().displayImage("file://" + path, image,
					options);
			// Set on every call, because a recycled cell would otherwise keep the mark of the
			// image it showed before.
			select.setImageResource(selectedList.contains(path) ? R.drawable.pictures_selected
					: R.drawable.picture_unselected);
			return convertView;
		}
	}
}
