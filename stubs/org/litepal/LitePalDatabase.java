// Part of the LitePal stand-in (org.litepal, not served by Maven Central): maps a bean class to a SQLite table
// (table = simple class name, one column per non-static field, "id" as the primary key) in "litepal.db".
package org.litepal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePalDatabase {

    private static final String DB_NAME = "litepal.db";
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    public static synchronized SQLiteDatabase getDatabase(Class<?> modelClass) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(Utils.getApp(), DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Each class's table is made on its first use in this process with CREATE TABLE IF NOT
        // EXISTS, and onUpgrade is empty. So a table already on disk keeps its old columns when
        // the bean gains fields. LitePal instead creates and upgrades the tables of the classes
        // listed in litepal.xml when that file's version rises.
        if (createdTables.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(modelClass))
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /**
     * Stored fields of the bean and its superclasses up to LitePalSupport, without "id".
     */
    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || "id".equalsIgnoreCase(field.getName()) || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        // A field of any other type, such as Date, char or byte[], gets no column and is never
        // saved or read here, whereas LitePal stores these types.
        return null;
    }

    public static ContentValues toContentValues(Object bean) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(bean.getClass())) {
            Object value = field.get(bean);
            String name = field.getName();
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number && !(value instanceof Double || value instanceof Float)) {
                values.put(name, ((Number) value).longValue());
            } else if (value instanceof Number) {
                values.put(name, ((Number) value).doubleValue());
            } else {
                values.put(name, value.toString());
            }
        }
        return values;
    }

    /**
     * Sets the bean's own "id" field (if it has one) after an insert.
     */
    public static void setIdField(Object bean, long id) throws IllegalAccessException {
        for (Class<?> c = bean.getClass(); c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("id");
                field.setAccessible(true);
                field.set(bean, convert(field.getType(), id));
                return;
            } catch (NoSuchFieldException ignored) {
            }
        }
    }

    static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        try {
            T bean = newInstance(modelClass);
            for (Field field : columns(modelClass)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(bean, cursor.getString(index));
                } else if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
                    field.set(bean, convert(type, cursor.getDouble(index)));
                } else {
                    field.set(bean, convert(type, cursor.getLong(index)));
                }
            }
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            setIdField(bean, id);
            if (bean instanceof LitePalSupport) {
                ((LitePalSupport) bean).baseObjId = id;
            }
            return bean;
        } catch (Exception e) {
            throw new RuntimeException("LitePal: cannot read " + modelClass.getName(), e);
        }
    }

    private static Object convert(Class<?> type, Number n) {
        if (type == long.class || type == Long.class) {
            return n.longValue();
        }
        if (type == int.class || type == Integer.class) {
            return n.intValue();
        }
        if (type == short.class || type == Short.class) {
            return n.shortValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return n.longValue() != 0;
        }
        if (type == float.class || type == Float.class) {
            return n.floatValue();
        }
        return n.doubleValue();
    }

    /**
     * Beans need no no-arg constructor: the one with the fewest parameters is called with defaults,
     * then the fields are filled from the row.
     */
    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> modelClass) throws Exception {
        Constructor<?> best = null;
        for (Constructor<?> c : modelClass.getDeclaredConstructors()) {
            if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) {
                best = c;
            }
        }
        Class<?>[] types = best.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i].isPrimitive()) {
                args[i] = convert(types[i], 0);
            }
        }
        best.setAccessible(true);
        return (T) best.newInstance(args);
    }
}
