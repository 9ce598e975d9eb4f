/*
 * Opens the database file through SQLiteOpenHelper; the tables are created by the table classes,
 * not here.
 */
package cn.welravia.common_business.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQDBhelper extends SQLiteOpenHelper {

    private SQLiteDatabase mDb;

    public SQDBhelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                      int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mDb = db;
    }

    /**
     * Empty, so raising the version leaves existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
