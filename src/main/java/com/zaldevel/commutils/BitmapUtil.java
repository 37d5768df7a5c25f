/*
 * Reads images scaled down by power-of-two sampling to a thumbnail or screen size, writes bitmaps
 * as JPEG, and builds file paths under a root folder, creating directories as it goes.
 */
package com.zaldevel.commutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/*
 * 描述：图片的读取、缩放、保存及存放路径
 * */
public class BitmapUtil {
	// 缩略图边长
	private static final int THUMBNAIL_SIZE = 200;
	// 压缩图边长
	private static final int IMAGE_WIDTH = 480;
	private static final int IMAGE_HEIGHT = 800;

	// 缩略图，文件不能解码时返回null
	public static Bitmap getthumbnailimage(String path) {
		return decode(path, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
	}

	// 按480x800缩小后的图片
	public static Bitmap getimage(String path) {
		return decode(path, IMAGE_WIDTH, IMAGE_HEIGHT);
	}

	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass that fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while halving again still leaves both sides at least the target.
		// A 4000x3000 photo asked for at 200x200 stops at 8 (500x375), since 16 would give
		// 250x187.
		while (options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	// 以JPEG保存，所在目录不存在时创建
	public static void saveBitmap(Bitmap bitmap, String path) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 上传用的文件名
	public static String getOutputMediaFile(String name) {
		return name + ".jpg";
	}

	// 拍照用的新文件路径：dir/sub/IMG_时间.jpg
	public static String getOutputMediaFile(String dir, String sub) {
		// The millisecond timestamp keeps two photos taken in the same second from sharing a name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS",
				Locale.CHINA).format(new Date());
		return getOutputMediaFileDir(dir, sub) + "IMG_" + timeStamp + ".jpg";
	}

	// 目录路径，以"/"结尾
	public static String getOutputMediaFileDir(String root, String sub) {
		File dir = new File(root, sub);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}

	// 缩略图路径：root/sub/small/name.jpg
	public static String getOutputMediaSmallImage(String root, String sub,
			String name) {
		// The small folder is nested inside root/sub, and both levels are created if missing.
		return getOutputMediaFileDir(getOutputMediaFileDir(root, sub), "small")
				+ name + ".jpg";
	}
}
