/*
 * Pull-down refresh header with an arrow, hint text and a last-refresh time row, redrawn for each
 * state LoadingLayout reports. The arrow points one way while pulling, flips when a release will
 * refresh, and gives way to a progress bar while refreshing.
 */
package com.evdatia.cloudvision.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdatia.cloudvision.R;

/**
 * 下拉刷新的头部：箭头、提示和上次更新时间
 */
public class PullToRefreshHeader extends LoadingLayout {

	private ImageView mArrow;
	private ProgressBar mProgress;
	private TextView mHint;
	private TextView mTime;
	private View mTimeLayout;

	public PullToRefreshHeader(Context context) {
		super(context, R.layout.pulltorefresh_header, true);
		mArrow = (ImageView) findViewById(R.id.header_arrow);
		mProgress = (ProgressBar) findViewById(R.id.header_progress);
		mHint = (TextView) findViewById(R.id.header_hint);
		mTime = (TextView) findViewById(R.id.header_time);
		mTimeLayout = findViewById(R.id.header_time_layout);
	}

	/**
	 * The time row is made visible here and nowhere else in this class, so it keeps the layout's
	 * setting until a time is first given.
	 */
	public void setLastRefreshTime(CharSequence time) {
		mTime.setText(time);
		mTimeLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void pullToRefresh() {
		mArrow.setVisibility(View.VISIBLE);
		mArrow.setRotation(0);
		mProgress.setVisibility(View.GONE);
		mHint.setText(R.string.xlistview_header_hint_normal);
	}

	@Override
	public void releaseToRefresh() {
		mArrow.setVisibility(View.VISIBLE);
		// Turning the arrow 180 degrees marks that a release will start the refresh; pullToRefresh
		// turns it back to 0.
		mArrow.setRotation(180);
		mProgress.setVisibility(View.GONE);
		mHint.setText(R.string.xlistview_header_hint_ready);
	}

	@Override
	public void refreshing() {
		mArrow.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		mHint.setText(R.string.xlistview_header_hint_loading);
	}

	@Override
	public void reset() {
		pullToRefresh();
	}
}
