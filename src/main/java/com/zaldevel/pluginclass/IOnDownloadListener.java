/*
 * Callback contract for a download's progress, completion and failure reports.
 */
package com.zaldevel.pluginclass;

import java.io.File;

/**
 * 下载进度监听 progress为已下载字节数，totalSize为文件大小；progress等于totalSize时下载完成，
 * 下载失败时progress为-1、downFile为null
 */
public interface IOnDownloadListener {
	public void updateNotification(int progress, int totalSize, File downFile);
}
