/*
 * Keeps a playback history in WatchedRecordTable of the HistoryDatabase file, one row per (epgId,
 * playinfoid) pair, through the SQLDatabase helpers. open must succeed first: it opens the file
 * and creates the table if absent, and close releases it. updateDataItem stamps each save with the
 * current time in collectionTime, getDataList returns rows newest first by that time, getDataPoint
 * looks up one row by epgId, and the delete methods remove rows by collectionTime or all at once.
 * Rows map to and from WatchedData objects field by field.
 */
package com.zalritix.istouch.client.screenmoving.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.zalritix.istouch.client.screenmoving.data.WatchedData;

import java.util.ArrayList;
import java.util.List;

public class WatchedRecord extends SQLDatabase {

    private static final String TAG = WatchedRecord.class.getSimpleName();

    private static final String DATABASE = "HistoryDatabase";

    private static final String TABLE = "WatchedRecordTable";

    /**
     * The composite primary key lets one epgId hold several playinfoid rows; IF NOT EXISTS keeps
     * earlier rows when open runs again, and the declared type LONG gives collectionTime numeric
     * affinity in SQLite.
     */
    static private final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS WatchedRecordTable(epgId VARCHAR(10),playinfoid VARCHAR(10),datePoint VARCHAR(10), detailsId INTEGER, playertype VARCHAR(10), picurl VARCHAR(256), title VARCHAR(56), director VARCHAR(256), actor VARCHAR(256), collectionTime LONG, PRIMARY KEY(epgId,playinfoid));";

    public WatchedRecord() {
        Log.d(TAG, "WatchedRecord() start");
        Log.d(TAG, "WatchedRecord() end");
        return;
    }

    /**
     * Returns false for a null context, a failed open or a failed table creation; in the last case
     * _createTable has already closed the handle.
     */
    public boolean open(Context context) {
        Log.d(TAG, "open() start");

        boolean result = false;

        do {
            if (null == context) {
                Log.e(TAG, "open(): context is null!");
                result = false;
                break;
            }

            // Open DB
            result = _open(context, DATABASE);
            if (!result) {
                break;
            }

            // Create Table
            result = _createTable(SQL_CREATE_TABLE);
            if (!result) {
                Log.e(TAG, "open(): _createTable() failed!!");
                break;
            }

        } while (false);

        Log.d(TAG, "open() end");

        return result;
    }

    public void close() {
        Log.d(TAG, "close() start");

        // Close DB
        _close();
        Log.d(TAG, "close() end");
        return;
    }

    /**
     * Returns the first row whose epgId equals the argument, or null when none matches; several
     * rows can share an epgId, one per playinfoid, and which comes first is not ordered. A null
     * epgId becomes epgId=NULL, which matches no row in SQL, so the result is null.
     * mCollectionTime is not read here and stays 0.
     */
    public WatchedData getDataPoint(String epgId) {
        Log.d(TAG, "getDataPoint() start");
        WatchedData item = null;
        // The value is quoted and escaped because _getData passes the selection as raw SQL.
        String section = "epgId=" + (epgId == null ? "NULL" : DatabaseUtils.sqlEscapeString(epgId));
        Cursor cursor = _getData(TABLE, section);
        if ((null != cursor) && (0 < cursor.getCount())) {
            int nColumnProgramSeriesId = cursor.getColumnIndex("epgId");
            int nColumnPlayInfoId = cursor.getColumnIndex("playinfoid");
            int nColumnDatePoint = cursor.getColumnIndex("datePoint");
            int nColumnPlayerType = cursor.getColumnIndex("playertype");
            int nColumnPicurl = cursor.getColumnIndex("picurl");
            int nColumnTitle = cursor.getColumnIndex("title");
            int nColumnDirector = cursor.getColumnIndex("director");
            int nColumnActor = cursor.getColumnIndex("actor");
            int nColumnDetailsId = cursor.getColumnIndex("detailsId");
            item = new WatchedData();
            cursor.moveToFirst();
            item.mEpgId = cursor.getString(nColumnProgramSeriesId);
            item.mObjectId = cursor.getString(nColumnPlayInfoId);
            item.mDatePoint = cursor.getString(nColumnDatePoint);
            item.mDetailsId = cursor.getInt(nColumnDetailsId);
            item.mTitleData.mType = cursor.getString(nColumnPlayerType);
            item.mTitleData.mPicurl = cursor.getString(nColumnPicurl);
            item.mTitleData.mTitle = cursor.getString(nColumnTitle);
            item.mTitleData.mActor = cursor.getString(nColumnActor);
            item.mTitleData.mDirectors = cursor.getString(nColumnDirector);
        } else {
            Log.d(TAG, "cursor is null.");
        }

        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
        Log.d(TAG, "getDataPoint() end");
        return item;
    }

