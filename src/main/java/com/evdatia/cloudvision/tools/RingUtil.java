/*
 * Plays a warning sound through a SoundPool and can stop it. The constructor loads the raw warning
 * resource and records its pool sound ID under key 1 in mapSRC; play looks a key up there and
 * returns a stream ID, which is the value stop takes.
 */
package com.evdatia.cloudvision.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.evdatia.cloudvision.R;

import java.util.HashMap;
import java.util.Map;

public class RingUtil {
	private SoundPool sp;// 声明一个SoundPool

	private Map<Integer, Integer> mapSRC;// 声明一个Map,用来存放资源。其中key是ID，value是SoundID

	private Vibrator vibrator;// 振动
	Context context_;

	public RingUtil(Context context) {
		context_ = context;
		initSoundPool();// 初始化声音池
	}

	/**
	 * 初始化声音池
	 */
	@SuppressLint("UseSparseArrays")
	private void initSoundPool() {
		// 构造函数的第一个参数为同时播放的个数。第二个为流的类型（声音管理来自那个字段），第三个为声音品质。
		sp = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);

		if (mapSRC == null) {
			mapSRC = new HashMap<Integer, Integer>();
		}
		// Key 1 is the only key put in the map, so play works only with soundID 1; any other key
		// gets null from the map, which fails to unbox and throws NullPointerException.
		mapSRC.put(1, sp.load(context_, R.raw.warning, 0));
	}

	/**
	 * 播放声音池中的声音
	 * 
	 * @param soundID
	 * @param number
	 * @return
	 */
	public int play(int soundID, int number) {
		// soundID:第几个声音；leftVolume：左声道（0.0~1.0）；rightVolume：右声道；
		// priority：优先级（0最低）；loop：播放的循环次数（0播放一次，-1就循环播放）；rate：播放声音速率;(1为正常速度)
		int mID = sp.play(mapSRC.get(soundID), 0.5f, 0.5f, 0, number, 1);
		// The returned value is the stream ID that stop expects, not the key passed in.
		return mID;
	}

	/**
	 * 停止播放
	 * 
	 * @param soundObejct
	 */
	public void stop(int soundObejct) {
		sp.stop(soundObejct);
	}

	/**
	 * The pattern waits 1000 ms, vibrates 500 ms, waits 1000 ms and vibrates 500 ms: 3000 ms in
	 * all, 1000 of them vibrating.
	 */
	private void setVibrate() {
		// 获取系统震动服务
		vibrator = (Vibrator) context_.getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = { 1000, 500, 1000, 500 };// 震动数据，等待与震动的时长（毫秒）交替排列
													// 最后参数 -1 表示不重复震动
		vibrator.vibrate(pattern, -1);// 开始震动
	}

}
