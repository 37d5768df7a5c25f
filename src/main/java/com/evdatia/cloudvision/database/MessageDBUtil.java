/*
 * Stores pushed message records in the Message table and reads them back through one shared
 * instance that getInstance builds and clearObject drops. Three overrides give the base class the
 * table name, the key column and the column-to-type map. Every data method opens the database
 * through the inherited getWritableDatabase and is synchronized on the instance, so calls from
 * different threads run one at a time. Rows are matched to incoming MessageInfo objects by server
 * id, not by the local key: insertMessageInfo skips ids that isExist already finds, while the
 * update and delete methods find their rows by that id.
 */
package com.evdatia.cloudvision.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdatia.cloudvision.entity.MessageInfo;
import com.evdatia.cloudvision.tools.CommonTool;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MessageDBUtil extends DBUtil {

	private static final String TABLE_NAME = "Message";

	private static final String SYSTEMID_PRIMARYKEY = "systemId";

	private static final String SERVERSYSTEMID = "serverSystemId";

	private static final String TITLE = "title";

	private static final String CONTENT = "content";

	private static final String ISMEDIA = "isMedia";

	private static final String PUSHURL = "pushUrl";

    private static final String TIME = "time";

    private static final String TYPEID = "typeId";

    private static final String TYPENAME = "typeName";

    private static final String DETAILTYPEID = "detailTypeId";

    private static final String DETAILTYPENAME = "detailTypeName";

    private static final String AUTHOR = "author";
    
    private static final String STATE = "state";
	
	/**
	 * Holds the instance that getInstance hands out; it is null until the first call and becomes
	 * null again after clearObject.
	 */
	private static MessageDBUtil instance = null;

	public MessageDBUtil(Context context) {
		super(context);
	}

	/**
	 * Builds the instance from the first context passed in; later calls return that same object
	 * and ignore their argument until clearObject resets the field.
	 */
	public static MessageDBUtil getInstance(Context pContext) {
		if(instance == null) {
			instance = new MessageDBUtil(pContext);
		}
		return instance;
	}
	public static void clearObject(){
		instance = null;
	}

	/**
	 * Lists every non-key column with its SQL type name, and the LinkedHashMap keeps the order of
	 * the put calls, from serverSystemId to state. The key column is not in the map;
	 * getSystemidPrimarykey names it separately.
	 */
	@Override
	public Map<String, String> createItemNames() {

		Map<String, String> map = new LinkedHashMap<String, String>();
		
		map.put(SERVERSYSTEMID, "INTEGER");
		map.put(TITLE, "VARCHAR");
		map.put(CONTENT, "VARCHAR");
		map.put(ISMEDIA, "BOOLEAN");
		map.put(PUSHURL, "VARCHAR");
		map.put(TIME, "LONG");
		map.put(TYPEID, "INTEGER");
		map.put(TYPENAME, "VARCHAR");
		map.put(DETAILTYPEID, "INTEGER");
		map.put(DETAILTYPENAME, "VARCHAR");
		map.put(AUTHOR, "VARCHAR");
		map.put(STATE, "INTEGER");
		return map;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String getSystemidPrimarykey() {
		return SYSTEMID_PRIMARYKEY;
	}
	// Inserts only when no row with the same server id exists yet
	public synchronized void insertMessageInfo(MessageInfo info){
		// isExist is synchronized on this same object, and Java monitors are reentrant, so calling
		// it here does not block.
		if(!isExist(info)){
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(SERVERSYSTEMID, info.getServerSystemId());
			cv.put(TITLE, info.getTitle());
			cv.put(CONTENT, info.getContent());
			// ContentValues keeps isMedia as a Boolean, which is bound to SQLite as 1 or 0; the
			// read methods turn it back with CommonTool.opIntToBoolean.
			cv.put(ISMEDIA, info.isMedia());
			cv.put(PUSHURL, info.getPushUrl());
			cv.put(TIME, info.getTime());
			cv.put(TYPEID, info.getTypeId());
			cv.put(TYPENAME, info.getTypeName());
			cv.put(DETAILTYPEID, info.getDetailTypeId());
			cv.put(DETAILTYPENAME, info.getDetailTypeName());
			cv.put(AUTHOR, info.getAuthor());
			cv.put(STATE, info.getState());
			db.insert(TABLE_NAME, null, cv);
			db.close();
		}
	}
	/**
	 * Rewrites every column of existing rows, matching each item to a row by server id, and items
	 * with no matching row are not inserted. All updates share one transaction. An exception on
	 * any item skips setTransactionSuccessful, so endTransaction rolls all of them back: if the
	 * third of five items fails, none of the five changes is kept.
	 */
	public synchronized void updatePushList(List<MessageInfo> list){
		
		SQLiteDatabase db = null;
		try {
            db = getWritableDatabase();
            db.beginTransaction();
            for(MessageInfo info:list){
                ContentValues cv = new ContentValues();
    			cv.put(SERVERSYSTEMID, info.getServerSystemId());
    			cv.put(TITLE, info.getTitle());
    			cv.put(CONTENT, info.getContent());
    			cv.put(ISMEDIA, info.isMedia());
    			cv.put(PUSHURL, info.getPushUrl());
    			cv.put(TIME, info.getTime());
    			cv.put(TYPEID, info.getTypeId());
    			cv.put(TYPENAME, info.getTypeName());
    			cv.put(DETAILTYPEID, info.getDetailTypeId());
    			cv.put(DETAILTYPENAME, info.getDetailTypeName());
    			cv.put(AUTHOR, info.getAuthor());
    			cv.put(STATE, info.getState());
                db.update(TABLE_NAME, cv, SERVERSYSTEMID+" = ?", new String[]{info.getServerSystemId()+""});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
	}
	/**
	 * Does the same column rewrite as updatePushList for a single item, without a transaction; if
	 * no row has that server id, the table is left unchanged.
	 */
	public synchronized void updateMessageInfo(MessageInfo info){
		SQLiteDatabase	db = null;
		try {
			db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(SERVERSYSTEMID, info.getServerSystemId());
			cv.put(TITLE, info.getTitle());
			cv.put(CONTENT, info.getContent());
			cv.put(ISMEDIA, info.isMedia());
			cv.put(PUSHURL, info.getPushUrl());
			cv.put(TIME, info.getTime());
			cv.put(TYPEID, info.getTypeId());
			cv.put(TYPENAME, info.getTypeName());
			cv.put(DETAILTYPEID, info.getDetailTypeId());
			cv.put(DETAILTYPENAME, info.getDetailTypeName());
			cv.put(AUTHOR, info.getAuthor());
			cv.put(STATE, info.getState());
			db.update(TABLE_NAME, cv, SERVERSYSTEMID+" = ?", new String[]{info.getServerSystemId()+""});
		}catch (Exception e){
			
		}finally {
			if(db!=null){
				db.close();
			}
		}
	}
	/**
	 * Reads every row with the highest local key first, because the query sorts on the key column
	 * in descending order. Each row is rebuilt into a MessageInfo in the constructor's argument
	 * order. An empty table gives an empty list, never null.
	 */
	public synchronized LinkedList<MessageInfo> getAllMessageList(){
		LinkedList<MessageInfo> mPushs = new LinkedList<MessageInfo>();
		String sql = "select * from " + TABLE_NAME+" order by "+ SYSTEMID_PRIMARYKEY+" desc";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{});
		while(cursor.moveToNext()){
			int serverSystemId = cursor.getInt(cursor.getColumnIndex(SERVERSYSTEMID));
			String title = cursor.getString(cursor.getColumnIndex(TITLE));
			String content = cursor.getString(cursor.getColumnIndex(CONTENT));
			boolean isMedia = CommonTool.opIntToBoolean(cursor.getInt(cursor.getColumnIndex(ISMEDIA)));
			String pushUrl = cursor.getString(cursor.getColumnIndex(PUSHURL));
			long time = cursor.getLong(cursor.getColumnIndex(TIME));
            int typeId = cursor.getInt(cursor.getColumnIndex(TYPEID));
            String typeName = cursor.getString(cursor.getColumnIndex(TYPENAME));
            int detailTypeId = cursor.getInt(cursor.getColumnIndex(DETAILTYPEID));
            String detailTypeName = cursor.getString(cursor.getColumnIndex(DETAILTYPENAME));
            String author = cursor.getString(cursor.getColumnIndex(AUTHOR));
            int state = cursor.getInt(cursor.getColumnIndex(STATE));
			MessageInfo message = new MessageInfo(serverSystemId, title, content, isMedia, pushUrl, time, typeId, typeName, detailTypeId, detailTypeName, author, state);
			mPushs.add(message);
		}
		cursor.close();
		return mPushs;
	}
	/**
	 * Uses the same row mapping as getAllMessageList, limited to rows whose typeId equals the
	 * argument. The string argument is converted to the column's INTEGER affinity before the
	 * comparison, so "3" matches rows stored with 3.
	 */
	public synchronized LinkedList<MessageInfo> getMessageListByTypeId(String typeid){
		LinkedList<MessageInfo> mPushs = new LinkedList<MessageInfo>();
		String sql = "select * from " + TABLE_NAME+" where "+TYPEID+"=? " + " order by "+ SYSTEMID_PRIMARYKEY+" desc";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{typeid});
		while(cursor.moveToNext()){
			int serverSystemId = cursor.getInt(cursor.getColumnIndex(SERVERSYSTEMID));
			String title = cursor.getString(cursor.getColumnIndex(TITLE));
			String content = cursor.getString(cursor.getColumnIndex(CONTENT));
			boolean isMedia = CommonTool.opIntToBoolean(cursor.getInt(cursor.getColumnIndex(ISMEDIA)));
			String pushUrl = cursor.getString(cursor.getColumnIndex(PUSHURL));
			long time = cursor.getLong(cursor.getColumnIndex(TIME));
            int typeId = cursor.getInt(cursor.getColumnIndex(TYPEID));
            String typeName = cursor.getString(cursor.getColumnIndex(TYPENAME));
            int detailTypeId = cursor.getInt(cursor.getColumnIndex(DETAILTYPEID));
            String detailTypeName = cursor.getString(cursor.getColumnIndex(DETAILTYPENAME));
            String author = cursor.getString(cursor.getColumnIndex(AUTHOR));
            int state = cursor.getInt(cursor.getColumnIndex(STATE));
			MessageInfo message = new MessageInfo(serverSystemId, title, content, isMedia, pushUrl, time, typeId, typeName, detailTypeId, detailTypeName, author, state);
			mPushs.add(message);
		}
		cursor.close();
		return mPushs;
	}
	/**
	 * Removes one row per list item by server id inside a single transaction, so either every
	 * deletion is kept or, after an exception, none are. Items with no matching row remove
	 * nothing.
	 */
	public synchronized void  deleteList(List<MessageInfo> messgaeList){
		
		SQLiteDatabase db = getWritableDatabase();
		try {
            db.beginTransaction();
            for(MessageInfo info:messgaeList){
                db.delete(TABLE_NAME, " "+SERVERSYSTEMID+"=? ", new String[]{info.getServerSystemId()+""});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }
	}
	/**
	 * Counts rows whose state is 1 by stepping through the whole result; the count is 0 when no
	 * row matches.
	 */
	public synchronized int getUnreadMessageNum(){
		int num = 0;
		String sql = "select * from " + TABLE_NAME+" where "+STATE+"=? ";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{"1"});
		while(cursor.moveToNext()){
			num++;
		}
		cursor.close();
		return num;
	}
	/**
	 * Returns true when at least one row has the given server id; the first cursor step is enough
	 * to decide.
	 */
	public synchronized boolean  isExist(MessageInfo info){
		boolean isExist = false;
		String sql = "select * from " + TABLE_NAME+" where "+SERVERSYSTEMID+"=? ";
		SQLiteDatabase db = getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[]{info.getServerSystemId()+""});
		if(cursor.moveToNext()){
			isExist = true;
		}
		cursor.close();
		return isExist;
	}
	/**
	 * A null where clause deletes every row in the Message table; the table itself stays.
	 */
	public synchronized void deleteAll(){
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
		db.close();
	}
}
