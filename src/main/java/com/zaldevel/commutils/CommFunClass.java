/*
 * Shared helpers: short toasts, a mobile-number pattern check, reading a whole stream as UTF-8
 * text, building a query string from a map, looking up an app's version name, empty checks, error
 * logging and formatting the current time.
 */
package com.zaldevel.commutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

public class CommFunClass {

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	// 手机号码:1开头的11位数字
	public static boolean isMobile(String mobile) {
		// Needs exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. "13800000000"
		// matches and "12800000000" does not.
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	public static String getUTF8String(InputStream inputStream)
			throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = inputStream.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// Closes the caller's stream once it is fully read. The bytes are decoded only after all
		// of them are collected, so a character split across two buffer reads stays whole.
		inputStream.close();
		return new String(out.toByteArray(), "UTF-8");
	}

	/**
	 * Builds the request part of the URL: "?k1=v1&k2=v2". Values go in as given; callers encode
	 * the ones that need it.
	 */
	public static String getHttpRequestXML(Map<String, String> map) {
		StringBuilder sb = new StringBuilder("?");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Only the leading "?" is present before the first pair, so "&" is added from the
			// second pair on; pairs follow the map's iteration order.
			if (sb.length() > 1) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return sb.toString();
	}

	public static String getAppVerName(Context context, String packageName) {
		String verName = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					packageName, 0);
			verName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verName;
	}

	public static boolean IsEmpty(String str) {
		return str == null || str.equals("");
	}

	public static void LogE(String msg) {
		Log.e("zaldevel", String.valueOf(msg));
	}

	public static String getDateFarmat(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}
}
