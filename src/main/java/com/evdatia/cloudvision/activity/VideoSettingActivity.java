/*
 * Shows one device's name and a motion-detection switch, and pushes each user toggle to the device
 * on a background thread through the vendor manager. The result comes back as a message to
 * mHandler on the main thread, which shows a toast and hides the progress dialog. On failure the
 * handler sets the switch back to its previous position. The static deviceInfo must be assigned
 * before this activity starts, since onCreate reads it at once.
 */
package com.evdatia.cloudvision.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdatia.cloudvision.R;
import com.evdatia.cloudvision.customview.UISwitchButton;
import com.evdatia.cloudvision.entity.DeviceInfo;
import com.evdatia.cloudvision.vendermanager.TSingLinkManager;
import com.zaldevel.baseclass.BaseActivity;
import com.zaldevel.commutils.CommFunClass;

public class VideoSettingActivity extends BaseActivity {
    private TextView tvBack;
    private TextView videoName;
    private TextView mobiledetectionstate_tv;
    private RelativeLayout mobiledetectionstate_layout;
    private UISwitchButton mobiledetectionSwitchBtn;
    /**
     * Requested state, "1" for on and "0" for off, written by the switch listener and read by the
     * worker thread and the handler.
     */
    private String mobileState;
    /**
     * True only while the handler itself moves the switch, so the listener ignores that change and
     * sends no request.
     */
    private boolean isSetSwitch = false;

    public static final int MESSAGE_MOTOR_STATE_SUCCESS = 1;
    public static final int MESSAGE_MOTOR_STATE_FIAL = 2;

    /**
     * Shared static set by the launching code; if it is still null, initData throws on its first
     * line.
     */
    public static DeviceInfo deviceInfo;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_MOTOR_STATE_SUCCESS:
                    if (mobileState.equals("0")) {
                        CommFunClass.showShortToast(VideoSettingActivity.this, "移动侦测关闭");
                    } else {
                        CommFunClass.showShortToast(VideoSettingActivity.this, "移动侦测打开");
                    }
                    // The worker thread has already stored the state on the same object it was
                    // given, so this repeats that update on the main thread.
                    deviceInfo.setMobileDetectionState(mobileState);
                    hiddenProgress();
                    break;

                case MESSAGE_MOTOR_STATE_FIAL:
                    CommFunClass.showShortToast(VideoSettingActivity.this, "设置失败");
                    hiddenProgress();
                    // Raised around setChecked so that reverting the switch does not start another
                    // request.
                    isSetSwitch = true;
                    // Revert to the opposite of what was attempted: a failed "1" (on) unchecks the
                    // switch, and a failed "0" checks it.
                    if (mobileState.equals("1")) {
                        mobiledetectionSwitchBtn.setChecked(false);
                    } else {
                        mobiledetectionSwitchBtn.setChecked(true);
                    }
                    isSetSwitch = false;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_videodetail);

        initView();
        // initData sets the switch before setEvent attaches the listener, so the initial state
        // does not trigger a request.
        initData();
        setEvent();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void initView() {
        tvBack = (TextView) findViewById(R.id.tvBack);
        videoName = (TextView) findViewById(R.id.videoName);
        mobiledetectionstate_tv = (TextView) findViewById(R.id.mobiledetectionstate_tv);
        mobiledetectionstate_layout = (RelativeLayout) findViewById(R.id.mobiledetectionstate_layout);
        mobiledetectionSwitchBtn = (UISwitchButton) findViewById(R.id.mobiledetectionSwitchBtn);
    }

    private void initData() {
        videoName.setText(deviceInfo.getDeviceName());
        // A null state hides the whole motion-detection row, so the switch cannot be toggled for
        // that device.
        if (deviceInfo.getMobileDetectionState() != null) {
            if (deviceInfo.getMobileDetectionState().equals("1")) {
                mobiledetectionSwitchBtn.setChecked(true);
            } else {
                mobiledetectionSwitchBtn.setChecked(false);
            }
        } else {
            mobiledetectionstate_layout.setVisibility(View.GONE);
            mobiledetectionstate_tv.setVisibility(View.GONE);
        }
    }

    private void setEvent() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoSettingActivity.this.finish();
            }
        });

        mobiledetectionSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isSetSwitch) {
                    if (isChecked) {
                        mobileState = "1";
                    } else {
                        mobileState = "0";
                    }
                    // The progress dialog is hidden by the handler in both the success and the
                    // failure case.
                    showProgress("正在设置");
                    mobileChanged(deviceInfo);
                }
            }
        });
    }

    private void mobileChanged(final DeviceInfo info) {
        // The device call blocks, so it runs off the main thread and reports back only through
        // mHandler messages.
        new Thread() {
            @Override
            public void run() {
                // mobileState is read when the thread runs, so a second quick toggle can change
                // which value gets sent.
                boolean isSuccess = TSingLinkManager.getInstance().setIVMobileDetectionState(mobileState, info.getHostCode());
                if (isSuccess) {
                    info.setMobileDetectionState(mobileState);
                    mHandler.sendEmptyMessage(MESSAGE_MOTOR_STATE_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_MOTOR_STATE_FIAL);
                }
            }
        }.start();
    }
}
