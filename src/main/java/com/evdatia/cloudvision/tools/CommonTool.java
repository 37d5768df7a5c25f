/*
 * Static helpers for the app: toasts and stream reading passed through to CommFunClass, file sizes
 * and deletion walked recursively, drawable lookup by name, small conversions, screen width, dp to
 * pixels, and a video frame taken as a thumbnail.
 */
package com.evdatia.cloudvision.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;

import com.evdatia.cloudvision.R;
import com.zaldevel.commutils.CommFunClass;

import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.List;

public class CommonTool {

	public static void showShortToast(Context context, String text) {
		CommFunClass.showShortToast(context, text);
	}

	public static String getUTF8String(InputStream inputStream)
			throws Exception {
		return CommFunClass.getUTF8String(inputStream);
	}

	/**
	 * 获取文件或文件夹大小
	 */
	public static long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.isDirectory()) {
			File[] list = file.listFiles();
			// Sums the sizes of every file below the folder by recursion; a folder adds nothing
			// beyond its contents.
			for (int i = 0; i < list.length; i++) {
				size = size + getFileSize(list[i]);
			}
		} else {
			size = file.length();
		}
		return size;
	}

	/**
	 * 转换文件大小
	 */
	public static String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#0.00");
		// Each unit is 1024 times the one before. For example, 1536 is below 1048576, so it gives
		// 1536 / 1024 = 1.50K, always with two decimals.
		if (fileS < 1024) {
			return df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			return df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "M";
		}
		return df.format((double) fileS / 1073741824) + "G";
	}

	/**
	 * 删除文件夹下的所有文件
	 */
	public static void deleteFiles(File file) {
		if (file.isDirectory()) {
			File[] list = file.listFiles();
			for (int i = 0; i < list.length; i++) {
				deleteFiles(list[i]);
			}
		}
		// Runs after the children are deleted, because a folder is only removed when it is empty;
		// the given folder itself is removed as well.
		file.delete();
	}

	/**
	 * 根据图片名称取得drawable资源id
	 */
	public static int getImageIdByName(String name) {
		try {
			// Reads the static int field of that name from the generated drawable class; an
			// unknown name gives 0.
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean opIntToBoolean(int value) {
		return value != 0;
	}

	public static int opStringToInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}

	public static String opListToString(List<String> list, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel; for example, 3dp at density 1.5
		// gives 4.5 + 0.5 = 5.0, so the result is 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 取视频的一帧作缩略图
	 */
	public static Bitmap createVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			bitmap = retriever.getFrameAtTime();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Runs whether or not the frame was read; on failure the method returns null.
				retriever.release();
			} catch (Exception e) {
			}
		}
		return bitmap;
	}
}
