/*
 * Shows a press-and-hold recording screen and returns the recorded file to the activity that
 * opened it. OpenAudio starts it for a result, passing the time limit and directory; onCreate
 * reads them and builds an AudioRecordManager. A touch listener on the button drives the flow:
 * press starts recording, dragging outside marks a cancel, and release either discards the file or
 * sends message 1. Message 1 to the handler stops recording, puts the file path in the result and
 * finishes the activity. The manager's own time-limit callback sends the same message, so both
 * ways of finishing end the same way.
 */
package com.zaldevel.audio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldevel.media.R;

public class ZaldevelAudioActivity extends Activity {
	
	
	
	private LinearLayout tipsTopLayout; // 顶部提示tips
	private LinearLayout recordLayout;
	private TextView tipsBottomTV;
	private ImageButton recordBtn; // 录音按钮
	private TextView timeTV; // 录制时间显示文件
 
	private AudioRecordManager audioRecordManager; // 录音管理
	private MediaPlayerManager mediaPlayerManager; // 播放音频管理
	
	private static final int PRESS_STATE = 1;
	private static final int RELEASE_STATE = 2;
	/**
	 * tipsBottomChange has no case for FINISH_STATE, so passing it leaves the tip text as it is.
	 */
	private static final int FINISH_STATE = 3;
	private static final int CANCLE_STATE = 5;
	

	
 
	private int maxReordTime ; //录音最长时间
	private String audioFileDir ; //录音文件保存地址
	
	/**
	 * ACTION_MOVE sets it when the finger leaves the button; ACTION_UP reads it and sets it back
	 * to false.
	 */
	private boolean isCancel = false; //是否取消录制;
 
	/**
	 * 音频播放完成事件
	 * */
	private void onMediaPlayerFinished() {
		tipsBottomChange(FINISH_STATE);
		if (mediaPlayerManager != null) {
			mediaPlayerManager.stop();
			mediaPlayerManager = null;
		}
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio);
		 // Without the "recordTime" extra the limit is 30 seconds; "audioDir" has no default.
		 maxReordTime = getIntent().getIntExtra("recordTime", 30);
		 audioFileDir  = getIntent().getStringExtra("audioDir");
		
