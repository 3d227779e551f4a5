/*
 * Wraps one SQLiteDatabase handle in mDatabase for subclasses. _open must succeed before anything
 * else; _createTable runs DDL on that handle, the insert, update and delete helpers change rows,
 * the _getData and _getDataLimit queries hand back cursors, and _close releases the handle and
 * clears the field. Most failures come back as return values: false from _open and _createTable,
 * -1 from the row helpers, null from the queries. _insertData adds a duplicate check for two table
 * names and returns -1 when a matching row already exists.
 */
package com.zalritix.istouch.client.screenmoving.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Locale;

public class SQLDatabase {

    private final static String TAG = SQLDatabase.class.getSimpleName();

    /**
     * Null until _open succeeds, and again after _close or a failed open; every helper works on
     * this single handle.
     */
    private SQLiteDatabase mDatabase = null;

    public SQLDatabase() {
        Log.d(TAG, "SQLDatabase() start");
        Log.d(TAG, "SQLDatabase() end");
        return;
    }

    /**
     * Returns true only when the named database was opened or created; a null context or an empty
     * name fails at once, and an SQLException leaves mDatabase null.
     */
    protected boolean _open(Context context, String db) {
        Log.d(TAG, "_open() start");

        boolean result = false;

        do {
            if ((null == context) || (null == db) || (0 >= db.length())) {
                Log.e(TAG, "_open(): context or db is null");
                break;
            }

            // Open or Create DB
            try {
                mDatabase = context.openOrCreateDatabase(db, SQLiteDatabase.CREATE_IF_NECESSARY, null);
                if (null != mDatabase) {
                    mDatabase.setLocale(Locale.getDefault());
                    mDatabase.setLockingEnabled(true);

                    // Specify the version
                    mDatabase.setVersion(1);

                    result = true;
                } else {
                    Log.e(TAG, "_open(): openOrCreateDatabase() failed.");
                }
            } catch (SQLException e) {
                e.printStackTrace();
                mDatabase = null;
                result = false;
            }
        } while (false);

        Log.d(TAG, "_open() end");
        return result;
    }

    /**
     * With no open database this only logs; a handle already closed, as _createTable does on
     * failure, is not closed again, but the field is still cleared.
     */
    protected void _close() {
        Log.d(TAG, "_close() start");

        if (null == mDatabase) {
            Log.e(TAG, "_close(): mDatabase is null");
        } else {
            if (mDatabase.isOpen()) {
                mDatabase.close();
            }
            mDatabase = null;
        }

        Log.d(TAG, "_close() end");
        return;
    }

    /**
     * Executes one SQL statement on the open handle (WatchedRecord passes its CREATE TABLE IF NOT
     * EXISTS); on an SQLException the handle is closed, though mDatabase keeps the closed object
     * until _close.
     */
    protected boolean _createTable(String execSql) {
        Log.d(TAG, "_createTable() start");

        boolean result = false;

        do {
            if (null == execSql) {
                Log.e(TAG, "_createTable(): execSql is null");
                break;
            }

            if (null == mDatabase) {
                Log.e(TAG, "_createTable(): mDatabase is null");
                break;
            }

            try {
                mDatabase.execSQL(execSql);
                result = true;
            } catch (SQLException e) {
                e.printStackTrace();
                mDatabase.close();
                result = false;
            }
        } while (false);

        Log.d(TAG, "_createTable() end");
        return result;
    }

    /**
     * Returns the new row id, or -1 for bad arguments, no open database, a failed insert or a
     * duplicate found by the checks below; the value alone cannot tell a duplicate from a failure.
     */
    protected long _insertData(String table, ContentValues data) {
        Log.d(TAG, "_insertData() start");

        long id = -1;

        do {
            if (null == table || table.length() <= 0 || null == data || data.size() <= 0) {
                Log.e(TAG, "_insertData(): table or data is null");
                break;
            }
            if (null == mDatabase || null == data || data.size() <= 0) {
                Log.e(TAG, "_insertData(): mDatabase is null");
                break;
            }

            Log.i(TAG, "table=" + table);
            // insert data
            if (table.equalsIgnoreCase("ChannelHistoryTable")) {
                // For ChannelHistoryTable, an existing row with the same channelID blocks the
                // insert: inserting channelID 5 twice stores one row and the second call returns
                // -1.
                Cursor cr = mDatabase.query(table, new String[] {
                    "channelID"
                }, "channelID = ?", new String[] {
                    data.getAsString("channelID")
                }, null, null, null);

                if ((cr == null) || (cr.getCount() == 0)) {
                    id = mDatabase.insert(table, null, data);
                } else {
                    id = -1;
                }
                if (cr != null) {
                    cr.close();
                }
            } else if (table.equalsIgnoreCase("WatchedRecordTable")) {
                // table should not contains repeated data
                Cursor cr = mDatabase.query(table, new String[] {
                    "epgId"
                }, "epgId = ? and playinfoid = ?", new String[] {
                    data.getAsString("epgId"), data.getAsString("playinfoid")
                }, null, null, null);

                // The duplicate test uses the table's key (epgId, playinfoid), so a row with the
                // same epgId but another playinfoid is inserted.
                if ((cr == null) || (cr.getCount() == 0)) {
                    id = mDatabase.insert(table, null, data);
                } else {
                    // A duplicate pair returns -1 without touching the stored row;
                    // WatchedRecord.updateDataItem treats that -1 as the cue to update instead.
                    id = -1;
                }
                if (cr != null) {
                    cr.close();
                }
            } else {
                // Other tables get no pre-check, so duplicates are left to the table's own
                // constraints, where SQLiteDatabase.insert reports a conflict as -1.
                id = mDatabase.insert(table, null, data);
            }
        } while (false);

        Log.d(TAG, "_insertData() end");
        return id;
    }

