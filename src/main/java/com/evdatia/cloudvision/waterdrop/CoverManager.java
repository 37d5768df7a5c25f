/*
 * Process-wide singleton that runs one drag of a WaterDrop. start snapshots the drop into a
 * bitmap, lays a full-window DropCover over the activity's decor view and hides the drop; update
 * moves the image on the cover; finish or cancel removes the cover and shows or hides the drop.
 * init must give it an activity first, or start draws nothing. Distances are measured in screen
 * coordinates from the touch-down point.
 */
package com.evdatia.cloudvision.waterdrop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/**
 * 管理拖动图层：拖动开始时把DropCover加到窗口上，松开时移除，并判断是否拖出了最大距离
 */
public class CoverManager {

	private static CoverManager mInstance;

	private Activity mActivity;
	private DropCover mDropCover;
	private int mMaxDragDistance = 100;
	private float mStartRawX, mStartRawY;
	/**
	 * Screen position of the decor view, subtracted from raw touch coordinates to get positions
	 * inside the cover.
	 */
	private int[] mWindowLocation = new int[2];

	public static CoverManager getInstance() {
		if (mInstance == null) {
			mInstance = new CoverManager();
		}
		return mInstance;
	}

	public void init(Activity activity) {
		mActivity = activity;
	}

	public void setMaxDragDistance(int maxDragDistance) {
		mMaxDragDistance = maxDragDistance;
	}

	/**
	 * 开始拖动：水滴隐藏，由图层画出
	 */
	void start(WaterDrop target, float rawX, float rawY) {
		mStartRawX = rawX;
		mStartRawY = rawY;
		// The start point is stored before this check, so finish can still measure the distance
		// when no cover was made.
		if (mActivity == null || target.getWidth() == 0 || target.getHeight() == 0) {
			return;
		}
		Bitmap drop = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
		target.draw(new Canvas(drop));
		ViewGroup window = (ViewGroup) mActivity.getWindow().getDecorView();
		window.getLocationOnScreen(mWindowLocation);
		// Drops any cover left from an earlier drag so that only one is attached.
		removeCover();
		mDropCover = new DropCover(mActivity);
		window.addView(mDropCover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mDropCover.start(drop, rawX - mWindowLocation[0], rawY - mWindowLocation[1]);
		target.setVisibility(View.INVISIBLE);
	}

	void update(float rawX, float rawY) {
		if (mDropCover != null) {
			mDropCover.update(rawX - mWindowLocation[0], rawY - mWindowLocation[1], isOut(rawX, rawY));
		}
	}

	/**
	 * 松开：拖出最大距离则水滴消失并回调，否则水滴回到原处
	 */
	void finish(WaterDrop target, float rawX, float rawY, DropCover.OnDragCompeteListener listener) {
		removeCover();
		if (isOut(rawX, rawY)) {
			target.setVisibility(View.GONE);
			if (listener != null) {
				listener.onDrag();
			}
		} else {
			target.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 拖动被打断：水滴回到原处
	 */
	void cancel(WaterDrop target) {
		removeCover();
		target.setVisibility(View.VISIBLE);
	}

	private boolean isOut(float rawX, float rawY) {
		// Straight-line distance from touch-down. With the default of 100, a release 60 across and
		// 80 down from the start is exactly 100 and counts as not out.
		return Math.hypot(rawX - mStartRawX, rawY - mStartRawY) > mMaxDragDistance;
	}

	private void removeCover() {
		if (mDropCover != null) {
			((ViewGroup) mDropCover.getParent()).removeView(mDropCover);
			mDropCover = null;
		}
	}
}
