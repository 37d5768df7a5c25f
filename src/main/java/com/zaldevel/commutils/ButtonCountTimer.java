package com.zaldevel.commutils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on a button: while counting the button is disabled and shows the seconds left
 * before countingText; at the end it shows idleText and is enabled again.
 */
public class ButtonCountTimer extends CountDownTimer {
	private Button button;
	private String idleText;
	private String countingText;

	public ButtonCountTimer(long millisInFuture, Button button,
			String idleText, String countingText) {
		super(millisInFuture, 1000);
		this.button = button;
		this.idleText = idleText;
		this.countingText = countingText;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText(millisUntilFinished / 1000 + countingText);
	}

	@Override
	public void onFinish() {
		button.setText(idleText);
		button.setEnabled(true);
	}
}