    /**
     * Returns the number of rows changed, 0 when where matches nothing, or -1 for an empty table
     * name or empty values; any exception from the update, including one raised when no database
     * is open, is caught and also gives -1.
     */
    protected long _updateData(String table, ContentValues data, String where, String[] whereArgs) {
        Log.d(TAG, "_updateData() start");

        long result = -1;

        do {
            if (null == table || table.length() <= 0 || data == null || data.size() <= 0) {
                Log.e(TAG, "_updateData(): table or data is null");
                break;
            }

            try {
                result = mDatabase.update(table, data, where, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
                result = -1;
            }

        } while (false);

        Log.d(TAG, "_updateData() end");

        return result;
    }

    /**
     * A null where deletes every row; the return value is whatever SQLiteDatabase.delete reports,
     * or -1 for an empty table name or a caught exception.
     */
    protected long _deleteData(String table, String where, String[] args) {
        Log.d(TAG, "_deleteData() start");

        long result = -1;

        do {
            if (null == table || table.length() <= 0) {
                Log.e(TAG, "_deleteData(): table or data is null");
                break;
            }

            try {
                result = mDatabase.delete(table, where, args);
            } catch (Exception e) {
                e.printStackTrace();
                result = -1;
            }

        } while (false);

        Log.d(TAG, "_deleteData() end result = " + result);

        return result;
    }

    /**
     * Returns a cursor over every column and row of the table, or null for an empty name or a
     * failed query; the caller owns a non-null cursor and must close it.
     */
    protected Cursor _getData(String table) {
        Log.d(TAG, "_getData() start");

        Cursor cursor = null;
        boolean result = false;

        do {
            if (null == table || table.length() <= 0) {
                Log.e(TAG, "_getData(): table is null");
                break;
            }

            try {
                cursor = mDatabase.query(table, null, null, null, null, null, null);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

            if (!result) {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } while (false);

        Log.d(TAG, "_getData() end");

        return cursor;
    }

    /**
     * The argument order differs from the query call: limit comes before orderBy here, so (TABLE,
     * "10", "collectionTime desc") yields at most ten rows sorted by collectionTime descending.
     */
    protected Cursor _getDataLimit(String table, String limit, String orderBy) {
        Log.d(TAG, "_getData() start");

        Cursor cursor = null;
        boolean result = false;

        do {
            if (null == table || table.length() <= 0) {
                Log.e(TAG, "_getData(): table is null");
                break;
            }

            try {
                cursor = mDatabase.query(table, null, null, null, null, null, orderBy, limit);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

            if (!result) {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } while (false);

        Log.d(TAG, "_getData() end");

        return cursor;
    }

    /**
     * Same as the three-argument form with no limit, so every row comes back in orderBy order;
     * WatchedRecord.getDataList depends on this.
     */
    protected Cursor _getDataLimit(String table, String orderBy) {
        Log.d(TAG, "_getData() start");

        Cursor cursor = null;
        boolean result = false;

        do {
            if (null == table || table.length() <= 0) {
                Log.e(TAG, "_getData(): table is null");
                break;
            }

            try {
                cursor = mDatabase.query(table, null, null, null, null, null, orderBy, null);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

            if (!result) {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } while (false);

        Log.d(TAG, "_getData() end");

        return cursor;
    }

    /**
     * selection is spliced into the SQL with no bound arguments, so the caller must escape any
     * values in it, as WatchedRecord.getDataPoint does with sqlEscapeString.
     */
    protected Cursor _getData(String table, String selection) {
        Log.d(TAG, "_getData() start");

        Cursor cursor = null;
        boolean result = false;

        do {
            if (null == table || table.length() <= 0) {
                Log.e(TAG, "_getData(): table is null");
                break;
            }

            try {
                cursor = mDatabase.query(table, null, selection, null, null, null, null);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

            if (!result) {
                if (null != cursor && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } while (false);

        Log.d(TAG, "_getData() end");

        return cursor;
    }
}
