/*
 * Downloads a URL to dir/fileName on a new thread for each call, copying through an 8 KB buffer
 * and reporting to the listener from that thread. While the length is known, progress is reported
 * at most once per whole percent. The end is reported with progress equal to totalSize, and any
 * failure with progress -1 and a null file.
 */
package com.zaldevel.pluginclass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载 在自己的线程中把url下载到dir/fileName，进度通过IOnDownloadListener通知（在下载线程中回调）
 */
public class DownloadUtil {
	/**
	 * volatile because the download thread reads it while another thread may set it.
	 */
	private volatile IOnDownloadListener onDownloadListener;

	public void setOnDownloadListener(IOnDownloadListener onDownloadListener) {
		this.onDownloadListener = onDownloadListener;
	}

	public void downloadFile(final String url, final String dir, final String fileName) {
		new Thread() {
			@Override
			public void run() {
				int progress = 0;
				int totalSize = 0;
				try {
					File dirFile = new File(dir);
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					File downFile = new File(dirFile, fileName);
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					// Any status other than 200 goes to the failure report below.
					if (conn.getResponseCode() != 200) {
						throw new Exception("HTTP " + conn.getResponseCode());
					}
					// The length is -1 when the server sends none; per-percent reports are then
					// skipped and only the final one is sent.
					totalSize = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(downFile);
					byte[] buffer = new byte[8192];
					int len;
					int lastPercent = -1;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						progress += len;
						// 每增加1%通知一次，完成时另行通知
						if (totalSize > 0 && progress < totalSize && progress * 100L / totalSize != lastPercent) {
							lastPercent = (int) (progress * 100L / totalSize);
							notifyProgress(progress, totalSize, downFile);
						}
					}
					out.close();
					in.close();
					// Passing progress as both values marks completion even when the length was
					// unknown.
					notifyProgress(progress, progress, downFile);
				} catch (Exception e) {
					e.printStackTrace();
					// totalSize is still 0 if the failure came before the response was read.
					notifyProgress(-1, totalSize, null);
				}
			}
		}.start();
	}

	private void notifyProgress(int progress, int totalSize, File downFile) {
		IOnDownloadListener listener = onDownloadListener;
		if (listener != null) {
			listener.updateNotification(progress, totalSize, downFile);
		}
	}
}
