/*
 * Holds one banner's data from the service and can fetch its image into an attached ImageView.
 * downloadStart starts a worker thread that checks the network and asks DownloadUtil to save the
 * image under the user's banner directory. The download listener then posts message 0 to a
 * Handler, which decodes the saved file and sets it on the view. The field downloadTask is shared
 * by the caller, the worker and the listener, and while it is non-null a second download cannot
 * start. setView must be called before a download finishes, since the handler draws into that
 * view.
 */
package com.evdatia.cloudvision.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.evdatia.cloudvision.commclass.GlobalApp;
import com.evdatia.cloudvision.tools.NetWork;
import com.zaldevel.pluginclass.DownloadUtil;
import com.zaldevel.pluginclass.IOnDownloadListener;

import java.io.File;

public class BannerViewInfo {

	private int serviceSystemId; // 业务ID
	private String imgUrl; // 图片路径
	private String actionUrl; // 服务路径
	private String title; // 图片标题
	private String subTitle; // 图片副标题
	private String remark; // 备注
	private long lastUpdateTime; // 最后更新时间
	/**
	 * Target for the downloaded image; it is set through setView and read only by the handler in
	 * downloadStart.
	 */
	private ImageView view;
	private int systemId;
	private DownloadUtil downloadTask; // 下载图片任务
	/**
	 * Created anew for each download and bound to the Looper of the thread that called
	 * downloadStart, so the image is set on that thread.
	 */
	private Handler handler;

	public BannerViewInfo(int serviceSystemID, String imgUrl, String actionUrl,
			String title, String subTitle, String remark, long lastUpdateTime) {
		this.serviceSystemId = serviceSystemID;
		this.imgUrl = imgUrl;
		this.actionUrl = actionUrl;
		this.title = title;
		this.subTitle = subTitle;
		this.remark = remark;
		this.lastUpdateTime = lastUpdateTime;
	}

	public BannerViewInfo(int systemId, int serviceSystemId, String imgUrl,
			String actionUrl, String title, String subTitle, String remark,
			long lastUpdateTime) {
		this.systemId = systemId;
		this.serviceSystemId = serviceSystemId;
		this.imgUrl = imgUrl;
		this.actionUrl = actionUrl;
		this.title = title;
		this.subTitle = subTitle;
		this.remark = remark;
		this.lastUpdateTime = lastUpdateTime;
	}

	public int getServiceSystemId() {
		return serviceSystemId;
	}

	public void setServiceSystemId(int serviceSystemId) {
		this.serviceSystemId = serviceSystemId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public int getSystemId() {
		return systemId;
	}

	public void setSystemId(int systemId) {
		this.systemId = systemId;
	}

	public ImageView getView() {
		return view;
	}

	public void setView(ImageView view) {
		this.view = view;
	}

	public void downloadStart(final Context context) {
		// A pending task makes repeat calls do nothing; the task is cleared when the download ends
		// or fails, or when there is nothing to fetch.
		if (downloadTask == null) {
			downloadTask = new DownloadUtil();
			// A Handler built with no arguments attaches to the current thread's Looper, so
			// downloadStart must run on a thread that has one, such as the main thread, where
			// views may be changed.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						String filePath = GlobalApp.getGlobalApp()
								.getSDcardAppUserDir() + "/" + "banner";
						String fileName = imgUrl.substring(imgUrl
								.lastIndexOf(File.separator) + 1);
						String localFilePath = filePath + "/" + fileName;
						File file = new File(localFilePath);
						// If the file is missing, the view keeps its current image.
						if (file.exists()) {
							Bitmap bitmap = BitmapFactory
									.decodeFile(localFilePath);
							Drawable drawable = new BitmapDrawable(bitmap);
							view.setImageDrawable(drawable);
						}
						break;

					default:
						break;
					}
				}
			};

			// The network check and the download start run off the calling thread.
			new Thread() {
				public void run() {
					if (!NetWork.isNetworkAvailable(context)) {
						downloadTask = null;
					} else {
						if (imgUrl != null && !imgUrl.equals("")) {
							String filePath = GlobalApp.getGlobalApp()
									.getSDcardAppUserDir() + "/" + "banner";
							// Without the +1 used in the handler, this name keeps its leading
							// separator, e.g. "/b.png".
							String fileName = imgUrl.substring(imgUrl
									.lastIndexOf(File.separator));
							// 下载
							downloadTask.downloadFile(imgUrl, filePath,
									fileName);
							// 下载监听
							downloadTask
									.setOnDownloadListener(new IOnDownloadListener() {
										@Override
										public void updateNotification(
												int progress, int totalSize,
												File downFile) {
											// Progress equal to total size counts as done; -1 means it
											// failed. Clearing the task lets a later call download again.
											if (progress == totalSize) {
												// 下载完成
												handler.sendEmptyMessage(0);
												downloadTask = null;
											} else if (progress < 0) {
												downloadTask = null;
											}
										}
									});
						} else {
							downloadTask = null;
						}
					}
				}
			}.start();
		}
	}
}
