/*
 * Stand-in for LitePal's DataSupport (LitePal is not served by any registry): a small mapping of
 * entity classes onto SQLite tables in the shared database of Connector. Table = the class's simple
 * name, created on use from its fields; columns = its non-static fields of simple type (numbers,
 * boolean, String); a field named "id" is the row id, which otherwise is kept here. Conditions are
 * LitePal's form: a where clause with "?" placeholders followed by their values.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.tablemanager.Connector;

public class DataSupport {
    private static final Object LOCK = new Object();
    private long baseObjId;

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids.length == 0) {
            return query(modelClass, new String[0]);
        }
        StringBuilder where = new StringBuilder("id in (");
        String[] conditions = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = where.append(")").toString();
        return query(modelClass, conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (LOCK) {
            return table(modelClass).delete(modelClass.getSimpleName(), clause(conditions), args(conditions));
        }
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** Inserts the row, or updates it when this object was saved or loaded before. */
    public boolean save() {
        try {
            saveThrows();
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void saveThrows() {
        synchronized (LOCK) {
            SQLiteDatabase db = table(getClass());
            String table = getClass().getSimpleName();
            if (baseObjId > 0) {
                db.update(table, values(this), "id = ?", new String[] {String.valueOf(baseObjId)});
            } else {
                setId(this, db.insertOrThrow(table, null, values(this)));
            }
        }
    }

    /** Deletes this object's row; it counts as unsaved afterwards. */
    public int delete() {
        synchronized (LOCK) {
            if (baseObjId <= 0) {
                return 0;
            }
            int count = table(getClass()).delete(getClass().getSimpleName(), "id = ?",
                    new String[] {String.valueOf(baseObjId)});
            setId(this, 0);
            return count;
        }
    }

    /** Writes this object's values into every row that matches the conditions (all rows without). */
    public int updateAll(String... conditions) {
        synchronized (LOCK) {
            // Every mapped column is written here, default values included. LitePal's updateAll
            // writes only the fields whose value differs from the type's default, unless
            // setToDefault names them.
            return table(getClass()).update(getClass().getSimpleName(), values(this), clause(conditions),
                    args(conditions));
        }
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions) {
        synchronized (LOCK) {
            List<T> list = new ArrayList<T>();
            Cursor cursor = table(modelClass).query(modelClass.getSimpleName(), null, clause(conditions),
                    args(conditions), null, null, "id");
            try {
                Constructor<T> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    T row = constructor.newInstance();
                    for (Field f : fields(modelClass)) {
                        int column = cursor.getColumnIndex(f.getName());
                        if (column >= 0 && !cursor.isNull(column)) {
                            f.set(row, read(cursor, column, f.getType()));
                        }
                    }
                    setId((DataSupport) row, cursor.getLong(cursor.getColumnIndex("id")));
                    list.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            } finally {
                cursor.close();
            }
            return list;
        }
    }

    /** The shared database, with the class's table created if it is not there yet. */
    private static SQLiteDatabase table(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        // Any class gets its table on first use here. LitePal creates tables only for the classes
        // listed in the mapping of litepal.xml.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(modelClass.getSimpleName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(modelClass)) {
            if (!f.getName().equalsIgnoreCase("id")) {
                sql.append(", ").append(f.getName()).append(sqlType(f.getType()));
            }
        }
        db.execSQL(sql.append(")").toString());
        return db;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                        && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return " TEXT";
        } else if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return " REAL";
        } else if (t.isPrimitive() && t != char.class && t != void.class || t == Integer.class || t == Long.class
                || t == Short.class || t == Byte.class || t == Boolean.class) {
            return " INTEGER";
        }
        return null;
    }

    private static ContentValues values(DataSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                if (!f.getName().equalsIgnoreCase("id")) {
                    Object v = f.get(model);
                    // The column's type turns the text back into a number.
                    values.put(f.getName(), v == null ? null
                            : v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static Object read(Cursor cursor, int column, Class<?> t) {
        if (t == String.class) {
            return cursor.getString(column);
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(column);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(column);
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(column);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(column);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(column) != 0;
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(column);
        }
        return cursor.getDouble(column);
    }

    /** Keeps the row id here and in the entity's own "id" field, if it has one. */
    private static void setId(DataSupport model, long id) {
        model.baseObjId = id;
        for (Field f : fields(model.getClass())) {
            if (f.getName().equalsIgnoreCase("id")) {
                try {
                    boolean isLong = f.getType() == long.class || f.getType() == Long.class;
                    f.set(model, isLong ? (Object) id : (Object) (int) id);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
