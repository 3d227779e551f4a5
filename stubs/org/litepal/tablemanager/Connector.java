/*
 * Stand-in for LitePal's Connector (LitePal is not served by any registry): opens the one SQLite
 * database that all tables of the LitePal stand-in share. There is no litepal.xml: tables are
 * created from the entity classes by DataSupport.
 */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

public class Connector {
    private static final String DATABASE = "litepal.db";
    private static SQLiteDatabase sDatabase;
    private static Context sContext;

    /** Opens (and creates) the shared database of the current application once. */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (sDatabase == null || !sDatabase.isOpen() || sContext != context) {
            sDatabase = context.openOrCreateDatabase(DATABASE, Context.MODE_PRIVATE, null);
            sContext = context;
        }
        return sDatabase;
    }
}
