/*
 * Checks the external storage state and is true only when it is mounted.
 */
package com.zaldevel.audio;

import android.os.Environment;

public class SDcardTools {
	/**
	 * 判断是否有SD卡
	 */
	public static boolean isHaveSDcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
