/*
 * Wraps a camera preview surface and two progress bars in one layout. setCallBack ties opening and
 * releasing the camera to the surface's lifetime, and record hands the open camera to a
 * MediaRecorder that writes a new .mp4 in the configured folder. A java.util.Timer ticks every 100
 * ms on its own thread, advancing mTimeCount and both bars; once the count passes the maximum, the
 * timer cancels itself and posts the finish listener to the main thread. setMyParam has to run
 * before record, because the folder path and the bar maximum come from it. stopRecord undoes
 * record and locks the camera again, so shortStop keeps the preview for another take, while stop
 * also releases the camera.
 */
package com.zaldevel.media;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Camera preview with two progress bars. record films with the camera and MediaRecorder into a
 * new file in the folder given to setMyParam; the time is counted in tenths of a second, and
 * recording ends by itself once the count passes the maximum.
 */
@SuppressWarnings("deprecation")
public class VideoRecorderView extends LinearLayout implements MediaRecorder.OnErrorListener {
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private ProgressBar mProgressBar1;
	private ProgressBar mProgressBar2;

	private MediaRecorder mMediaRecorder;
	private Camera mCamera;
	private Timer mTimer;
	private OnRecordFinishListener mOnRecordFinishListener;

	/**
	 * This 10-second default applies only when setMyParam is never called.
	 */
	private int mRecordMaxTime = 10; // 最长录制时间，秒
	/**
	 * Reset to 0 by record and shortStop; with one tick per 100 ms, a value of 25 means 2.5 s.
	 */
	private int mTimeCount; // 录制时间，0.1秒为单位
	/**
	 * Null before the first record and after a record whose start failed; otherwise it holds the
	 * last file created, kept after stopping.
	 */
	private File mRecordFile = null; // 录制的视频文件
	private String videoDir; // 视频文件保存目录

	/**
	 * Lets the timer thread deliver onRecordFinish on the UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface OnRecordFinishListener {
		void onRecordFinish();
	}

	public VideoRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.movie_recorder_view, this);
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		mProgressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		mProgressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		hideProgressBar();
	}

	/**
	 * 设置最长录制时间(秒)和保存目录
	 */
	public void setMyParam(int maxTime, String dir) {
		mRecordMaxTime = maxTime;
		videoDir = dir;
		// The bars count tenths of a second: maxTime 10 gives a maximum of 100, one step per 100
		// ms tick.
		mProgressBar1.setMax(mRecordMaxTime * 10);
		mProgressBar2.setMax(mRecordMaxTime * 10);
	}

