/*
 * Both startScroll overloads replace any requested duration with the one fixed at construction, so
 * every scroll takes that many milliseconds.
 */
package com.evdatia.cloudvision.customview;

import android.content.Context;
import android.widget.Scroller;

/**
 * 固定时长的Scroller 用于控制ViewPager的翻页速度
 */
public class FixedSpeedScroller extends Scroller {
	private int mDuration;

	public FixedSpeedScroller(Context context, int duration) {
		super(context);
		this.mDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// The caller's duration argument is discarded.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
