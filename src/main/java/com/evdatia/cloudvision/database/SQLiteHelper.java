/*
 * Opens or creates a SQLite database file under a caller-chosen directory and keeps the open
 * handle for reuse. getWritableDatabase returns the cached handle while it is still open;
 * otherwise it opens a new one, using getDatabasePath to place the file in a data subfolder of the
 * given path.
 */
package com.evdatia.cloudvision.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class SQLiteHelper {
	
	private final String mName;
	private final SQLiteDatabase.CursorFactory mFactory;
	private final int mNewVersion;
	private SQLiteDatabase mDatabase = null;
    private boolean mIsInitializing = false;
    private String mPath;
    
	public SQLiteHelper(Context context, String path, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		mPath = path;
		mName = name;
        mFactory = factory;
        mNewVersion = version;
	}
	
	/**
	 * A null name opens an in-memory database. The initializing flag makes a nested call fail at
	 * once instead of opening a second handle. On success the previously stored handle is closed
	 * and replaced; on failure the new handle is closed.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
        if (mDatabase != null && mDatabase.isOpen()) {
            // Database is already opened.  Return it.
            return mDatabase;
        }

        if (mIsInitializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }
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
                if (mDatabase != null) {
                    try { mDatabase.close(); } catch (Exception e) { }
                }
                mDatabase = db;
            } else {
                if (db != null) db.close();
            }
        }
    }
	
	

  
   /**
    * Appends a data folder to mPath and creates it if it is missing; for example, mPath
    * "/sdcard/app" and name "m.db" give "/sdcard/app/data/m.db".
    */
   public File getDatabasePath(String name) {

       final String Path = mPath +"/data/";
       File fileParent = new File(Path);
       if (!fileParent.exists()) {
    	   fileParent.mkdirs();
       }
       return new File(Path + name);
    }
}
