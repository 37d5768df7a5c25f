/*
 * Shows a dialog built from the alarm-device layout, with a cancel button and a state-change
 * image. onCreate inflates the layout, then initView looks up both views, then setEvent attaches
 * their click handlers. That order matters because the handlers need the views to be found first.
 * Cancel only dismisses the dialog, while a tap on the state-change image is passed to the
 * listener given to the constructor.
 */
package com.evdatia.cloudvision.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evdatia.cloudvision.R;

/**
 * 自定义对话框 用于弹出修改设备布防状态的功能
 * 
 */
public class CustomDialog extends Dialog {
	private OnStateChageListener customDialogListener;
	private boolean isOpen; // 当前设备布防状态 true为开了布防

	private Button cancelBtn;
	private ImageView stateChangeBtn;

	public CustomDialog(Context context, boolean isOpen,
			OnStateChageListener customDialogListener) {
		super(context);
		this.isOpen = isOpen;
		this.customDialogListener = customDialogListener;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_alarmdevice);
		initView();
		setEvent();
	}

	/**
	 * 获得对象
	 */
	private void initView() {
		cancelBtn = (Button) this.findViewById(R.id.cancelBtn);
		stateChangeBtn = (ImageView) this.findViewById(R.id.stateChangeBtn);
	}

	/**
	 * 设置相关事件
	 */
	private void setEvent() {

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomDialog.this.dismiss();
			}
		});

		stateChangeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog stays open here; dismissing it or acting on the new state is left to
				// the listener.
				customDialogListener.stateChange();
			}
		});
	}

	/**
	 * 自定义接口类 主要用于回调响应
	 */
	public interface OnStateChageListener {
		/**
		 * 点击转换按钮的时候执行的方法
		 */
		public void stateChange();

	}
}
