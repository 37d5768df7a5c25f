package com.evdatia.cloudvision.myinterface;

public interface VideoPlayInterface {
	/**
	 * 停止播放
	 * @param value 1刷新方式、2切换供应商方式
	 */
	public void stop(int value);
	/**
	 * 继续播放
	 */
	public void replay();
	/**
	 * 播放视频
	 * @param id 供应商ID
	 */
	public void play(int id);
	/**
	 * 暂停视频
	 */
	public void pause();
	/**
	 * 恢复播放
	 */
	public void resume();
	/**
	 * 开启云台
	 */
	public boolean openPTZ();
	/**
	 * 关闭云台
	 */
	public boolean closePTZ();
	/**
	 * 打开声音
	 */
	public boolean openAudio();
	/**
	 * 关闭声音
	 */
	public boolean closeAudio();
	/**
	 * 截屏
	 */
	public String screenShot();
	/**
	 * 对讲
	 */
	public void startTalk();
	/**
	 * 停止对讲
	 */
	public void stopTalk();
	/**
	 * 是否在对讲
	 */
	public boolean isTalking();
	/**
	 * 录像
	 */
	public boolean startRecord();
	/**
	 * 停止录像
	 */
	public void stopRecord();
	/**
	 * 是否在录像
	 */
	public boolean isRecord();
	
	/**
	 * 设置是否可以拖动
	 * @param canSeek 可以拖动
	 */
	public void setCanSeekChanged(boolean canSeek);
	/**
	 * 播放视频
	 * @param timestamp 要播放的时间戳
	 */
	public void seek(int timestamp);
}
