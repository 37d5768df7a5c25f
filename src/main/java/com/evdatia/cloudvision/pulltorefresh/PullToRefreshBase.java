/*
 * Runs the gesture through two touch methods that share mInitialY, mBeingDragged and mPullStart.
 * onInterceptTouchEvent takes over the gesture once a move passes the touch slop at an edge that
 * is ready. onTouchEvent then sets the header or footer height to half the finger's travel and, on
 * release past the content height, starts a refresh. While mRefreshing is true both methods return
 * false, so touches go to the child until onRefreshComplete clears the flag and hides both
 * layouts.
 */
package com.evdatia.cloudvision.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 可下拉刷新的控件：头部加载布局、可刷新的视图和底部加载布局竖直排列。
 * 顶部下拉（或底部上拉）超过加载布局的高度后松手，显示刷新中并回调 onRefresh。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements IPullToRefresh<T> {

	public static enum Orientation {
		VERTICAL, HORIZONTAL
	}

	/** 创建头部（headerOrFooter 为 true）和底部的加载布局 */
	public abstract static class LoadingLayoutCreator {
		public abstract LoadingLayout create(Context context, boolean headerOrFooter, Orientation orientation);
	}

	public static interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	/**
	 * The pull distance is the finger's travel divided by this, so a 240 px pull shows 120 px of
	 * layout.
	 */
	private static final float FRICTION = 2.0f;

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing = false;
	private boolean mBeingDragged = false;
	/**
	 * Tells which end the current drag belongs to; it only matters while mBeingDragged is true.
	 */
	private boolean mPullStart;
	private float mInitialY;
	private int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		// Small finger jitters below this slop never start a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives the list all the space left over; the header and footer,
		// added at height 0, take none until pulled.
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// The default creator builds a PullToRefreshHeader and a NORMAL PullToRefreshFooter;
		// calling setLoadingLayoutCreator again replaces both.
		setLoadingLayoutCreator(new LoadingLayoutCreator() {
			@Override
			public LoadingLayout create(Context context, boolean headerOrFooter, Orientation orientation) {
				return headerOrFooter ? new PullToRefreshHeader(context)
						: new PullToRefreshFooter(context, PullToRefreshFooter.Style.NORMAL);
			}
		});
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的视图是否已到顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新的视图是否已到底部 */
	protected abstract boolean isReadyForPullEnd();

	public void setLoadingLayoutCreator(LoadingLayoutCreator creator) {
		// Both layouts are null on the first call from the constructor; on later calls the old
		// pair is removed so that replacements do not pile up.
		if (mHeaderLayout != null) {
			removeView(mHeaderLayout);
			removeView(mFooterLayout);
		}
		mHeaderLayout = creator.create(getContext(), true, Orientation.VERTICAL);
		mFooterLayout = creator.create(getContext(), false, Orientation.VERTICAL);
		// Index 0 puts the header above the list; the footer is appended after it.
		addView(mHeaderLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	@Override
	public T getRefreshableView() {
		return mRefreshableView;
	}

	@Override
	public void setMode(Mode mode) {
		mMode = mode;
	}

	@Override
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** 显示头部的刷新中，并回调 onRefresh(this, true) */
	@Override
	public void setRefreshing() {
		// Works in any Mode, even DISABLED, and always uses the header.
		startRefreshing(true);
	}

	@Override
	public void onRefreshComplete() {
		// Resets and hides both layouts, whichever end was refreshing.
		mRefreshing = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		mHeaderLayout.setVisibleHeight(0);
		mFooterLayout.setVisibleHeight(0);
	}

	public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.addLayout(mHeaderLayout);
		}
		if (includeEnd) {
			proxy.addLayout(mFooterLayout);
		}
		return proxy;
	}

	private void startRefreshing(boolean headerOrFooter) {
		mRefreshing = true;
		LoadingLayout layout = headerOrFooter ? mHeaderLayout : mFooterLayout;
		layout.refreshing();
		// WRAP_CONTENT shows the whole content while refreshing; the listener is called only after
		// the layout is in that state.
		layout.setVisibleHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this, headerOrFooter);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// No interception while refreshing or when the mode allows neither end.
		if (mRefreshing || (!mMode.canPullStart() && !mMode.canPullEnd())) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitialY;
			// Example: slop 16 and a 20 px move down with the list at its top starts a header
			// drag; a 20 px move up with the list at its bottom starts a footer drag.
			if (dy > mTouchSlop && mMode.canPullStart() && isReadyForPullStart()) {
				mBeingDragged = true;
				mPullStart = true;
			} else if (dy < -mTouchSlop && mMode.canPullEnd() && isReadyForPullEnd()) {
				mBeingDragged = true;
				mPullStart = false;
			}
			break;
		}
		// Returning true takes the gesture from the child, so the following events arrive at
		// onTouchEvent.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing || (!mMode.canPullStart() && !mMode.canPullEnd())) {
			return false;
		}
		// Example: 300 px of finger travel gives a distance of 150.
		int distance = (int) (Math.abs(ev.getY() - mInitialY) / FRICTION);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 列表为空时也能拉动
			mInitialY = ev.getY();
			mBeingDragged = false;
			// Claiming DOWN keeps the rest of the gesture coming here when no child took it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				// Events that reach here without an interception get the same slop-and-edge test.
				onInterceptTouchEvent(ev);
			}
			if (mBeingDragged) {
				LoadingLayout layout = mPullStart ? mHeaderLayout : mFooterLayout;
				layout.setVisibleHeight(distance);
				// With content 100 px tall, a distance of 120 shows releaseToRefresh and 80 shows
				// pullToRefresh.
				if (distance >= layout.getContentSize()) {
					layout.releaseToRefresh();
				} else {
					layout.pullToRefresh();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				LoadingLayout layout = mPullStart ? mHeaderLayout : mFooterLayout;
				mBeingDragged = false;
				// CANCEL never refreshes, even past the threshold; the layout is reset and hidden
				// instead.
				if (ev.getAction() == MotionEvent.ACTION_UP && distance >= layout.getContentSize()) {
					startRefreshing(mPullStart);
				} else {
					layout.reset();
					layout.setVisibleHeight(0);
				}
			}
			return true;
		}
		// Other actions are left to the default handling.
		return false;
	}
}
