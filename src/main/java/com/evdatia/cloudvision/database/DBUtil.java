/*
 * Opens one SQLite file, cloudvision.db, in the logged-in user's app folder through SQLiteHelper,
 * and creates the subclass's table the first time an instance hands out the database. Subclasses
 * supply the table name, the name of the autoincrement key column and the other columns; the map's
 * iteration order sets the column order.
 */
package com.evdatia.cloudvision.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evdatia.cloudvision.commclass.GlobalApp;

import java.util.Map;

/**
 * 数据库操作基类
 * 每个登录用户一个数据库，存放在用户目录下；子类给出表名、主键名和字段，表在第一次使用时创建
 */
public abstract class DBUtil {

	private final static String DB_NAME = "cloudvision.db";
	private final static int DB_VERSION = 1;

	private SQLiteHelper helper;
	/**
	 * The flag belongs to the instance, so each new DBUtil object runs CREATE TABLE IF NOT EXISTS
	 * once; IF NOT EXISTS makes that a no-op when the table is already there.
	 */
	private boolean isTableCreated = false;

	public DBUtil(Context context) {
		helper = new SQLiteHelper(context, GlobalApp.getGlobalApp()
				.getSDcardAppUserDir(), DB_NAME, null, DB_VERSION);
	}

	/**
	 * 字段名和字段类型，按顺序建表
	 * 
	 * @return
	 */
	public abstract Map<String, String> createItemNames();

	public abstract String getTableName();

	public abstract String getSystemidPrimarykey();

	/**
	 * 取数据库，表不存在时先建表
	 * 
	 * @return
	 */
	public SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (!isTableCreated) {
			// Example: table "customer", key "sysid" and a map holding name→TEXT build "CREATE
			// TABLE IF NOT EXISTS customer(sysid INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)".
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS "
					+ getTableName() + "(" + getSystemidPrimarykey()
					+ " INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Map.Entry<String, String> item : createItemNames().entrySet()) {
				sql.append(", " + item.getKey() + " " + item.getValue());
			}
			sql.append(")");
			db.execSQL(sql.toString());
			isTableCreated = true;
		}
		return db;
	}
}
