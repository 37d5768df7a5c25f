/*
 * Keeps host records in a local SQLite table named Host, on top of DBUtil, in the same way as the
 * device table: one shared instance, a column map for the base, a transactional batch insert, a
 * full read into HostInfo objects, a scan for the newest update time, and a delete of all rows.
 */
package com.evdatia.cloudvision.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdatia.cloudvision.entity.HostInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HostDBUtil extends DBUtil {

	private static final String TABLE_NAME = "Host";
	private static final String SYSTEMID_PRIMARYKEY = "systemId";
	private static final String SERVERSYSTEMID = "serverSystemId";
	private static final String CUSTOMERID = "customerId";
	private static final String DEFENDAREAID = "defendareaId";
	private static final String PLATCODE = "platCode";
	private static final String HOSTCODE = "hostCode";
	private static final String HOSTNAME = "hostName";
	private static final String LASTUPDATETIME = "lastUpdateTime";

	/**
	 * Shared instance created lazily by getInstance and dropped by clearObject.
	 */
	private static HostDBUtil instance = null;

	/**
	 * Only the first call's context is used; later calls return the existing instance.
	 */
	static public HostDBUtil getInstance(Context pContext) {
		if (instance == null) {

			instance = new HostDBUtil(pContext);
		}
		return instance;
	}

	/**
	 * The next getInstance call after this constructs a new instance.
	 */
	public static void clearObject() {
		instance = null;
	}
	
	public HostDBUtil(Context context) {
		super(context);
	}

	@Override
	public String getTableName() {

		return TABLE_NAME;
	}

	@Override
	public Map<String, String> createItemNames() {

		// LinkedHashMap keeps the seven columns in the order they are put.
		Map<String, String> itemNamesMap = new LinkedHashMap<String, String>();
		itemNamesMap.put(SERVERSYSTEMID, "INTEGER");         
		itemNamesMap.put(CUSTOMERID, "INTEGER");        
		itemNamesMap.put(DEFENDAREAID, "INTEGER");
		itemNamesMap.put(PLATCODE, "INTEGER");   
		itemNamesMap.put(HOSTCODE, "VARCHAR");
		itemNamesMap.put(HOSTNAME, "VARCHAR");
		itemNamesMap.put(LASTUPDATETIME, "LONG");

		return itemNamesMap;
	}

	@Override
	public String getSystemidPrimarykey() {

		return SYSTEMID_PRIMARYKEY;
	}
	
	
	 //add a list of HostInfo into db.
	public synchronized void insertHostList(List<HostInfo> list){
		
		// Null until getWritableDatabase succeeds, which the finally block checks before using it.
		SQLiteDatabase db = null;
		try {
			db =getWritableDatabase();
			// All hosts go into one transaction, committed only once the loop completes and it is
			// marked successful.
			db.beginTransaction();
			for (HostInfo info : list)  
			{
			    ContentValues cv = new ContentValues();
			    
			    cv.put(SERVERSYSTEMID, info.getServerSystemId());
			    cv.put(CUSTOMERID, info.getCustomerId());
			    cv.put(DEFENDAREAID, info.getDefendareaId());
			    cv.put(PLATCODE, info.getPlatCode());
			    cv.put(HOSTCODE, info.getHostCode());
			    cv.put(HOSTNAME, info.getHostName());
			    cv.put(LASTUPDATETIME, info.getLastUpdateTime());
			 
			   db.insert(TABLE_NAME, null, cv);
			}
			
			db.setTransactionSuccessful();
			
		} catch (Exception e) {
			// insert failures are ignored; the transaction is rolled back
		}finally{
			if(db!=null){
				// Commits if marked successful, otherwise rolls back, then closes the handle.
				db.endTransaction();
				db.close();
			}
		}
		
	}
	
	/**
	 * 将所有Host信息表中信息全部取出
	 */
	public synchronized List<HostInfo> getAllHostInfoList() {
		// Returned empty when the Host table has no rows.
		List<HostInfo> list = new ArrayList<HostInfo>();

		String sql = "select * from " + TABLE_NAME;

		SQLiteDatabase db = getWritableDatabase();

		Cursor c = db.rawQuery(sql, new String[] {});

		while (c.moveToNext()) {

			int serverSystemId = c.getInt(c.getColumnIndex(SERVERSYSTEMID));

			int customerId = c.getInt(c.getColumnIndex(CUSTOMERID));

			int defendareaId = c.getInt(c.getColumnIndex(DEFENDAREAID));

			String platCode = c.getString(c.getColumnIndex(PLATCODE));

			String hostCode = c.getString(c.getColumnIndex(HOSTCODE));

			String hostName = c.getString(c.getColumnIndex(HOSTNAME));
			
			long lastUpdateTime = c.getLong(c.getColumnIndex(LASTUPDATETIME));

			// The local primary key is not read, so HostInfo gets only the server-side fields and
			// the time.
			HostInfo tmp = new HostInfo(serverSystemId, customerId, defendareaId, platCode, hostCode, hostName,lastUpdateTime);
			list.add(tmp);

		}

		// Only the cursor is closed; the database handle is left open.
		c.close();

		return list;
	}

	
	/**
	 * 将获取到Host的lastupdateTime中时间最晚的那个TimeStamp
	 */
	public synchronized long getLastUpdateTime() {
		// Returned unchanged as 0 for an empty table; example: stored times 40 and 90 give 90.
		long timestamp = 0;
		String sql = "select * from " + TABLE_NAME;

		SQLiteDatabase db = getWritableDatabase();

		Cursor c = db.rawQuery(sql, new String[] {});

		while (c.moveToNext()) {
			long tmp_timestamp = c.getLong(c
					.getColumnIndex(LASTUPDATETIME));

			if(tmp_timestamp>timestamp)
				timestamp=tmp_timestamp;

		}

		c.close();

		return timestamp;
	}
	
	public synchronized void deleteAll(){
		SQLiteDatabase db = getWritableDatabase();
		// With a null where clause every host row is deleted, then the handle is closed.
		db.delete(TABLE_NAME, null, null);
		db.close();
	}
	
	

}
