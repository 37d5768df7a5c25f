/*
 * Hosts a press-and-hold video recorder. A caller starts it with OpenVideo, passing a maximum
 * record time and a target directory, and reads the recorded file's path back from the result
 * extra "mediaFilePath". On each resume, after a 500 ms delay, it configures the recorder view and
 * opens the camera on a worker thread; the shoot button appears only once that succeeds. Pressing
 * the button starts recording, sliding off it marks the take for cancelling, and releasing either
 * discards it, keeps it, or discards it with a hint. Every keep path goes through handler into
 * finishActivity, which returns the file only while isFinish is true.
 */
package com.zaldevel.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class VideoRecordActivity extends Activity {
	private VideoRecorderView mRecorderView;// 视频录制的视图控件
	private Button mShootBtn;// 录制按钮
	/**
	 * Set by ACTION_MOVE when the finger leaves the button's bounds and read on ACTION_UP to
	 * discard the take.
	 */
	private boolean isCancel = false;// 录制是否取消的辨识
	private TextView shortTime_tv;// 提示文字的显示
	private View shrotTimeLayout;
	/**
	 * Cleared by onSaveInstanceState and set again by updateRecordView; while it is false,
	 * finishActivity closes without setting a result.
	 */
	private boolean isFinish = true;
	private ImageView camera_preview;
	/**
	 * Holds the hint-hiding thread while it runs and is nulled at its end, so only one such thread
	 * exists at a time.
	 */
	private Thread checkShortTimeThread = null;
	
	//摄像头视频预览的初始化指示
	private boolean isIniting = false;
	/**
	 * Receives the worker thread's message after the camera opens, then swaps the placeholder
	 * image for the shoot button on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler initHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			camera_preview.setVisibility(View.GONE);
			mShootBtn.setVisibility(View.VISIBLE);
		};
	};

	@SuppressLint("HandlerLeak")
	Handler shortTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (shrotTimeLayout.getVisibility() == View.VISIBLE) {
				hideShortTimeLayout();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video);
		initView();
	}

	private void initView() {
		mRecorderView = (VideoRecorderView) findViewById(R.id.movieRecorderView);
		shrotTimeLayout = findViewById(R.id.shrotTime);
		mShootBtn = (Button) findViewById(R.id.shoot_button);
		// Kept hidden until initHandler reports that the camera opened.
		mShootBtn.setVisibility(View.INVISIBLE);
		shortTime_tv = (TextView) findViewById(R.id.shortTime_tv);
		camera_preview = (ImageView) findViewById(R.id.camera_preview);
	}

	private void initRecordView() {
		// Falls back to 10 when the caller gave no recordTime, and creates the target directory if
		// it is absent.
		int maxReordTime =getIntent().getIntExtra("recordTime", 10);
		String videoFileDir = getIntent().getStringExtra("videoDir");
		File mediaStorageDir = new File(videoFileDir);
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		mRecorderView.setMyParam(maxReordTime,videoFileDir);
		mShootBtn.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Touches are ignored while the camera is initialising; returning true consumes
				// every event so that MOVE and UP keep arriving.
				if (!isIniting) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						hideShortTimeLayout();
						mRecorderView.setProgressBarRecord();
						mRecorderView
								.record(new VideoRecorderView.OnRecordFinishListener() {
									@Override
									public void onRecordFinish() {
										// A recorder-reported finish takes the same route as a
										// long enough release: message 1 to handler, then
										// finishActivity.
										handler.sendEmptyMessage(1);
									}
								});

					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// A release has three outcomes: a cancelled take, a kept take when the
						// time count exceeds 10, or a take that is too short.
						if (isCancel) {
							if (mRecorderView.getmRecordFile() != null)
								mRecorderView.getmRecordFile().delete();
							mRecorderView.shortStop();
							isCancel = false;
							hideShortTimeLayout();
							mShootBtn.setTextColor(getResources().getColor(R.color.record));
							mRecorderView.hideProgressBar();
						} else if (mRecorderView.getTimeCount() > 10) {
							// The count must be strictly above 10: a count of 12 keeps the file,
							// while a count of exactly 10 is treated as too short and deleted.
							handler.sendEmptyMessage(1);
						} else {
							// For a too-short take, the file is deleted and recording stopped, and
							// the hint stays visible for 3 s.
							if (mRecorderView.getmRecordFile() != null)
								mRecorderView.getmRecordFile().delete();
							mRecorderView.shortStop();
							// 显示手指不要离开，此处用textView居上显示
							showShortTimeLayout(1);
							// Repeated short releases within the 3 s window reuse the running
							// thread instead of starting another.
							if(checkShortTimeThread == null){
								 checkShortTimeThread = new Thread() {

									@Override
									public void run() {
										try {
											sleep(3000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										// The view change is posted through shortTimeHandler
										// because this thread is not the main thread.
										shortTimeHandler.obtainMessage(0, null).sendToTarget();
										checkShortTimeThread = null;
									}
								};
								checkShortTimeThread.start();
							}
						}
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
						// 想要取消 手指滑出按钮范围进行取消
						boolean isInside = isTouchInItem(mShootBtn, (int) event.getX(), (int) event.getY());
						// 还原状态
						if (isInside) {
							// Moving back inside the button restores the recording look and clears
							// the cancel mark.
							hideShortTimeLayout();
							mShootBtn.setTextColor(getResources().getColor(R.color.record));
							mRecorderView.setProgressBarRecord();
							isCancel = false;
						} else { // 显示手指上移取消
							showShortTimeLayout(2);
							mShootBtn.setTextColor(getResources().getColor(R.color.cancel));
							mRecorderView.setProgressBarCancel();
							isCancel = true;
						}
					}
				}
				return true;
			}
		});

	}
	/**
	 * 短时间的布局显示
	 * @param mCase
	 */
	private void showShortTimeLayout(int mCase){
		// A case of 1 shows the too-short hint and 2 the release-to-cancel hint; any other value
		// keeps the previous text but still shows the layout.
		switch(mCase){
		case 1:
			shortTime_tv.setText("手指不要离开");
			break;
		case 2:
			shortTime_tv.setText("松开取消");
			break;
			default:
				break;
		}
		shrotTimeLayout.setVisibility(View.VISIBLE);
	}

	private void hideShortTimeLayout(){
		shrotTimeLayout.setVisibility(View.GONE);
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		Handler handler = new Handler();
		handler.postDelayed(updateRecordView, 500);
	}
	
	/**
	 * 初始化预览布局
	 */
	Runnable updateRecordView = new Runnable() {
		public void run() {
			initRecordView();
			// Set before the worker thread starts, so touches are blocked until the camera has
			// opened.
			isIniting = true;
			new Thread() {
				public void run() {
					try {
						mRecorderView.setCallBack();
						mRecorderView.initCamera();
						// On IOException neither line runs: the button stays hidden, and the screen
						// says so and closes, so the caller gets no file.
						initHandler.sendEmptyMessage(0);
						isIniting = false;
					} catch (IOException e) {
						e.printStackTrace();
						// The Toast and finish() must run on the main thread, hence runOnUiThread.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(VideoRecordActivity.this, "摄像头打开失败", Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					}
				};
			}.start();
			// This runs right after the worker thread starts, not after the camera has opened.
			isFinish = true;
		}
	};
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Marks the take as not to be returned and stops the recorder.
		isFinish = false;
		if(mRecorderView != null){
			mRecorderView.stop();
		} 
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
		public void handleMessage(Message msg) {
            finishActivity();
        }
    };
    
    private void finishActivity() {
    	if (isFinish) {
    		mRecorderView.stop();
    		Intent intent = new Intent();
    		// Assumes the recorder has produced a file; otherwise the caller receives the
    		// activity's default canceled result.
    		intent.putExtra("mediaFilePath", mRecorderView.getmRecordFile().getAbsolutePath());
    		setResult(Activity.RESULT_OK,intent);
    	}
		this.finish();
	}
    
    private boolean isTouchInItem(View dragView, int x, int y) {
		if (dragView == null)
			return false;
		// Coordinates are relative to the button and the edges count as inside: with a width of
		// 200, an x of 200 is inside and 201 is outside.
		if (x < 0 || x > dragView.getWidth() || y < 0 || y > dragView.getHeight())
			return false;
		return true;
	}
    
    //打开视频录制界面
    public static void OpenVideo(Activity context,int recordTime,String videoDir,int code){
		// These extra keys must match the ones read in initRecordView.
		Intent intent = new Intent(context,VideoRecordActivity.class);
		intent.putExtra("recordTime", recordTime);
		intent.putExtra("videoDir", videoDir);
		context.startActivityForResult(intent, code);
		
	}
    
    /**
     * Describes a shot's outcome: a path and a second count on success, and no data on failure.
     */
    public interface OnShootCompletionListener {
		public void OnShootSuccess(String path, int second);

		public void OnShootFailure();
	}

}
