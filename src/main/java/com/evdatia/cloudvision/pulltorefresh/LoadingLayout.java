/*
 * Base for the header and footer views: a FrameLayout around one inflated content view.
 * PullToRefreshBase changes this frame's height to reveal the content while the user pulls, and
 * subclasses change the look in the four state callbacks.
 */
package com.evdatia.cloudvision.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 头部、底部加载布局。高度随拉动的距离变化，刷新时为内容的高度，隐藏时为 0
 */
public abstract class LoadingLayout extends FrameLayout {

	protected View mContent;

	public LoadingLayout(Context context, int layoutId, boolean header) {
		super(context);
		mContent = LayoutInflater.from(context).inflate(layoutId, this, false);
		// The header pins its content to the bottom, so a header growing from height 0 shows the
		// content's lower edge first, next to the list; the footer pins it to the top for the same
		// reason.
		addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, header ? Gravity.BOTTOM : Gravity.TOP));
	}

	/** 内容的高度，拉过这个高度松手就刷新 */
	public int getContentSize() {
		// Before the first layout the measured height is 0, so the content is measured unbounded
		// here; the pull threshold is then known even on the first drag.
		if (mContent.getMeasuredHeight() == 0) {
			mContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return mContent.getMeasuredHeight();
	}

	/** height 为像素，或 ViewGroup.LayoutParams.WRAP_CONTENT */
	public void setVisibleHeight(int height) {
		// This needs layout params, which the layout only has once it has been added to a parent.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = height;
		setLayoutParams(lp);
	}

	/** 拉动中，未到刷新的距离 */
	public abstract void pullToRefresh();

	/** 已到刷新的距离，松开即刷新 */
	public abstract void releaseToRefresh();

	/** 刷新中 */
	public abstract void refreshing();

	/** 刷新完成 */
	public abstract void reset();
}
