/*
 * Records microphone audio into a file in the given directory and counts seconds on a TextView
 * while recording. record() creates the directory, then startAudio() builds and starts a
 * MediaRecorder; only if that succeeds does a Timer tick once a second, posting to a Handler that
 * updates the countdown. After the time limit, a short-lived thread posts a finish message, and
 * the Handler then stops the timer and the recorder and calls the listener. Callers that stop
 * early call timerStop() and then stopAudion(), and read the result through getmRecordFile() and
 * getTimeCount().
 */
package com.zaldevel.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

@SuppressLint("InlinedApi")
public class AudioRecordManager implements MediaRecorder.OnErrorListener {
	
	/**
	 * The output file; it is set only after the recorder has started, so it stays null when
	 * starting fails or before the first record call.
	 */
	private File fileAudio;
	private File dir;//录音文件目录
	private String fileAudioName;
	private MediaRecorder mediaRecorder;
	
	private String filePath;
	private TextView timeTV;

	private Context context;
	private Timer mTimer;
	/**
	 * Starts at 0 on each record call and is raised once per timer tick on the Timer's thread,
	 * while callers read it through getTimeCount.
	 */
	private int mTimeCount;  //统计时间
	/**
	 * This default is replaced by the constructor's maxTime, in seconds.
	 */
	private int mRecorderMaxTime = 30;
	private OnRecordFinishListener mOnRecordFinishListener;
	public interface OnRecordFinishListener {
		void onRecordFinish();
	}
	
	/**
	 * Holds the thread that posts the finish message, so later ticks start no second one while it
	 * is pending; that thread and timerStop set it back to null.
	 */
	public Thread checkRecorderThread = null;
	
	@SuppressLint("HandlerLeak") 
	private Handler recordFinishHandler = new Handler(){
		

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 0:
					// The timer is cancelled before the recorder stops, so no further tick updates
					// the text after recording ends.
					timerStop();
					stopAudion();
					if (mOnRecordFinishListener != null) {
						mOnRecordFinishListener.onRecordFinish();
					}
					break;
				case 1:
					// Seconds left, shown as a countdown; the tick passes the count it reaches, so
					// with mRecorderMaxTime 30 the first tick (1) gives "30秒".
					int time = mRecorderMaxTime - msg.arg1 + 1 ;
						timeTV.setText(time+"秒");
					break;
				default:
					break;
			}
		}
	};
	
	

	
	
	/**
	 * maxTime is the limit in seconds; filePath is the directory the recording is written into.
	 */
	public AudioRecordManager(Context ctx, TextView timeTV, int maxTime, String filePath) {
		this.context = ctx;
		this.timeTV = timeTV;
		this.mRecorderMaxTime = maxTime;
		this.filePath = filePath;
	}
	
	
	/**
	 * 创建录音文件目录，用于保存录音文件
	 */
	private void createRecordDir() {  
		// 判断是否有SD卡
		if(SDcardTools.isHaveSDcard()){
			// The directory is created only when an SD card is present; startAudio still writes
			// into filePath either way.
			dir = new File(filePath);
			if(!dir.exists()){
				dir.mkdirs();
			}
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Resetting returns the recorder to its initial state after an error; failures from reset
		// are only printed.
		if(mr != null){
			try {
				mr.reset();
			}catch(IllegalStateException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * 初始化手机麦克风
	 */
	private void startAudio(){
		// A random UUID gives each recording a new file name, so an earlier recording is never
		// overwritten.
		fileAudioName = UUID.randomUUID().toString()+".mp3";
		mediaRecorder = new MediaRecorder();
		
		mediaRecorder.setOnErrorListener(this);
		// MediaRecorder needs this order: source, output format, encoder, output file, then
		// prepare and start. Setting the encoder before the format throws IllegalStateException.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 内容输出格式 
		
		//可选取的值
		//default：声音格式是以三gp格式存储
		//three_gpp：声音格式是以三gpp格式存储
		//mpeg_4：声音格式是以mpeg4格式存储
		//raw_amr：声音格式是以raw原始格式存储
		//amr_nb：声音格式是以amr_nb格式格式存储
		//amr_wb：声音格式是以amr_wb格式存储
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		//aac_adif：声音格式是以aac_adif格式存储 
		//aac_adts：声音格式是以aac_adts原始格式存储 
		//mpeg_4_sbr：声音格式是以mpeg4_sbr格式存储 
		//voice_call：声音格式是以voice_call格式存储
		//enhanced_aac_plus：声音格式是以enhanced_aac_plus格式存储 
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setOutputFile(filePath + "/" + fileAudioName);
		// Cleared first, so a failed start leaves no earlier file and record starts no timer.
		fileAudio = null;
		isRecording = false;
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
			// Set only after start succeeds.
			fileAudio = new File(filePath + "/" + fileAudioName);
			isRecording = true;
		} catch (RuntimeException e) { // start throws a RuntimeException when the microphone is busy
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by startAudio; record reads it to decide whether to start the timer.
	 */
	private boolean  isRecording ;
  

    /**
     * 开始录音，并保存到文件中
     * 
     * @param onRecordFinishListener
     *            录音结束回调
     */
	public void record(OnRecordFinishListener onRecordFinishListener) {
		mOnRecordFinishListener = onRecordFinishListener;
		createRecordDir();
		startAudio();
		mTimeCount = 0;
		if (!isRecording) {
			return;
		}
		
		// The task runs on the Timer's own thread with no delay and a 1000 ms period, so the first
		// tick comes at once.
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				recordFinishHandler.obtainMessage(1, mTimeCount + 1, 0).sendToTarget();
				// Tick c sends arg1 = c + 1. With mRecorderMaxTime 30, the test first holds on the
				// tick where mTimeCount is 31, about 31 seconds after the start, and the finish
				// message follows.
				if (mTimeCount > mRecorderMaxTime && checkRecorderThread == null) {
					checkRecorderThread = (new Thread() {
						@Override
						public void run() {
							recordFinishHandler.obtainMessage(0, null).sendToTarget();
							checkRecorderThread = null;
						}
						
					});
					checkRecorderThread.start();
				}
				// The count goes up after the checks, so it holds the number of ticks already run.
				mTimeCount ++;
				
			}
		}, 0, 1000);
    }
    
    /**
	 * 停止计时器
	 */
	public void timerStop() {
		// The null check turns a second call, or a call without a running timer, into no action.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Clearing the reference lets the next record start a finish thread again.
		checkRecorderThread = null;
	}

    /**
     * 获取录音文件
     */
    public File getmRecordFile(){
        return fileAudio;
    }
    
    /**
     * 获取录音时间
     * @return 录音时间
     */
    public int getTimeCount() {
		// This is the number of timer ticks, not milliseconds. It is written on the Timer thread
		// and read by callers.
		return mTimeCount;
	}
    
    /**
     * 停止音频录制
     */
    public void stopAudion(){
    	if(mediaRecorder!= null){
    		// The error listener is removed first, so onError no longer resets this recorder while
    		// it is stopped.
    		mediaRecorder.setOnErrorListener(null);
    		try{
    			// stop throws a RuntimeException when no valid audio was captured. Catching it
    			// lets release still run.
    			mediaRecorder.stop();
    		}catch(IllegalStateException e){
    			e.printStackTrace();
    		}catch(RuntimeException e){
    			e.printStackTrace();
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		try{
    			mediaRecorder.release();
    		}catch(IllegalStateException e){
    			e.printStackTrace();
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    		mediaRecorder.release();
    		// Dropping the reference makes later calls skip this block; startAudio creates a new
    		// recorder each time.
    		mediaRecorder = null;
    	}
    	
    }


		
}
