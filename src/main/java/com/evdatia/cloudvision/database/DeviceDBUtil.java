/*
 * Keeps device records in a local SQLite table named Device, on top of DBUtil, which gets the
 * table name, primary-key column and column-type map from this class. insertDeviceList writes a
 * batch of DeviceInfo objects in one transaction. The read methods walk a cursor row by row to
 * rebuild DeviceInfo objects: all rows, rows of type D0002, or non-D0001/D0002 rows for one host
 * code. getLastUpdateTime scans for the largest timestamp, and deleteAll empties the table. One
 * shared instance comes from getInstance, and its public methods are synchronized on that
 * instance, so calls through it run one at a time.
 */
package com.evdatia.cloudvision.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdatia.cloudvision.entity.DeviceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceDBUtil  extends DBUtil {

	/**
	 * Table used by every query, insert and delete in this class.
	 */
	private static final String TABLE_NAME = "Device";
	/**
	 * Primary-key column name given to the base through getSystemidPrimarykey; it is not among the
	 * columns listed by createItemNames.
	 */
	private static final String SYSTEMID_PRIMARYKEY = "systemId";
	
	// 服务器表识
	private static final String SERVERSYSTEMID = "serverSystemId";
	// 客户代码
	private static final String CUSTOMERID = "customerId";
	// 警区代码
	private static final String DEFENDAREAID = "defendareaId";
	// 平台代码
	private static final String PLATCODE = "platCode";
	// 主机代码
	private static final String HOSTCODE = "hostCode";
	// 资源索引
	private static final String RESOURCEIDX = "resourceIdx";
	// 设备编码
	private static final String DEVICECODE = "deviceCode";
	// 资源类型
	private static final String RESOURCETYPE = "resourceType";
	// 设备类型 D0002=video
	private static final String DEVICETYPE = "deviceType";
	// 设备名称
	private static final String DEVICENAME = "deviceName";
	// 设备方位描述(物理位置)
	private static final String POSITIONNAME = "positionName";
	// 上次传输时间
	private static final String LASTUPDATETIME = "lastUpdateTime";

	/**
	 * Shared instance created lazily by getInstance and dropped by clearObject.
	 */
	private static DeviceDBUtil instance = null;

	/**
	 * Builds the instance only on the first call; later calls return the same object and ignore
	 * the context passed in.
	 */
	static public DeviceDBUtil getInstance(Context pContext) {
		if (instance == null) {

			instance = new DeviceDBUtil(pContext);
		}
		return instance;
	}

	/**
	 * After this, the next getInstance call constructs a fresh instance with the context it is
	 * given.
	 */
	public static void clearObject() {
		instance = null;
	}
	
	public DeviceDBUtil(Context context) {
		super(context);
	}

	@Override
	public String getTableName() {

		return TABLE_NAME;
	}
	
	@Override
	public Map<String, String> createItemNames() {

		// LinkedHashMap keeps insertion order, so iterating the map yields the columns in exactly
		// the order they are put below.
		Map<String, String> itemNamesMap = new LinkedHashMap<String, String>();
		itemNamesMap.put(SERVERSYSTEMID, "INTEGER");
		itemNamesMap.put(CUSTOMERID, "INTEGER");
		itemNamesMap.put(DEFENDAREAID, "INTEGER");
		itemNamesMap.put(PLATCODE, "INTEGER");
		itemNamesMap.put(HOSTCODE, "VARCHAR");
		itemNamesMap.put(RESOURCEIDX, "INTEGER");
		itemNamesMap.put(DEVICECODE, "VARCHAR");
		itemNamesMap.put(RESOURCETYPE, "VARCHAR");
		itemNamesMap.put(DEVICETYPE, "VARCHAR");
		itemNamesMap.put(DEVICENAME, "VARCHAR");
		itemNamesMap.put(POSITIONNAME, "VARCHAR");
		itemNamesMap.put(LASTUPDATETIME, "LONG");

		return itemNamesMap;
	}

	@Override
	public String getSystemidPrimarykey() {

		return SYSTEMID_PRIMARYKEY;
	}
	
	
	//add a list of DeviceInfo in to db.
	public synchronized void insertDeviceList(List<DeviceInfo> list){
		// Starts as null so the finally block can tell whether getWritableDatabase returned a
		// handle before ending a transaction on it.
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// Every device in the list goes into this one transaction; an empty list opens and
			// commits a transaction that writes no rows.
			db.beginTransaction();
			for (DeviceInfo info : list) {
				// A new ContentValues per device keeps values from the previous row out of this
				// insert.
				ContentValues cv = new ContentValues();

				cv.put(SERVERSYSTEMID, info.getServerSystemId());
				cv.put(CUSTOMERID, info.getCustomerId());
				cv.put(DEFENDAREAID, info.getDefendareaId());
				cv.put(PLATCODE, info.getPlatCode());
				cv.put(HOSTCODE, info.getHostCode());
				cv.put(RESOURCEIDX, info.getResourceIdx());
				cv.put(DEVICECODE, info.getDeviceCode());
				cv.put(RESOURCETYPE, info.getResourceType());
				cv.put(DEVICETYPE, info.getDeviceType());
				cv.put(DEVICENAME, info.getDeviceName());
				cv.put(POSITIONNAME, info.getPositionName());
				cv.put(LASTUPDATETIME, info.getLastUpdateTime());

				db.insert(TABLE_NAME, null, cv);
			}

			// Reached only when the whole loop finished; without this mark, endTransaction rolls
			// the batch back.
			db.setTransactionSuccessful();

		} catch (Exception e) {
			// insert failures are ignored; the transaction is rolled back
		} finally {
			if (db != null) {
				// endTransaction commits if the transaction was marked successful and rolls back
				// otherwise; the handle is closed right after.
				db.endTransaction();
				db.close();
			}
		}

	}
	

	// return total device list
	public synchronized List<DeviceInfo> getAllDevicesList() {
		// Stays empty and is returned as is when the table has no rows.
		List<DeviceInfo> list = new ArrayList<DeviceInfo>();

		String sql = "select * from " + TABLE_NAME;

		SQLiteDatabase db = getWritableDatabase();

		Cursor c = db.rawQuery(sql, new String[] {});

		while (c.moveToNext()) {

			int systemId = c.getInt(c.getColumnIndex(SYSTEMID_PRIMARYKEY));

			int serverSystemId = c.getInt(c.getColumnIndex(SERVERSYSTEMID));
			int customerId = c.getInt(c.getColumnIndex(CUSTOMERID));
			int defendareaId = c.getInt(c.getColumnIndex(DEFENDAREAID));
			String platCode = c.getString(c.getColumnIndex(PLATCODE));
			String hostCode = c.getString(c.getColumnIndex(HOSTCODE));
			int resourceIdx = c.getInt(c.getColumnIndex(RESOURCEIDX));
			String deviceCode = c.getString(c.getColumnIndex(DEVICECODE));
			String resourceType = c.getString(c.getColumnIndex(RESOURCETYPE));
			String deviceType = c.getString(c.getColumnIndex(DEVICETYPE));
			String deviceName = c.getString(c.getColumnIndex(DEVICENAME));
			String positionName = c.getString(c.getColumnIndex(POSITIONNAME));
			long lastUpdateTime = c.getLong(c.getColumnIndex(LASTUPDATETIME));

			// The DeviceInfo is built from the columns in constructor order; the local primary key
			// is not passed in.
			DeviceInfo info = new DeviceInfo(serverSystemId, customerId, defendareaId, platCode, hostCode, resourceIdx,
					deviceCode, resourceType, deviceType, deviceName, positionName, lastUpdateTime);

			list.add(info);

		}

		// Only the cursor is closed here; the database handle is left open.
		c.close();

		return list;
	}
	
	//return video list
	public synchronized List<DeviceInfo> getAllVideoList() {
		List<DeviceInfo> list = new ArrayList<DeviceInfo>();

		String sql = "select * from " + TABLE_NAME +" where deviceType=? ";

		SQLiteDatabase db = getWritableDatabase();

		// D0002 is bound as a query parameter, so only rows whose deviceType equals it exactly are
		// returned.
		Cursor c = db.rawQuery(sql, new String[] { "D0002" });

		while (c.moveToNext()) {

			int systemId = c.getInt(c.getColumnIndex(SYSTEMID_PRIMARYKEY));

			int serverSystemId = c.getInt(c.getColumnIndex(SERVERSYSTEMID));
			int customerId = c.getInt(c.getColumnIndex(CUSTOMERID));
			int defendareaId = c.getInt(c.getColumnIndex(DEFENDAREAID));
			String platCode = c.getString(c.getColumnIndex(PLATCODE));
			String hostCode = c.getString(c.getColumnIndex(HOSTCODE));
			int resourceIdx = c.getInt(c.getColumnIndex(RESOURCEIDX));
			String deviceCode = c.getString(c.getColumnIndex(DEVICECODE));
			String resourceType = c.getString(c.getColumnIndex(RESOURCETYPE));
			String deviceType = c.getString(c.getColumnIndex(DEVICETYPE));
			String deviceName = c.getString(c.getColumnIndex(DEVICENAME));
			String positionName = c.getString(c.getColumnIndex(POSITIONNAME));
			long lastUpdateTime = c.getLong(c.getColumnIndex(LASTUPDATETIME));

			DeviceInfo info = new DeviceInfo(serverSystemId, customerId, defendareaId, platCode, hostCode, resourceIdx,
					deviceCode, resourceType, deviceType, deviceName, positionName, lastUpdateTime);

			list.add(info);

		}

		c.close();

		return list;
	}
	
	//return alarm device list according host code, contain other tpye device
	public synchronized List<DeviceInfo> getAlarmDeviceListByHostCode(String mHostCode) {
		List<DeviceInfo> list = new ArrayList<DeviceInfo>();

		String sql = "select * from " + TABLE_NAME +" where hostCode=? ";

		SQLiteDatabase db = getWritableDatabase();

		// The host code is bound as a parameter and matched by exact equality.
		Cursor c = db.rawQuery(sql, new String[] { mHostCode });

		while (c.moveToNext()) {

			int serverSystemId = c.getInt(c.getColumnIndex(SERVERSYSTEMID));
			int customerId = c.getInt(c.getColumnIndex(CUSTOMERID));
			int defendareaId = c.getInt(c.getColumnIndex(DEFENDAREAID));
			String platCode = c.getString(c.getColumnIndex(PLATCODE));
			String hostCode = c.getString(c.getColumnIndex(HOSTCODE));
			int resourceIdx = c.getInt(c.getColumnIndex(RESOURCEIDX));
			String deviceCode = c.getString(c.getColumnIndex(DEVICECODE));
			String resourceType = c.getString(c.getColumnIndex(RESOURCETYPE));
			String deviceType = c.getString(c.getColumnIndex(DEVICETYPE));
			String deviceName = c.getString(c.getColumnIndex(DEVICENAME));
			String positionName = c.getString(c.getColumnIndex(POSITIONNAME));
			long lastUpdateTime = c.getLong(c.getColumnIndex(LASTUPDATETIME));
		    //exclude D0001 and video (D0002) devices
			if(!deviceType.equals("D0001")&&!deviceType.equals("D0002")){
				DeviceInfo info = new DeviceInfo(serverSystemId, customerId, defendareaId, platCode, hostCode,
						resourceIdx, deviceCode, resourceType, deviceType, deviceName, positionName, lastUpdateTime);
				list.add(info);
			}

		}

		c.close();

		return list;
	}

	
	//get lastest update time VALUE in device table.
	public synchronized long getLastUpdateTime() {
		// Starting value of 0 is returned when the table is empty or no stored time exceeds 0.
		long latestTime = 0;
		String sql = "select * from " + TABLE_NAME;

		SQLiteDatabase db = getWritableDatabase();

		Cursor c = db.rawQuery(sql, new String[] {});

		while (c.moveToNext()) {
			long lastUpdateTime = c.getLong(c
					.getColumnIndex(LASTUPDATETIME));

			// Example: rows with times 100, 250 and 180 leave latestTime at 250 after the scan.
			if(lastUpdateTime>latestTime)latestTime=lastUpdateTime;

		}

		c.close();

		return latestTime;
	}
	
	public synchronized void deleteAll(){
		SQLiteDatabase db = getWritableDatabase();
		// A null where clause removes every row; the table itself remains.
		db.delete(TABLE_NAME, null, null);
		db.close();
	}
	
	

}
