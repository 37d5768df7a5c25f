/*
 * Keeps request records in the RequestCache table and hands them back oldest first. Each row holds
 * request XML, a target URL, a local file path, a remote file URL, a delete flag and a creation
 * time. insertRequestCacheInfo adds a row and returns its row id, and getRequestCacheInfo returns
 * the oldest row as a map. update moves a row behind the others by resetting its time to now, and
 * deleteRequestCacheInfo removes a row by SysID. The shared instance and the table-description
 * overrides follow the same pattern as MessageDBUtil.
 */
package com.evdatia.cloudvision.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestCacheDBUtil extends DBUtil {

    public static final String TABLE_NAME = "RequestCache";

    private static final String SYSTEMID_PRIMARYKEY = "SysID";

    private static final String REQUESTXML = "requestxml";

    private static final String REQUESTURL = "requesturl";

    private static final String FILEURL = "fileurl";
    
    private static final String OSSFILEURL = "ossfileurl";

    private static final String ISDELFILE = "isdelfile";

    private static final String CREATDATE = "createdate";
    

    private static RequestCacheDBUtil instance = null;

    public RequestCacheDBUtil(Context context) {
        super(context);
    }

    /**
     * Returns one shared instance built from the first context; after clearObject, the next call
     * builds a fresh one.
     */
    public static RequestCacheDBUtil getInstance(Context pContext) {
        if(instance == null) {
            instance = new RequestCacheDBUtil(pContext);
        }
        return instance;
    }
    public static void clearObject(){
        instance = null;
    }

    @Override
    public Map<String, String> createItemNames() {

        Map<String, String> map = new LinkedHashMap<String, String>();

        map.put(REQUESTXML, "VARCHAR"); //Xml串
        map.put(REQUESTURL, "VARCHAR"); //请求HttpUrl
        map.put(FILEURL, "VARCHAR"); //附件本地save路径
        map.put(OSSFILEURL, "VARCHAR"); //OSS上的文件URL
        map.put(ISDELFILE, "BOOLEAN");
        map.put(CREATDATE, "LONG");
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


    /**
     * Returns only the row with the oldest createdate, or null when the table is empty. SQLite
     * matches column names without regard to case, so CreateDate in the query names the createdate
     * column. The map keys differ from the column names: column requestxml is read as
     * "RequestXml", and IsDelFile comes back as an Integer from the stored 1 or 0.
     */
    public synchronized Map<String, Object> getRequestCacheInfo(){
        String sql = "select * from " + TABLE_NAME+" ORDER BY CreateDate ";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{});
        Map<String, Object> map = null;
        if(cursor.moveToFirst()){
            map = new HashMap<String, Object>();
            map.put("SysID", cursor.getString(cursor.getColumnIndex(SYSTEMID_PRIMARYKEY)));
            map.put("RequestXml", cursor.getString(cursor.getColumnIndex(REQUESTXML)));
            map.put("RequestUrl", cursor.getString(cursor.getColumnIndex(REQUESTURL)));
            map.put("FileUrl", cursor.getString(cursor.getColumnIndex(FILEURL)));
            map.put("OssFileUrl", cursor.getString(cursor.getColumnIndex(OSSFILEURL)));
            map.put("IsDelFile", cursor.getInt(cursor.getColumnIndex(ISDELFILE)));
        }
        cursor.close();
        return map;
    }

    public synchronized void deleteRequestCacheInfo(String SysID){
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, " "+SYSTEMID_PRIMARYKEY+" = ?", new String[]{SysID});
    }

    /**
     * Sets the row's creation time to the current time in milliseconds, which sorts it after older
     * rows in getRequestCacheInfo. For example, with rows created at 100 and 200, updating the
     * first one to 300 makes the 200 row the next one returned.
     */
    public synchronized void update(String SysID){
        String whereClause = " "+SYSTEMID_PRIMARYKEY+" = ?";
        String[] whereArgs = {SysID};
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(CREATDATE, new Date().getTime());
            db.update(TABLE_NAME, cv, whereClause, whereArgs);
            db.close();
        }catch (Exception e){

        }

    }
    public synchronized int insertRequestCacheInfo(String requestXml,String reqeustUrl,String fileUrl,String ossFileUrl,boolean isDelFile){
        int rowId = 0;
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(REQUESTXML, requestXml);
            cv.put(REQUESTURL, reqeustUrl);
            cv.put(FILEURL, fileUrl);
            cv.put(OSSFILEURL, ossFileUrl);
            cv.put(ISDELFILE, isDelFile);
            cv.put(CREATDATE, new Date().getTime());
            db.insert(TABLE_NAME, null, cv);
            // last_insert_rowid() reports the rowid of the insert just made on this connection.
            // Selecting it from the table repeats that value once per row, so only the first one
            // is read.
            Cursor cursor= db.rawQuery("select last_insert_rowid() from "+TABLE_NAME,null);
            if(cursor.moveToFirst()){
                rowId = cursor.getInt(0);
            }
            cursor.close();
        }catch (Exception e){
            // An exception anywhere in the insert or the lookup makes the method return 0.
            rowId = 0;
        }
        return rowId;
    }



}
