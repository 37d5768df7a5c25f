package com.zaldevel.baseclass;

import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;

/**
 * Keeps the one Application instance, the common folder on external storage and the phone
 * details the error report sends.
 */
public class BaseApplication extends Application {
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
	}
}
