/*
 * Keeps one shared instance that opens the writable database and hands out table objects.
 * getInstance builds the instance lazily and calls initDb on every call, reopening the database if
 * it was closed. getTable needs that database to be set first.
 */
package cn.welravia.common_business.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Description: 表的工厂类
 *
 */
public class TableFactory {

    // 数据库名字
    private String DB_NAME = "sqxxh.db";
    // 数据库版本
    private int DB_VERSION = 1;

    private SQLiteDatabase db;
    private SQDBhelper dbHelper;


    // 用户表，存储用户名
    public static final String TABLE_USERNAME = "table_username";
    // 检查表
    public static final String TABLE_CHKTABLE = "table_chk";
    // 常用信息表
    public static final String TABLE_FAVINFO = "table_favinfo";

    public static TableFactory getInstance(Context context) {
        if (instance == null) {
            instance = new TableFactory();
        }
        instance.initDb(context);
        return instance;

    }

    public SQLiteDatabase initDb(Context context) {
        // 创建数据库
        if (dbHelper == null)
            dbHelper = new SQDBhelper(context, DB_NAME, null, DB_VERSION);
        if (db == null || !db.isOpen()) {
            db = dbHelper.getWritableDatabase();
        }
        return db;
    }

    private static TableFactory instance;

    /**
     * Only the name WzgsTable yields a table: its create SQL runs before a new WZGSTable is
     * returned. Any other name returns null.
     */
    public ITable getTable(String tableName) {
        ITable table = null;
        if ("WzgsTable".equals(tableName)) {
            db.execSQL(new WZGSTable(db).createTable());
            table = new WZGSTable(db);
        }
        return table;
    }


}
