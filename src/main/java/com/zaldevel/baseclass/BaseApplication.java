/*
 * On create, stores itself for getInstance, makes sure the common folder exists under external
 * storage, fills phoneinfo from system settings and Build, then installs a process-wide handler
 * for uncaught exceptions.
 */
package com.zaldevel.baseclass;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.zaldevel.commhandler.ErrorActivity;

import java.io.File;

/**
 * Keeps the one Application instance, the common folder on external storage and the phone
 * details the error report sends; a crash opens the error report.
 */
public class BaseApplication extends Application {
	/**
	 * Null until onCreate runs, so callers of getInstance before then get null.
	 */
	private static BaseApplication instance = null;
	// 公共文件夹(拍照等)
	public static String SDcardCommDir;

	// 手机信息
	public static class phoneinfo {
		public static String DeviceId = "";
		public static String SDK = "";
		public static String Model = "";
		public static String Release = "";
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/" + BaseConstants.App_CommDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		SDcardCommDir = file.getAbsolutePath();

		phoneinfo.DeviceId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		phoneinfo.SDK = String.valueOf(Build.VERSION.SDK_INT);
		phoneinfo.Model = Build.MODEL;
		phoneinfo.Release = Build.VERSION.RELEASE;

		// 未捕获的异常：打开错误报告页面，然后结束进程
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// The report page gets the full stack trace under the extra key "Error";
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
				// application context rather than from an activity.
				Intent intent = new Intent(instance, ErrorActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("Error", Log.getStackTraceString(ex));
				startActivity(intent);
				// Killing the process right afterwards ends the crashed run instead of handing the
				// exception back to the thread's usual handling.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}
}
