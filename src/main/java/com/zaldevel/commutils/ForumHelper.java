/*
 * Static helpers that check whether a package is installed and that launch the forum screen
 * through an implicit intent action.
 */
package com.zaldevel.commutils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class ForumHelper {
	/**
	 * 判断具体包名的app是否已经安装
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		boolean installed = false;
		// A package the manager cannot find raises NameNotFoundException, which maps to false;
		// other exceptions propagate.
		try {
			packageManager.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * 打开循环联系论坛
	 * */
	public static void OpenForum(Context context) {
		try {
			Intent i = new Intent();
			i.setAction("Forum_MainForum");
			// NEW_TASK lets a non-Activity context start the screen; failures such as having no
			// matching activity are only logged.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Exception ex) {
			CommFunClass.LogE(ex.getMessage());
		}
	}
}
