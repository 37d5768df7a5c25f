/*
 * Plays one audio file through a MediaPlayer that the constructor creates. start() sets the path,
 * prepares it synchronously and starts playback, returning false on any exception; when playback
 * ends, the completion listener calls the OnPlayerFinishListener. stop() releases and drops the
 * player, so an instance can play only once.
 */
package com.zaldevel.audio;

import android.media.MediaPlayer;
import android.widget.ImageView;

public class MediaPlayerManager {
	private String path;
	private MediaPlayer mPlayer;
	private ImageView iv;
	private OnPlayerFinishListener mOnPlayerFinishListener;
	
	public MediaPlayerManager(ImageView iv,String path, OnPlayerFinishListener onPlayerFinishListener) {
		this.iv = iv;
		this.path = path;
		this.mOnPlayerFinishListener = onPlayerFinishListener;
		mPlayer = new MediaPlayer();
	}
	
	/**
	 * 开始播放录音
	 * @return 播放结果
	 */  
	public boolean start(){

		try {
			// A second start on the same instance fails here and returns false: the data source
			// can be set only once, and after stop mPlayer is null.
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();

			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					mOnPlayerFinishListener.onPlayFinish();
				}
			});
			return true;
		}catch(Exception e){
		}
		
		return false;
	}
	
	/**
	 * 修改音频图片
	 * @param resId
	 */
	public void setAudioImageView(int resId) {
		if (iv != null) {
			iv.setImageResource(resId);
		}
	}
	
	/**
	 * 停止播放
	 * @return 播放结果
	 */
	public boolean stop(){
		
		mPlayer.stop();        
		mPlayer.release();
		mPlayer = null;
		return false;

	}

	
}
