/*
 * Only afterTextChanged does any work. It removes characters just before the cursor until the
 * weighted length fits maxCount, then writes the remaining allowance into countView. The listener
 * is detached while trimming and reattached afterwards.
 */
package com.evdatia.cloudvision.customview;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入框字数限制 超过最大字数时不再输入，并在计数控件上显示剩余字数
 * 字符1到126算半个字，其他算一个字，总数四舍五入
 */
public class EditTextWatcher implements TextWatcher {
	private EditText editText;
	private TextView countView;
	private int maxCount;

	public EditTextWatcher(EditText editText, TextView countView, int maxCount) {
		this.editText = editText;
		this.countView = countView;
		this.maxCount = maxCount;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The cursor positions are taken before trimming, so each deletion removes the character
		// just typed.
		int editStart = editText.getSelectionStart();
		int editEnd = editText.getSelectionEnd();
		// 先去掉监听，删除超出的字时不再回调
		editText.removeTextChangedListener(this);
		// Example with maxCount 2: "abc中" weighs 0.5×3 + 1 = 2.5, which rounds to 3, so the last
		// character is deleted; "abc" weighs 1.5, which rounds to 2, and fits.
		while (calculateLength(s.toString()) > maxCount) {
			s.delete(editStart - 1, editEnd);
			editStart--;
			editEnd--;
		}
		editText.setSelection(editStart);
		editText.addTextChangedListener(this);
		countView.setText(String.valueOf(maxCount - calculateLength(s.toString())));
	}

	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		// Math.round rounds halves up, so three ASCII characters count as 2.
		return Math.round(len);
	}
}
