package com.evdatia.cloudvision.file;

import com.evdatia.cloudvision.commclass.GlobalApp;

import java.io.File;

public class DirsUtil {

	/**
	 * The app folder (GlobalApp.SDcardAppDir); made first when mkdir is true and it is missing.
	 */
	public static String getSD_DIRS(boolean mkdir) {
		String dir = GlobalApp.SDcardAppDir;
		if (mkdir) {
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return dir;
	}
}