		initView();
		// initView must run first, because the manager is given the timeTV that initView looks up.
		audioRecordManager = new AudioRecordManager(this, timeTV,maxReordTime,audioFileDir);
		setEvent();
	}
 
	/**
	 * 设置事件
	 */
	private void setEvent() {		
		recordBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(audioRecordManager==null){ 
					audioRecordManager = new AudioRecordManager(ZaldevelAudioActivity.this, timeTV,maxReordTime,audioFileDir);
				}
				// 获取点击事件
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 录制音频
					recordBtn.setBackgroundResource(R.drawable.btn_press_record);
					hideShortTimeLayout();
					showTimeView();
					tipsBottomChange(PRESS_STATE);
					// When the time limit passes, the manager calls back here, and posting message
					// 1 sends it down the same path as a normal release.
					audioRecordManager.record(new AudioRecordManager.OnRecordFinishListener() {
						
						@Override
						public void onRecordFinish() {
							handler.sendEmptyMessage(1);
						}
					});
					
					
					
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// A cancelled recording has its file deleted and the UI reset, and no result
					// is set.
					if(isCancel){
						if(audioRecordManager.getmRecordFile()!=null){
							audioRecordManager.getmRecordFile().delete();
						}
						audioRecordManager.timerStop();
						audioRecordManager.stopAudion();
						hideTimeView();
						recordBtn.setBackgroundResource(R.drawable.btn_record);
						tipsBottomChange(RELEASE_STATE);
						isCancel =false;
					}else{
						tipsBottomChange(RELEASE_STATE);
						int recorderTime = audioRecordManager.getTimeCount();
						// 判断是否是录音时间是否足够1秒
						if (recorderTime > 1) {
							handler.sendEmptyMessage(1);
						} else {
							if(audioRecordManager.getmRecordFile()!=null){
								audioRecordManager.getmRecordFile().delete();
							}
							recordBtn
									.setBackgroundResource(R.drawable.btn_record);
							// 录音时间不足1秒时释放按钮
							audioRecordManager.timerStop();
							audioRecordManager.stopAudion();	
							// 显示录音时间不不足1秒的提示层
							showShortTimeLayout();
							hideTimeView();
							// Only one hide thread runs at a time. It sleeps 2 s off the UI
							// thread, then posts to shortTimeHandler, which hides the tip.
							if (checkShortTimeThread == null) {
								checkShortTimeThread = (new Thread() {
									@Override
									public void run() {
										try {
											sleep(2000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										shortTimeHandler.obtainMessage(0, null).sendToTarget();
										checkShortTimeThread = null;
									}
								});
								checkShortTimeThread.start();
							}
						}
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// MotionEvent coordinates are relative to the button, so isTouchInItem
					// compares them with 0 to width and 0 to height.
					boolean isInside = isTouchInItem(recordBtn, (int) event.getX(),
							(int) event.getY());
					if (isInside) {
						recordBtn
						.setBackgroundResource(R.drawable.btn_press_record);
						tipsBottomChange(PRESS_STATE);
						isCancel = false;
					} else{
						recordBtn
						.setBackgroundResource(R.drawable.btn_press_record_cancle);
						tipsBottomChange(CANCLE_STATE);
						isCancel = true;
					}
				}
				// Returning false lets the button's own handling run as well. The button is
				// clickable, so it takes ACTION_DOWN, and later MOVE and UP events still reach
				// this listener.
				return false;
			}
		});
		
	}
	
	private boolean isTouchInItem(View dragView, int x, int y) {
		if(dragView == null) return false;
		int dragLeft=0;
		int dragTop=0;
		// Both bounds count as inside: with a width of 200, x = 200 is inside and x = 201 or -1 is
		// outside.
		if(x < dragLeft || x > dragLeft + dragView.getWidth()){
			return false;
		}
		if(y < dragTop || y > dragTop + dragView.getHeight()){
			return false;
		}
		return true;
	}
 
	/**
	 * 展示识别时间图层
	 */
	private void showTimeView() {
		timeTV.setVisibility(View.VISIBLE);
	}
 
	/**
	 * 隐藏识别时间图层
	 */
	private void hideTimeView() {
		timeTV.setVisibility(View.GONE);
	}
 
	/**
	 * 显示录音时间不不足1秒的提示层
	 */
	private void showShortTimeLayout() {
		tipsTopLayout.setVisibility(View.VISIBLE);
	}
 
	/**
	 * 隐藏录音时间不不足1秒的提示层
	 */
	private void hideShortTimeLayout() {
		tipsTopLayout.setVisibility(View.GONE);
	}
 
	/**
	 * 初始化视图
	 */
	private void initView() {
		
		recordLayout = (LinearLayout)findViewById(R.id.record_layout);
		showRecordLayout();
		
		tipsTopLayout = (LinearLayout)findViewById(R.id.tip_top);
		
		
		
		tipsBottomTV = (TextView) findViewById(R.id.tips_bottom);
		timeTV = (TextView) findViewById(R.id.time_tv);
		
		recordBtn = (ImageButton) findViewById(R.id.record_btn);
		
		
	}
	
	/**
	 * 显示录音视频图层
	 */
	private void showRecordLayout() {
		recordLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 提示文字改变显示
	 * 
	 * @param state
	 */
	private void tipsBottomChange(int state) {
		switch (state) {
		case PRESS_STATE:
			tipsBottomTV.setText("松开停止录音");
			tipsBottomTV.setTextColor(getResources().getColor(R.color.black));
			break;
			
		case RELEASE_STATE:
			tipsBottomTV.setText("长按开始录音");
			tipsBottomTV.setTextColor(getResources().getColor(R.color.black));
			break;
			
		case CANCLE_STATE:
			tipsBottomTV.setText("松开取消录音");
			tipsBottomTV.setTextColor(getResources().getColor(R.color.cancel));
			break;
		}
	}

	private Thread checkShortTimeThread = null;
	
	@SuppressLint("HandlerLeak") 
	Handler shortTimeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The tip is hidden only if it is still shown when the 2 s delay ends.
			if (tipsTopLayout.getVisibility() == View.VISIBLE ) {
				hideShortTimeLayout();
			}
		}
	};
	
	public static void OpenAudio(Activity activity, int recordTime, String audioDir, int resultCode) {
		Intent intent = new Intent(activity, ZaldevelAudioActivity.class);
		intent.putExtra("recordTime", recordTime);
		intent.putExtra("audioDir", audioDir);
		// resultCode is passed as the request code, so the caller's onActivityResult receives it
		// as requestCode.
		activity.startActivityForResult(intent, resultCode);
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
 
			// Stops the timer before the recorder, then returns the file's absolute path under
			// "vedioFilePath" with RESULT_OK and closes the screen.
			case 1:
				
				hideTimeView();
				audioRecordManager.timerStop();
				audioRecordManager.stopAudion();	
				Intent intent = new Intent();
				intent.putExtra("vedioFilePath", audioRecordManager.getmRecordFile().getAbsolutePath());
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 2:
				onMediaPlayerFinished();
				break;
			default:
				break;
			}
		}
	};
}
