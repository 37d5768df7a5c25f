/*
 * Contract for pull-to-refresh widgets, implemented by PullToRefreshBase. A Mode picks which ends
 * can be pulled, the listener learns which end started the refresh, and onRefreshComplete must be
 * called to end a refresh.
 */
package com.evdatia.cloudvision.pulltorefresh;

import android.view.View;

/**
 * 下拉刷新控件的接口
 */
public interface IPullToRefresh<T extends View> {

	/** 可以拉动的方向 */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		/**
		 * Only PULL_FROM_START and BOTH allow a pull from the top, and only PULL_FROM_END and BOTH
		 * a pull from the bottom; DISABLED and MANUAL_REFRESH_ONLY allow neither, which leaves
		 * setRefreshing as the only way to refresh.
		 */
		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * 刷新回调，headerOrFooter 为 true 表示顶部下拉，false 表示底部上拉
	 */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView, boolean headerOrFooter);
	}

	public T getRefreshableView();

	public void setMode(Mode mode);

	public void setOnRefreshListener(OnRefreshListener<T> listener);

	public void setRefreshing();

	public void onRefreshComplete();
}
