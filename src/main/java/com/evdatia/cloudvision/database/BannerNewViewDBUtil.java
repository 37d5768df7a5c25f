/*
 * Stores home-page banners in the bannernew table and keeps them in step with server data.
 * updateBannerView looks a banner up by server id through isExist, then either inserts a new row
 * or overwrites the matching one. getTimeString and getBannerViewInfoList read the table back, and
 * deleteInfoByServiceSysId prunes rows the server no longer sends. The public data methods are
 * synchronized on the single shared instance.
 */
package com.evdatia.cloudvision.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdatia.cloudvision.entity.BannerViewInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 在主界面加载数据的时候用到
 * 
 */
public class BannerNewViewDBUtil extends DBUtil {

	private final static String TABLE_NAME = "bannernew";
	private final static String SYSTEMID_PRIMARYKEY = "systemId";
	private final static String SERVICESYSTEMID = "serverSystemId";
	private final static String IMGURL = "imgUrl";
	private final static String ACTIONURL = "actionUrl";
	private final static String TITLE = "title";
	private final static String SUBTITLE = "subTitle";
	private final static String REMARK = "remark";
	private final static String LASTUPDATETIME = "lastUpdateTime";
	/**
	 * Shared instance; clearObject resets it so that the next getInstance builds a new helper with
	 * a fresh context.
	 */
	private static BannerNewViewDBUtil instance = null;

	private BannerNewViewDBUtil(Context context) {
		super(context);
	}

