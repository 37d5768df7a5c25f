/*
 * Runs one app-update download at a time. onStartCommand reads the extras, creates a
 * low-importance notification channel, shows 0%, and starts DownloadUtil into the app's external
 * Downloads folder, falling back to internal storage. Each listener report is posted to the main
 * thread, where the notification is redrawn under the same id. A failure or completion clears the
 * busy flag and stops the service; a second start during a download only shows a toast.
 */
package com.zaldevel.pluginclass;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zaldevel.commutils.CommFunClass;
import com.zaldevel.commutils.R;

import java.io.File;

/**
 * 版本更新下载服务 extras: "AppName" 应用名称，"DownUrl" 下载地址，"DownID" 通知编号；
 * 用DownloadUtil下载安装包，在通知栏显示下载进度，结束后停止
 */
public class UpdateService extends Service {
	private static final String CHANNEL_ID = "update";

	private NotificationManager notificationManager;
	private Handler handler;
	/**
	 * Read and written only on the main thread, because reports arrive through handler.
	 */
	private boolean isDownloading = false;
	private String appName;
	private int notifyId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without an intent there are no extras to read.
		if (intent == null) {
			return START_NOT_STICKY;
		}
		if (isDownloading) {
			CommFunClass.showShortToast(this, getString(R.string.ver_existtask));
			return START_NOT_STICKY;
		}
		isDownloading = true;
		appName = intent.getStringExtra("AppName");
		String downUrl = intent.getStringExtra("DownUrl");
		// DownID arrives as a string; a missing or non-numeric value throws here.
		notifyId = Integer.parseInt(intent.getStringExtra("DownID"));
		handler = new Handler(Looper.getMainLooper());
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from Android 8.0 on; creating an existing channel again
		// only updates its name and description.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
					NotificationManager.IMPORTANCE_LOW));
		}
		showNotification(getString(R.string.ver_downloading) + " 0%", 0, true);

		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = getFilesDir();
		}
		// The file name is the text after the last '/', so a URL ending in /app/cloudvision.apk
		// gives cloudvision.apk.
		String fileName = downUrl.substring(downUrl.lastIndexOf("/") + 1);
		DownloadUtil downloadUtil = new DownloadUtil();
		downloadUtil.setOnDownloadListener(new IOnDownloadListener() {
			@Override
			public void updateNotification(final int progress, final int totalSize, final File downFile) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (downFile == null) { // 下载失败
							showNotification(getString(R.string.ver_downerror), 0, false);
							finishDownload();
						} else if (progress == totalSize) { // 下载完成
							showNotification(getString(R.string.ver_downsuccess) + " " + downFile.getAbsolutePath(), 100, false);
							finishDownload();
						} else {
							// totalSize is positive here, because intermediate reports are sent
							// only when the length is known; 24,576 of 49,152 bytes gives 50.
							int percent = (int) (progress * 100L / totalSize);
							showNotification(getString(R.string.ver_downloading) + " " + percent + "%", percent, true);
						}
					}
				});
			}
		});
		downloadUtil.downloadFile(downUrl, dir.getAbsolutePath(), fileName);
		return START_NOT_STICKY;
	}

	private void showNotification(String text, int percent, boolean ongoing) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(appName).setContentText(text)
				.setOngoing(ongoing).setAutoCancel(!ongoing);
		if (ongoing) {
			builder.setProgress(100, percent, false);
		}
		notificationManager.notify(notifyId, builder.build());
	}

	private void finishDownload() {
		// Clearing the flag before stopSelf lets a later start run a new download.
		isDownloading = false;
		stopSelf();
	}
}
