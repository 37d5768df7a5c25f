package com.zaldevel.audio;

/**
 * Called by MediaPlayerManager when playback reaches the end.
 */
public interface OnPlayerFinishListener {
	public void onPlayFinish();
}