	public static BannerNewViewDBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new BannerNewViewDBUtil(context);
		}
		return instance;
	}

	public static void clearObject() {
		instance = null;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getSystemidPrimarykey() {
		return SYSTEMID_PRIMARYKEY;
	}

	@Override
	public Map<String, String> createItemNames() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put(SERVICESYSTEMID, "VARCHAR");
		map.put(IMGURL, "VARCHAR");
		map.put(ACTIONURL, "VARCHAR");
		map.put(TITLE, "VARCHAR");
		map.put(SUBTITLE, "VARCHAR");
		map.put(REMARK, "VARCHAR");
		map.put(LASTUPDATETIME, "LONG");
		return map;
	}

	/**
	 * 保存BannerViewInfo
	 * 
	 * @param info
	 * @return
	 */
	private int insertBannerViewInfo(BannerViewInfo info) {
		// Stays 0 on any failure, so a 0 result means no row id is known.
		int strid = 0;
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(SERVICESYSTEMID, info.getServiceSystemId());
			cv.put(IMGURL, info.getImgUrl());
			cv.put(ACTIONURL, info.getActionUrl());
			cv.put(TITLE, info.getTitle());
			cv.put(SUBTITLE, info.getSubTitle());
			cv.put(REMARK, info.getRemark());
			cv.put(LASTUPDATETIME, info.getLastUpdateTime());
			db.insert(getTableName(), null, cv);
			// last_insert_rowid() is queried on the same connection right after the insert and
			// before it is closed, so it reports that insert's row id. The query yields one row
			// per table row, all with the same value, and only the first is read.
			Cursor cursor = db.rawQuery("select last_insert_rowid() from "
					+ getTableName(), null);
			if (cursor.moveToFirst()) {
				strid = cursor.getInt(0);
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			strid = 0;
		}
		return strid;
	}

	/**
	 * 获得BannerViewInfo列表
	 * 
	 * @return
	 */
	public synchronized List<BannerViewInfo> getBannerViewInfoList() throws Exception {
		List<BannerViewInfo> baList = new ArrayList<BannerViewInfo>();
		String sql = "select * from " + getTableName();
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			int sysid = cursor.getInt(cursor
					.getColumnIndex(getSystemidPrimarykey()));
			int serviceSysId = cursor.getInt(cursor
					.getColumnIndex(SERVICESYSTEMID));
			String imgUrl = cursor.getString(cursor.getColumnIndex(IMGURL));
			String actionUrl = cursor.getString(cursor
					.getColumnIndex(ACTIONURL));
			String title = cursor.getString(cursor.getColumnIndex(TITLE));
			String subTitle = cursor.getString(cursor.getColumnIndex(SUBTITLE));
			String remark = cursor.getString(cursor.getColumnIndex(REMARK));
			long lastUpdateTime = cursor.getLong(cursor
					.getColumnIndex(LASTUPDATETIME));
			BannerViewInfo info = new BannerViewInfo(sysid, serviceSysId,
					imgUrl, actionUrl, title, subTitle, remark, lastUpdateTime);
			baList.add(info);
		}
		cursor.close();
		return baList;
	}

	/**
	 * 更新BannerViewInfo
	 * 
	 * @param info
	 * @return
	 */
	public synchronized int updateBannerView(BannerViewInfo info) {
		int i = 0;
		// index is the local systemId of the existing row, or -1 when the server id is new.
		int index = isExist(info);
		if (index == -1) { // 不存在记录
			// An insert returns the new row id; the update branch leaves i at 0.
			i = insertBannerViewInfo(info); // 新增数据
		} else { // 存在则更新数据
			SQLiteDatabase db = getWritableDatabase();
			// Writing the found systemId back keeps the primary key unchanged while every other
			// column is overwritten.
			info.setSystemId(index);
			ContentValues cv = new ContentValues();
			cv.put(getSystemidPrimarykey(), info.getSystemId());
			cv.put(SERVICESYSTEMID, info.getServiceSystemId());
			cv.put(IMGURL, info.getImgUrl());
			cv.put(ACTIONURL, info.getActionUrl());
			cv.put(TITLE, info.getTitle());
			cv.put(SUBTITLE, info.getSubTitle());
			cv.put(REMARK, info.getRemark());
			cv.put(LASTUPDATETIME, info.getLastUpdateTime());
			db.update(getTableName(), cv, SERVICESYSTEMID + " = ?",
					new String[] { String.valueOf(info.getServiceSystemId()) });
			db.close();
		}
		return i;
	}

	/**
	 * 将serviceSysId 和 lastUpdateTime加入字符串
	 * 
	 * @return
	 */
	public synchronized String getTimeString() {
		String time = "";
		String sql = "select * from " + getTableName();
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			String serviceSysId = cursor.getString(cursor
					.getColumnIndex(SERVICESYSTEMID));
			long lastUpdateTime = cursor.getLong(cursor
					.getColumnIndex(LASTUPDATETIME));
			String item = serviceSysId + ":" + lastUpdateTime;
			// Each row is prepended, so the string lists rows in reverse cursor order with a
			// trailing comma. Example: rows (3,100) then (5,200) give 5:200,3:100,
			time = item + "," + time;
		}
		cursor.close();
		return time;
	}

	/**
	 * 判断该对象是否存在 返回对象作为Banner信息的信息 若无该Banner信息 则返回-1
	 * 
	 * @param info
	 * @return
	 */
	public synchronized int isExist(BannerViewInfo info) {
		int index = -1;
		String sql = "select * from " + getTableName() + " where "
				+ SERVICESYSTEMID + "=? ";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(
				sql,
				new String[] { String.valueOf(info.getServiceSystemId()) });
		// Only the first matching row is used; if several rows share the server id, the others are
		// ignored.
		if (cursor.moveToNext()) {
			index = cursor.getInt(cursor.getColumnIndex(getSystemidPrimarykey()));
		}
		cursor.close();
		return index;
	}

	/**
	 * 根据服务器系统的ID删除字段中的信息
	 * 
	 * @param serviceSysId
	 */
	public synchronized void deleteInfoByServiceSysId(String serviceSysId) {
		SQLiteDatabase db = getWritableDatabase();
		// serviceSysId is bound as a parameter rather than concatenated, so its value is matched
		// literally.
		db.delete(getTableName(), SERVICESYSTEMID + " = ?",
				new String[] { serviceSysId });
		db.close();
	}

	/**
	 * 删除表格的所有数据
	 */
	public synchronized void deleteAll() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(getTableName(), null, null);
		db.close();
	}

}
