/*
 * A single switch mirrors the app-wide setting for receiving device messages. It is loaded from
 * the global app object when the screen opens and written back on every toggle, with no separate
 * save step.
 */
package com.evdatia.cloudvision.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.customview.UISwitchButton;
import com.zaldevel.baseclass.BaseActivity;

/**
 * 消息设置：是否接收设备消息
 */
public class MessageSettingActivity extends BaseActivity {
	private TextView tvBack;
	private UISwitchButton deviceMessageSwitchBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_messagesetting);
		tvBack = (TextView) findViewById(R.id.tvBack);
		deviceMessageSwitchBtn = (UISwitchButton) findViewById(R.id.deviceMessageSwitchBtn);
		// The initial state is applied before the listener is attached, so loading the value does
		// not write it back.
		deviceMessageSwitchBtn.setChecked(GlobalApp.getGlobalApp().GetIsReceiveDeviceMessage());
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		deviceMessageSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is stored at once, so leaving by back keeps the last switch
				// position.
				GlobalApp.getGlobalApp().SetIsReceiveDeviceMessage(isChecked);
			}
		});
	}
}
