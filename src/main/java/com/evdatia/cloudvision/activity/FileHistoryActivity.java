package com.evdatia.cloudvision.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.fragment.MediaHistoryFragment;
import com.zaldevel.baseclass.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 描述：相册--录像文件，编辑状态下选择并删除
 * */
public class FileHistoryActivity extends BaseActivity {
	/**
	 * Set by MediaHistoryFragment: what 1 drops the deleted items from its grid, what 0 clears the
	 * selection marks.
	 */
	public static Handler MediaHisHandler;
	// 是否编辑状态，MediaHistoryFragment点击时读取
	public static boolean isEditState = false;
	// 编辑状态下选中的文件路径
	public static List<String> deletePathList = new ArrayList<String>();

	private TextView tvBack, editBtn;
	private LinearLayout delete_ly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_filehistory);
		isEditState = false;
		deletePathList.clear();
		tvBack = (TextView) findViewById(R.id.tvBack);
		editBtn = (TextView) findViewById(R.id.editBtn);
		delete_ly = (LinearLayout) findViewById(R.id.delete_ly);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.TabMedia, new MediaHistoryFragment()).commit();
		}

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
					MediaHisHandler.sendEmptyMessage(0);
				} else {
					setEditState(true);
				}
			}
		});

		// 删除选中的文件
		delete_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (String path : deletePathList) {
					new File(path).delete();
				}
				setEditState(false);
				MediaHisHandler.sendEmptyMessage(1);
			}
		});
	}

	private void setEditState(boolean edit) {
		isEditState = edit;
		deletePathList.clear();
		editBtn.setText(edit ? "取消" : "编辑");
		delete_ly.setVisibility(edit ? View.VISIBLE : View.GONE);
	}
}
