/*
 * Full-window view that draws a snapshot of the dragged drop centred on the finger, plus a red
 * line back to where the drag began while the drop is still in range. CoverManager feeds it
 * positions already converted to window coordinates.
 */
package com.evdatia.cloudvision.waterdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 拖动时盖在整个窗口上的图层：画出被拖动的水滴和它与起点之间的连线
 */
public class DropCover extends View {

	/**
	 * 水滴被拖出最大距离后松开时回调
	 */
	public interface OnDragCompeteListener {
		void onDrag();
	}

	private Bitmap mDrop;
	private float mStartX, mStartY;
	private float mX, mY;
	private boolean mIsOut = false;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DropCover(Context context) {
		super(context);
		mPaint.setColor(Color.RED);
	}

	public void start(Bitmap drop, float x, float y) {
		mDrop = drop;
		mStartX = x;
		mStartY = y;
		// Starting with the current point equal to the start point draws the drop in place with a
		// zero-length line.
		update(x, y, false);
	}

	public void update(float x, float y, boolean isOut) {
		mX = x;
		mY = y;
		mIsOut = isOut;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDrop == null) {
			return;
		}
		// 未超出最大距离时画出与起点的连线
		if (!mIsOut) {
			// The line is a third as thick as the snapshot; for a drop 30 pixels high it is 10
			// pixels wide.
			mPaint.setStrokeWidth(mDrop.getHeight() / 3f);
			canvas.drawLine(mStartX, mStartY, mX, mY, mPaint);
		}
		canvas.drawBitmap(mDrop, mX - mDrop.getWidth() / 2f, mY - mDrop.getHeight() / 2f, null);
	}
}
