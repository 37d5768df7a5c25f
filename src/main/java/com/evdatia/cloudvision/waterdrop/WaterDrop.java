/*
 * Badge TextView that hands its own touch stream to the CoverManager singleton. Down starts the
 * drag, move updates it, up finishes it with the listener, and cancel puts the badge back.
 */
package com.evdatia.cloudvision.waterdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 可拖动消除的数字角标
 */
public class WaterDrop extends TextView {

	private DropCover.OnDragCompeteListener mOnDragCompeteListener;

	public WaterDrop(Context context) {
		super(context);
	}

	public WaterDrop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDragCompeteListener(DropCover.OnDragCompeteListener listener) {
		mOnDragCompeteListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 拖动期间不让列表拦截触摸事件
			getParent().requestDisallowInterceptTouchEvent(true);
			CoverManager.getInstance().start(this, event.getRawX(), event.getRawY());
			break;
		case MotionEvent.ACTION_MOVE:
			CoverManager.getInstance().update(event.getRawX(), event.getRawY());
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			// The listener is passed on and is called only if the release is past the maximum drag
			// distance.
			CoverManager.getInstance().finish(this, event.getRawX(), event.getRawY(), mOnDragCompeteListener);
			break;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			CoverManager.getInstance().cancel(this);
			break;
		}
		// Returning true for every action keeps the later move, up and cancel events coming to
		// this view.
		return true;
	}
}