	/**
	 * 预览界面的回调：界面创建后打开摄像头，销毁时释放
	 */
	public void setCallBack() {
		// Registers the surface callback only once, so a repeated call does not add a second
		// listener.
		if (mSurfaceHolder != null) {
			return;
		}
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					// The surface exists by now, so the preview can be attached; a failure is only
					// logged and leaves mCamera null.
					initCamera();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// The camera is released together with the surface, so it is not held while the
				// view is gone.
				freeCameraResource();
			}
		});
		// Needed by camera previews on platforms before Honeycomb; later platforms ignore it.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * 打开摄像头并开始预览。Called from a worker thread and from surfaceCreated, so it is
	 * synchronized; a camera that cannot be opened is reported as IOException.
	 */
	public synchronized void initCamera() throws IOException {
		// Reopening releases the previous camera first, because Camera.open fails while this
		// process still holds one.
		if (mCamera != null) {
			freeCameraResource();
		}
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			// Camera.open throws a RuntimeException when the camera is busy; wrapping it gives
			// callers a single checked type to handle.
			throw new IOException(e);
		}
		// Camera.open returns null on a device that has no back-facing camera.
		if (mCamera == null) {
			throw new IOException("no camera");
		}
		// 竖屏预览
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewDisplay(mSurfaceHolder);
		mCamera.startPreview();
	}

	private synchronized void freeCameraResource() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Creates the folder if it is missing and names each take with a random UUID, so every record
	 * call writes to a new file.
	 */
	private void createRecordDir() {
		File dir = new File(videoDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mRecordFile = new File(dir, UUID.randomUUID().toString() + ".mp4");
	}

	/**
	 * The calls follow the order MediaRecorder requires: camera and sources, then output format,
	 * then encoders, then output file, prepare and start. If any step throws, mMediaRecorder stays
	 * set so that stopRecord can release it.
	 */
	private void initRecord() throws IOException {
		mMediaRecorder = new MediaRecorder();
		if (mCamera != null) {
			// The recorder takes the camera over while it records; stopRecord locks it back.
			mCamera.unlock();
			mMediaRecorder.setCamera(mCamera);
		}
		mMediaRecorder.setOnErrorListener(this);
		// Uses the same surface as the camera preview, so the picture keeps showing while
		// recording.
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		// 竖屏录制
		mMediaRecorder.setOrientationHint(90);
		mMediaRecorder.setOutputFile(mRecordFile.getAbsolutePath());
		mMediaRecorder.prepare();
		mMediaRecorder.start();
	}

	/**
	 * 开始录制视频
	 * 
	 * @param onRecordFinishListener
	 *            达到最长时间后的回调
	 */
	public void record(final OnRecordFinishListener onRecordFinishListener) {
		mOnRecordFinishListener = onRecordFinishListener;
		createRecordDir();
		try {
			initRecord();
		} catch (Exception e) {
			e.printStackTrace();
			// 录制没有开始：释放录制器，不计时，也不留文件
			stopRecord();
			mRecordFile = null;
			return;
		}
		// Counting starts only after start has succeeded.
		mTimeCount = 0;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTimeCount++;
				mProgressBar1.setProgress(mTimeCount);
				mProgressBar2.setProgress(mTimeCount);
				// The comparison is strict: with maxTime 10 the finish comes on tick 101, about
				// 10.1 s in.
				if (mTimeCount > mRecordMaxTime * 10) {
					// Only the timer is cancelled here; the recorder is stopped by stop or
					// shortStop.
					timerStop();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mOnRecordFinishListener != null) {
								mOnRecordFinishListener.onRecordFinish();
							}
						}
					});
				}
			}
		}, 100, 100);
	}

	/**
	 * Does nothing when no timer is running, so stopRecord can call it after the timer has already
	 * ended itself.
	 */
	private void timerStop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 停止录制并释放摄像头
	 */
	public void stop() {
		stopRecord();
		freeCameraResource();
	}

	/**
	 * 停止录制，保留预览以便重新录制
	 */
	public void shortStop() {
		stopRecord();
		mTimeCount = 0;
		mProgressBar1.setProgress(0);
		mProgressBar2.setProgress(0);
	}

	/**
	 * The error listener is detached before stopping, so onError no longer resets this recorder.
	 */
	private void stopRecord() {
		timerStop();
		if (mMediaRecorder != null) {
			mMediaRecorder.setOnErrorListener(null);
			try {
				// stop throws when almost nothing was recorded
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
			if (mCamera != null) {
				try {
					// Takes the camera back from the recorder, so the preview and a later record
					// can use it.
					mCamera.lock();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		try {
			if (mr != null) {
				mr.reset();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counted in tenths of a second: 35 means 3.5 s.
	 */
	public int getTimeCount() {
		return mTimeCount;
	}

	public File getmRecordFile() {
		return mRecordFile;
	}

	/**
	 * 录制中的进度条样式
	 */
	public void setProgressBarRecord() {
		mProgressBar1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar1_style));
		mProgressBar2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar2_style));
		mProgressBar1.setVisibility(View.VISIBLE);
		mProgressBar2.setVisibility(View.VISIBLE);
	}

	/**
	 * 松开取消时的进度条样式
	 */
	public void setProgressBarCancel() {
		mProgressBar1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar1_cancel_style));
		mProgressBar2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar2_cancel_style));
	}

	public void hideProgressBar() {
		mProgressBar1.setVisibility(View.INVISIBLE);
		mProgressBar2.setVisibility(View.INVISIBLE);
	}
}
