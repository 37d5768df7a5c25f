/*
 * Footer for pull-up loading that switches a progress bar and hint text as LoadingLayout moves
 * through its pull, release, refreshing and reset states. The style chosen at construction decides
 * whether the footer ever leaves the no-more text.
 */
package com.evdatia.cloudvision.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdatia.cloudvision.R;

/**
 * 上拉加载的底部
 */
public class PullToRefreshFooter extends LoadingLayout {

	/** NORMAL、MORE 上拉查看更多，EMPTY_NO_MORE 没有更多了 */
	public static enum Style {
		NORMAL, MORE, EMPTY_NO_MORE
	}

	/**
	 * Set only in the constructor, so a footer built with EMPTY_NO_MORE keeps its no-more text
	 * through every state.
	 */
	private Style mStyle;
	private ProgressBar mProgress;
	private TextView mHint;

	public PullToRefreshFooter(Context context, Style style) {
		super(context, R.layout.pulltorefresh_footer, false);
		mStyle = style;
		mProgress = (ProgressBar) findViewById(R.id.footer_progress);
		mHint = (TextView) findViewById(R.id.footer_hint);
		reset();
	}

	@Override
	public void pullToRefresh() {
		mProgress.setVisibility(View.GONE);
		if (mStyle == Style.EMPTY_NO_MORE) {
			mHint.setText(R.string.xlistview_footer_no_more);
		} else {
			mHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	@Override
	public void releaseToRefresh() {
		// With EMPTY_NO_MORE the text set by pullToRefresh stays, and refreshing also leaves the
		// progress bar hidden.
		if (mStyle != Style.EMPTY_NO_MORE) {
			mHint.setText(R.string.xlistview_footer_hint_ready);
		}
	}

	@Override
	public void refreshing() {
		if (mStyle != Style.EMPTY_NO_MORE) {
			mProgress.setVisibility(View.VISIBLE);
			mHint.setText(R.string.xlistview_header_hint_loading);
		}
	}

	@Override
	public void reset() {
		pullToRefresh();
	}
}
