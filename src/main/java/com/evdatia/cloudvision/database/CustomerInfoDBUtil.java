/*
 * Stores customer records in the CustomerInfo table as the local copy of server customer data.
 * Writers replace the table wholesale, calling deleteAll and then insertCustomerListInfo. Readers
 * either load every row into CustomerInfo objects or scan for the newest lastUpdateTime, which
 * serves as the sync marker. The public data methods are synchronized on the one instance returned
 * by getInstance.
 */
package com.evdatia.cloudvision.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdatia.cloudvision.entity.CustomerInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户信息表数据库操作
 * 
 */
public class CustomerInfoDBUtil extends DBUtil {
	private final static String TABLE_NAME = "CustomerInfo";
	private final static String SYSTEMID_PRIMARYKEY = "systemId";
	private final static String SERVERSYSTEMID = "serverSystemId";
	private final static String CUSTOMERCODE = "customerCode";
	private final static String CUSTOMERNAME = "customerName";
	private final static String PRINCIPAL = "principal";
	private final static String PRINCIPALPHONE = "principalPhone";
	private final static String ADDRESS = "address";
	private final static String LATITUDE = "latitude";
	private final static String LONGITUDE = "longitude";
	private final static String LASTUPDATETIME = "lastUpdateTime";
	/**
	 * Shared instance; clearObject drops it so that the next getInstance creates a new helper.
	 */
	private static CustomerInfoDBUtil instance = null;

	public CustomerInfoDBUtil(Context context) {
		super(context);
	}

	public static CustomerInfoDBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new CustomerInfoDBUtil(context);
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
		// Column names and SQL types in declared order. serverSystemId is INTEGER here, and the
		// local systemId key is supplied separately through getSystemidPrimarykey.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put(SERVERSYSTEMID, "INTEGER");
		map.put(CUSTOMERCODE, "VARCHAR");
		map.put(CUSTOMERNAME, "VARCHAR");
		map.put(PRINCIPAL, "VARCHAR");
		map.put(PRINCIPALPHONE, "VARCHAR");
		map.put(ADDRESS, "VARCHAR");
		map.put(LATITUDE, "VARCHAR");
		map.put(LONGITUDE, "VARCHAR");
		map.put(LASTUPDATETIME, "LONG");
		return map;
	}

	/**
	 * 保存CustomerInfo对象列表
	 * 
	 * @param list
	 */
	public synchronized void insertCustomerListInfo(List<CustomerInfo> list) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			// All inserts share one transaction, so they are committed together when
			// endTransaction runs after setTransactionSuccessful.
			db.beginTransaction();
			for (CustomerInfo info : list) {
				ContentValues cv = new ContentValues();
				cv.put(SERVERSYSTEMID, info.getServerSystemId());
				cv.put(CUSTOMERCODE, info.getCustomerCode());
				cv.put(CUSTOMERNAME, info.getCustomerName());
				cv.put(PRINCIPAL, info.getPrincipal());
				cv.put(PRINCIPALPHONE, info.getPrincipalPhone());
				cv.put(ADDRESS, info.getAddress());
				cv.put(LATITUDE, info.getLatitude());
				cv.put(LONGITUDE, info.getLongitude());
				cv.put(LASTUPDATETIME, info.getLastUpdateTime());
				db.insert(getTableName(), null, cv);
			}
			// If any insert throws, this line is skipped and endTransaction rolls back every row
			// of this call; the exception itself is dropped.
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			// endTransaction must come before close, and the finally block runs it whether or not
			// the loop finished. An empty list commits nothing.
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 获得CustomerInfo的对象列表
	 * 
	 * @return
	 */
	public synchronized List<CustomerInfo> getCustomerListInfo() {
		List<CustomerInfo> list = new ArrayList<CustomerInfo>();
		String sql = "select * from " + getTableName();
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			int serverSystemId = cursor.getInt(cursor
					.getColumnIndex(SERVERSYSTEMID));
			String customerCode = cursor.getString(cursor
					.getColumnIndex(CUSTOMERCODE));
			String customerName = cursor.getString(cursor
					.getColumnIndex(CUSTOMERNAME));
			String principal = cursor.getString(cursor.getColumnIndex(PRINCIPAL));
			String principalPhone = cursor.getString(cursor
					.getColumnIndex(PRINCIPALPHONE));
			String address = cursor.getString(cursor.getColumnIndex(ADDRESS));
			String latitude = cursor.getString(cursor.getColumnIndex(LATITUDE));
			String longitude = cursor
					.getString(cursor.getColumnIndex(LONGITUDE));
			long lastUpdateTime = cursor.getLong(cursor
					.getColumnIndex(LASTUPDATETIME));
			// The local systemId is not read, so the returned objects carry only the server-side
			// fields.
			CustomerInfo customerInfo = new CustomerInfo(serverSystemId,
					customerCode, customerName, address, principal,
					principalPhone, latitude, longitude, lastUpdateTime);
			list.add(customerInfo);
		}
		cursor.close();
		return list;
	}

	/**
	 * 获得最近一次更新的时间
	 * 
	 * @return
	 */
	public synchronized long getLastUpdateTime() {
		// Scans every row for the largest value instead of relying on row order, and an empty
		// table keeps 0. Example: rows 100, 300, 200 return 300.
		long time = 0;
		String sql = "select * from " + getTableName();
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			long lastUpdateTime = cursor.getLong(cursor
					.getColumnIndex(LASTUPDATETIME));
			if (lastUpdateTime > time) {
				time = lastUpdateTime;
			}
		}
		cursor.close();
		return time;
	}

	/**
	 * 删除所有记录
	 */
	public synchronized void deleteAll() {
		// Clears the rows but keeps the table, so insertCustomerListInfo can refill it straight
		// after.
		SQLiteDatabase db = getWritableDatabase();
		db.delete(getTableName(), null, null);
		db.close();
	}

}
