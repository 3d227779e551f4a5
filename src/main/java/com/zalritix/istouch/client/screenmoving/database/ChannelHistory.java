/*
 * Keeps, in a SQLite table, the time each channel was last selected, using the helper methods of
 * the SQLDatabase base class. Callers first call open with a Context, which opens HistoryDatabase
 * through _open and runs the CREATE TABLE IF NOT EXISTS statement. After that they can read the
 * list newest first or store an item, and they call close at the end. Because channelID is the
 * primary key, storing a channel that is already present becomes an update of its time, so the
 * table holds at most one row per channel.
 */
package com.zalritix.istouch.client.screenmoving.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel history stored in HistoryDatabase: one row per channel, time holds the last selection
 * in milliseconds.
 */
public class ChannelHistory extends SQLDatabase {

    private static final String TAG = ChannelHistory.class.getSimpleName();

    private static final String DATABASE = "HistoryDatabase";

    private static final String TABLE = "ChannelHistoryTable";

    /**
     * IF NOT EXISTS lets open run on every start without failing once the table is there;
     * channelID as INTEGER PRIMARY KEY is what makes a second insert of the same channel fail.
     */
    static private final String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ChannelHistoryTable(channelID INTEGER PRIMARY KEY, time LONG);";

    public static class ChannelHistoryItem {
        public int mChannelID = -1;
        public long mTime = 0;
    }

    public ChannelHistory() {
        Log.d(TAG, "ChannelHistory() start");
        Log.d(TAG, "ChannelHistory() end");
        return;
    }

    public boolean open(Context context) {
        Log.d(TAG, "open() start");

        boolean result = false;

        // do/while(false) lets each failed step break straight to the single log and return at the
        // end.
        do {
            if (null == context) {
                Log.e(TAG, "open(): context is null!");
                result = false;
                break;
            }

            // Open DB
            result = _open(context, DATABASE);
            // If the database does not open, table creation is skipped and false is returned.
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
     * Newest first.
     */
    public List<ChannelHistoryItem> getDataList() {
        Log.d(TAG, "getDataList() start");
        List<ChannelHistoryItem> list = new ArrayList<ChannelHistoryItem>();
        // _getDataLimit is given only the table and the order clause, so rows come back largest
        // time first.
        Cursor cursor = _getDataLimit(TABLE, "time desc");
        if (null != cursor) {
            // Column indexes are looked up once, before the loop, rather than for every row.
            int nColumnChannelID = cursor.getColumnIndex("channelID");
            int nColumnTime = cursor.getColumnIndex("time");
            while (cursor.moveToNext()) {
                ChannelHistoryItem item = new ChannelHistoryItem();
                item.mChannelID = cursor.getInt(nColumnChannelID);
                item.mTime = cursor.getLong(nColumnTime);
                list.add(item);
            }
            // Closed after all rows are copied, so the returned items do not depend on the cursor.
            cursor.close();
        } else {
            // A null cursor yields an empty list, not null, so callers can iterate without a
            // check.
            Log.e(TAG, "getDataList(): cursor is null!");
        }
        Log.d(TAG, "getDataList() end");

        return list;
    }

    /**
     * Insert-or-update: a channel already stored (insert gives -1) gets its time updated.
     */
    public boolean updateDataItem(ChannelHistoryItem data) {
        Log.d(TAG, "updateDataItem() start");

        boolean result = false;

        long ret = -1;

        do {
            ContentValues content = new ContentValues();
            content.put("channelID", data.mChannelID);
            content.put("time", data.mTime);

            // Example: storing channel 5 at time 2000 when channel 5 already has time 1000 makes
            // this insert give -1, and the update below then sets its time to 2000.
            ret = _insertData(TABLE, content);

            if (ret == -1) {
                ret = _updateData(TABLE, content, "channelID=?", new String[] {
                    String.valueOf(data.mChannelID)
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
}
