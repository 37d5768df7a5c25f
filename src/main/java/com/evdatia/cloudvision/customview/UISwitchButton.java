/*
 * A CompoundButton drawn entirely in onDraw from drawables: the background is green when checked
 * and white otherwise, and a square thumb as tall as the view sits right when checked and left
 * otherwise. Its size comes from the white background's intrinsic size.
 */
package com.evdatia.cloudvision.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.evdatia.cloudvision.R;

/**
 * 开关按钮 点击切换开关状态
 * 设置与当前相同的状态时不会通知监听
 */
public class UISwitchButton extends CompoundButton {

	public UISwitchButton(Context context) {
		this(context, null);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clicking a CompoundButton toggles its checked state, so marking it clickable is what
		// makes taps switch it.
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable bg = getResources().getDrawable(R.drawable.switch_btn_bg_white);
		setMeasuredDimension(resolveSize(bg.getIntrinsicWidth(), widthMeasureSpec),
				resolveSize(bg.getIntrinsicHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// 底色：开为绿色，关为白色
		Drawable bg = getResources().getDrawable(
				isChecked() ? R.drawable.switch_btn_bg_green : R.drawable.switch_btn_bg_white);
		bg.setBounds(0, 0, w, h);
		bg.draw(canvas);
		// 滑块：开在右，关在左
		Drawable thumb = getResources().getDrawable(
				isPressed() ? R.drawable.switch_btn_pressed : R.drawable.switch_btn_normal);
		// The thumb is an h-by-h square; an 80 by 40 view draws it over 40 to 80 when checked and
		// 0 to 40 otherwise.
		int left = isChecked() ? w - h : 0;
		thumb.setBounds(left, 0, left + h, h);
		thumb.draw(canvas);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Redraws on every state change so the thumb switches between its pressed and normal
		// drawable.
		invalidate();
	}
}
