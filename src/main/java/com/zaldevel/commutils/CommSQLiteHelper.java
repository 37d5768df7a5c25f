/*
 * Opens and caches one SQLiteDatabase kept as a file under a caller-given directory rather than
 * the app's default database folder. getWritableDatabase reuses the cached handle while it is
 * open. Otherwise it opens or creates the file at the path built by getDatabasePath, or an
 * in-memory database when the name is null. The cached handle is replaced only when the open
 * succeeds.
 */
package com.zaldevel.commutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 轻量级数据库帮助类
 * 
 */
public class CommSQLiteHelper {
	private SQLiteDatabase mDatabase = null;
	private boolean mIsInitializing = false;
	private String mPath;
	
	private final String mName;
	private final SQLiteDatabase.CursorFactory mFactory;
	private final int mNewVersion;

	/**
	 * 
	 * @param context
	 * @param repath
	 *            Database存储的路径
	 * @param name
	 *            存储的文件名
	 * @param factory
	 * @param version
	 *            版本号
	 */
	public CommSQLiteHelper(Context context, String repath, String name,
			SQLiteDatabase.CursorFactory factory, int version) {

		mPath = repath;
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	/**
	 * 通过本函数取到需要的SQLiteDatabase
	 * @return SQLiteDatabase
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {

		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase; // The database is already open for business
		}

		// Guards against re-entry while an open is in progress; the flag is cleared in finally, so
		// a failed open does not block later calls.
		if (mIsInitializing) {
			throw new IllegalStateException("getWritableDatabase called recursively");
		}

		// we are now initializing
		boolean success = false;
		SQLiteDatabase db = null;
		try {
			mIsInitializing = true;
			if (mName == null) {
				db = SQLiteDatabase.create(null);
			} else {
				String path = getDatabasePath(mName).getPath();
				db = SQLiteDatabase.openOrCreateDatabase(path, mFactory);
			}

			success = true;
			return db;
		} finally {
			mIsInitializing = false;
			if (success) {
				// The old handle is not open at this point; closing errors are ignored so that the
				// new handle is still stored.
				if (mDatabase != null) {
					try {
						mDatabase.close();
					} catch (Exception e) {
					}
				}
				mDatabase = db;

			} else {
				if (db != null)
					db.close();
			}
		}
	}




	/**
	 * 取数据库存放路径
	 * @param name 数据库文件名
	 * @return 数据库存放路径
	 */
	public File getDatabasePath(String name) {
		// For mPath "/x" and name "a.db" this gives "/x/data/a.db"; the data directory is created
		// first so that opening the file can succeed.
		String repath  =mPath + "/data/";
		File file = new File(repath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return new File(repath+name);
	}

}//class CommSQLiteHelper
