/*
 * Reports whether an active network is connected, reading the connectivity service through the
 * BaseApplication singleton, so that application's onCreate must have run first.
 */
package com.zaldevel.commutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldevel.baseclass.BaseApplication;

public class NetworkUtils {

	// 当前网络是否可用(从系统连接状态读取)
	public static boolean getCacheNetState() {
		ConnectivityManager cm = (ConnectivityManager) BaseApplication
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
