/*
 * Lets the user arm or disarm one alarm device read from the static deviceInfo. When the user
 * flips the switch, a confirmation dialog opens. Confirming shows progress and runs the request on
 * a new thread, which stores the new enable value on the device and then posts a success or
 * failure message to mHandler on the main thread. On success the label is refreshed and RESULT_OK
 * is set. On failure, or when the dialog closes without confirmation, the switch goes back to the
 * device's stored state. isSetSwitch marks switch changes made by code so they do not reopen the
 * dialog.
 */
package com.evdatia.cloudvision.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.customview.CustomDialog;
import com.evdatia.cloudvision.customview.UISwitchButton;
import com.evdatia.cloudvision.entity.DeviceInfo;
import com.evdatia.cloudvision.vendermanager.TSingLinkManager;
import com.zaldevel.baseclass.BaseActivity;
import com.zaldevel.commutils.CommFunClass;

/**
 * desc：报警设备设置，切换设备的布防状态。deviceInfo 须在启动前赋值
 */
public class AlarmDeviceSettingActivity extends BaseActivity {
	private TextView tvBack;
	private TextView videoName;
	private TextView state_tv;
	private UISwitchButton stateSwitchBtn;
	private CustomDialog dialog;
	/**
	 * The requested state, "1" to arm or "0" to disarm. It is set when the user flips the switch
	 * and read by the worker thread and by the success toast.
	 */
	private String enable;
	/**
	 * Becomes true only when the dialog is confirmed. The dismiss listener reads it so that a
	 * confirmed dialog does not reset the switch.
	 */
	private boolean isChange = false;
	/**
	 * Raised around setChecked calls made by code, so the change listener ignores them and only
	 * user taps start a request.
	 */
	private boolean isSetSwitch = false;

	public static final int MESSAGE_ALARM_STATE_SUCCESS = 1;
	public static final int MESSAGE_ALARM_STATE_FAIL = 2;

	public static DeviceInfo deviceInfo;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_ALARM_STATE_SUCCESS:
				CommFunClass.showShortToast(AlarmDeviceSettingActivity.this, enable.equals("1") ? "布防成功" : "撤防成功");
				hiddenProgress();
				showState();
				// The caller learns that the device state changed only on success; the result is
				// delivered when this screen finishes.
				setResult(RESULT_OK);
				break;
			case MESSAGE_ALARM_STATE_FAIL:
				CommFunClass.showShortToast(AlarmDeviceSettingActivity.this, "设置失败");
				hiddenProgress();
				// The worker writes enable into deviceInfo only on success, so here the device
				// still holds the old value and the switch returns to it.
				resetSwitch();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_alarmdevice_setting);

		tvBack = (TextView) findViewById(R.id.tvBack);
		videoName = (TextView) findViewById(R.id.videoName);
		state_tv = (TextView) findViewById(R.id.state_tv);
		stateSwitchBtn = (UISwitchButton) findViewById(R.id.stateSwitchBtn);

		videoName.setText(deviceInfo.getDeviceName());
		isSetSwitch = true;
		stateSwitchBtn.setChecked("1".equals(deviceInfo.getEnable()));
		isSetSwitch = false;
		showState();
		setEvent();
	}

	private void showState() {
		state_tv.setText("1".equals(deviceInfo.getEnable()) ? "布防" : "撤防");
	}

	/** 回到设备当前的状态，不发请求 */
	private void resetSwitch() {
		isSetSwitch = true;
		stateSwitchBtn.setChecked("1".equals(deviceInfo.getEnable()));
		isSetSwitch = false;
	}

	private void setEvent() {
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlarmDeviceSettingActivity.this.finish();
			}
		});

		stateSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isSetSwitch) {
					enable = isChecked ? "1" : "0";
					// Cleared for each new dialog so a confirmation from an earlier dialog cannot
					// stop this one from being reset.
					isChange = false;
					// 先确认，取消则开关复原
					dialog = new CustomDialog(AlarmDeviceSettingActivity.this, isChecked, new CustomDialog.OnStateChageListener() {
						@Override
						public void stateChange() {
							// Set before dismiss() because dismissing fires the dismiss listener,
							// which would otherwise reset the switch.
							isChange = true;
							dialog.dismiss();
							showProgress("正在设置，请稍后");
							stateChanged(deviceInfo);
						}
					});
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface d) {
							// Any dismissal without confirmation puts the switch back to the
							// device's state without sending a request.
							if (!isChange) {
								resetSwitch();
							}
						}
					});
					dialog.show();
				}
			}
		});
	}

	private void stateChanged(final DeviceInfo info) {
		// The request runs on its own thread; its outcome reaches the UI only through mHandler.
		new Thread() {
			@Override
			public void run() {
				if (TSingLinkManager.getInstance().setWirelessAlarm(enable, info)) {
					// The shared DeviceInfo is updated before success is posted, so showState in
					// the handler already reads the new value.
					info.setEnable(enable);
					mHandler.sendEmptyMessage(MESSAGE_ALARM_STATE_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(MESSAGE_ALARM_STATE_FAIL);
				}
			}
		}.start();
	}
}
