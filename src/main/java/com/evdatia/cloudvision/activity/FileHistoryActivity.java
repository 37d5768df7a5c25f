/*
 * Hosts the photo and video history fragments in two containers and shows one at a time through
 * the radio tabs. Edit mode and the selected paths live in static fields that the fragments read
 * and fill. The activity reaches the visible fragment through the static handler that fragment
 * registered: it sends 1 after deleting files and 0 when editing is cancelled or the tab changes.
 * Because static state outlives the screen, onCreate resets it first.
 */
package com.evdatia.cloudvision.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.fragment.MediaHistoryFragment;
import com.evdatia.cloudvision.fragment.PhotoHistoryFragment;
import com.zaldevel.baseclass.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 描述：相册--照片和录像两页，编辑状态下选择并删除当前页的文件
 * */
public class FileHistoryActivity extends BaseActivity {
	/**
	 * Set by MediaHistoryFragment: what 1 drops the deleted items from its grid, what 0 clears the
	 * selection marks.
	 */
	public static Handler MediaHisHandler;
	// 照片页的Handler，由PhotoHistoryFragment设置，消息同上
	public static Handler PhotoHisHandler;
	// 是否编辑状态，MediaHistoryFragment点击时读取
	public static boolean isEditState = false;
	// 编辑状态下选中的文件路径
	public static List<String> deletePathList = new ArrayList<String>();

	private TextView tvBack, editBtn;
	private LinearLayout delete_ly;
	private RadioButton rbTabPhoto, rbTabMedia;
	private View TabPhoto, TabMedia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_filehistory);
		// Static values survive from any earlier visit, so they are reset before the fragments
		// start.
		isEditState = false;
		deletePathList.clear();
		tvBack = (TextView) findViewById(R.id.tvBack);
		editBtn = (TextView) findViewById(R.id.editBtn);
		delete_ly = (LinearLayout) findViewById(R.id.delete_ly);
		rbTabPhoto = (RadioButton) findViewById(R.id.rbTabPhoto);
		rbTabMedia = (RadioButton) findViewById(R.id.rbTabMedia);
		TabPhoto = findViewById(R.id.TabPhoto);
		TabMedia = findViewById(R.id.TabMedia);
		// Fragments are added only on a fresh start. After recreation the fragment manager
		// restores them into the same containers, and adding them again would stack duplicates.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.TabPhoto, new PhotoHistoryFragment())
					.add(R.id.TabMedia, new MediaHistoryFragment()).commit();
		}
		// isEditState was just cleared, so this call sends no handler message. That matters
		// because the fragment commit is asynchronous and the handlers may not be registered yet.
		showTab(true);

		rbTabPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(true);
			}
		});
		rbTabMedia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(false);
			}
		});

		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 编辑/取消
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEditState) {
					setEditState(false);
					// Leaving edit mode by the button clears the list and then tells the visible
					// page to drop its selection marks.
					currentHandler().sendEmptyMessage(0);
				} else {
					setEditState(true);
				}
			}
		});

		// 删除选中的文件
		delete_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each path selected on the current page is deleted from storage.
				for (String path : deletePathList) {
					new File(path).delete();
				}
				// Edit mode ends before message 1 tells the visible page to drop the deleted items
				// from its grid.
				setEditState(false);
				currentHandler().sendEmptyMessage(1);
			}
		});
	}

	// 切换照片/录像页，离开的页面取消编辑状态
	private void showTab(boolean photo) {
		// Edit mode is cancelled before the visibility flips, so currentHandler still targets the
		// page being left.
		if (isEditState) {
			setEditState(false);
			currentHandler().sendEmptyMessage(0);
		}
		rbTabPhoto.setChecked(photo);
		rbTabMedia.setChecked(!photo);
		TabPhoto.setVisibility(photo ? View.VISIBLE : View.GONE);
		TabMedia.setVisibility(photo ? View.GONE : View.VISIBLE);
	}

	// 当前显示的页面的Handler
	private Handler currentHandler() {
		// The page is chosen by which container is visible: the photo container when visible,
		// otherwise the video one.
		return TabPhoto.getVisibility() == View.VISIBLE ? PhotoHisHandler : MediaHisHandler;
	}

	private void setEditState(boolean edit) {
		isEditState = edit;
		// The selection is cleared on every change of mode, so selections never carry over between
		// edit sessions or between pages.
		deletePathList.clear();
		editBtn.setText(edit ? "取消" : "编辑");
		delete_ly.setVisibility(edit ? View.VISIBLE : View.GONE);
	}
}