    /**
     * Returns a list in every case, empty when the query fails; rows arrive newest collectionTime
     * first, so the most recently saved entry is element 0.
     */
    public List<WatchedData> getDataList() {
        Log.d(TAG, "getDataList() start");
        List<WatchedData> list = new ArrayList<WatchedData>();
        Cursor cursor = null;
        String sortOrder = "collectionTime desc";
        cursor = _getDataLimit(TABLE, sortOrder);
        if (null != cursor) {
            int rowCount = cursor.getCount();
            int nColumnProgramSeriesId = cursor.getColumnIndex("epgId");
            int nColumnPlayInfoId = cursor.getColumnIndex("playinfoid");
            int nColumnDatePoint = cursor.getColumnIndex("datePoint");
            int nColumnPlayerType = cursor.getColumnIndex("playertype");
            int nColumnPicurl = cursor.getColumnIndex("picurl");
            int nColumnTitle = cursor.getColumnIndex("title");
            int nColumnDirector = cursor.getColumnIndex("director");
            int nColumnActor = cursor.getColumnIndex("actor");
            int nColumnDetailsId = cursor.getColumnIndex("detailsId");
            int nColumnCollectionTime = cursor.getColumnIndex("collectionTime");

            for (int i = 0; i < rowCount; i++) {
                // Checking moveToPosition skips any row the cursor cannot reach instead of reading
                // it.
                if (cursor.moveToPosition(i)) {
                    WatchedData item = new WatchedData();
                    item.mEpgId = cursor.getString(nColumnProgramSeriesId);
                    item.mObjectId = cursor.getString(nColumnPlayInfoId);
                    item.mDatePoint = cursor.getString(nColumnDatePoint);
                    item.mDetailsId = cursor.getInt(nColumnDetailsId);
                    item.mTitleData.mType = cursor.getString(nColumnPlayerType);
                    item.mTitleData.mPicurl = cursor.getString(nColumnPicurl);
                    item.mTitleData.mTitle = cursor.getString(nColumnTitle);
                    item.mTitleData.mActor = cursor.getString(nColumnActor);
                    item.mTitleData.mDirectors = cursor.getString(nColumnDirector);
                    item.mCollectionTime = cursor.getLong(nColumnCollectionTime);
                    list.add(item);
                }
            }

        } else {
            Log.e(TAG, "getDataList(): cursor is null!");
        }

        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
        Log.d(TAG, "getDataList() end");

        return list;
    }

    /**
     * Insert-or-update: insert first, and on -1 (the (epgId, playinfoid) pair already present, or a
     * failed insert) update the row matching both keys. An update that matches no row returns 0,
     * which still counts as success here.
     */
    public boolean updateDataItem(WatchedData data) {
        Log.d(TAG, "updateDataItem() start");

        boolean result = false;

        long ret = -1;

        // One timestamp per call, written on both insert and update, so a resaved entry moves to
        // the front of getDataList; it is also the key deleteDataItems matches on.
        long updatetime = System.currentTimeMillis();

        do {
            ContentValues content = new ContentValues();

            content.put("epgId", data.mEpgId);
            content.put("playinfoid", data.mObjectId);
            content.put("datePoint", data.mDatePoint);
            content.put("detailsId", data.mDetailsId);
            content.put("playertype", data.mTitleData.mType);
            content.put("picurl", data.mTitleData.mPicurl);
            content.put("title", data.mTitleData.mTitle);
            content.put("director", data.mTitleData.mDirectors);
            content.put("actor", data.mTitleData.mActor);
            content.put("collectionTime", updatetime);

            ret = _insertData(TABLE, content);

            if (ret == -1) {
                // The update rewrites every column, keys included with unchanged values, on the
                // row matching both keys; saving epgId A with playinfoid B at time 100 and again
                // at 200 leaves one row with collectionTime 200.
                ret = _updateData(TABLE, content, "epgId=? and playinfoid=?", new String[] {
                        data.mEpgId,
                        data.mObjectId
                });

                if (ret != -1) {
                    result = true;
                } else {
                    Log.e(TAG, "updateDataItem(): _updateData() failed!");
                    result = false;
                    break;
                }
            } else {
                result = true;
            }

        } while (false);

        Log.d(TAG, "updateDataItem() end");

        return result;
    }

    /**
     * Deletes the rows whose collectionTime equals each given value, one delete per element, so
     * two rows saved in the same millisecond are both removed. Returns true when at least one
     * delete did not fail, even if it matched nothing, and false for an empty list.
     */
    public boolean deleteDataItems(ArrayList<Long> array) {
        Log.d(TAG, "deleteDataItems() start");

        boolean result = false;

        long nRet = -1;
        for (int i = 0; i < array.size(); i++) {
            // The value is bound as a string such as "12345"; the column's numeric affinity
            // converts it to a number before comparing, so it matches the stored long.
            nRet = _deleteData(TABLE, "collectionTime=?", new String[] {
                String.valueOf(array.get(i))
            });

            if (nRet != -1) {
                result = true;
            } else {
                Log.e(TAG, "deleteDataItems(): _updateData() failed!");
            }
        }

        Log.d(TAG, "deleteDataItems() end");

        return result;
    }

    /**
     * Clears every row with a null where clause; the result is true unless _deleteData reported
     * -1, so an already empty table also gives true.
     */
    public boolean deleteAllData() {
        Log.d(TAG, "deleteAllData() start");

        boolean result = false;

        long ret = -1;

        ret = _deleteData(TABLE, null, null);

        if (ret != -1) {
            result = true;
        } else {
            Log.e(TAG, "deleteAllData(): _updateData() failed!");
            result = false;
        }

        Log.d(TAG, "deleteAllData() end");

        return result;
    }
}
