/*
 * Stores a list of text items in a single-column table on a given database. createTable returns
 * the SQL to make the table, insert adds one item, queryAll reads the distinct items and isExist
 * checks for an exact match.
 */
package cn.welravia.common_business.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网址公式表
 *
 */
public class WZGSTable extends AbstractTable {

    public static final String TABLE_NAME = "WzgsTable"; // 表名
    private final String ITEM_WZGS = "item_wzgs";

    public WZGSTable(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public String createTable() {
        Map<String, String> map = new HashMap<String, String>();
        map.put(ITEM_WZGS, "text");
        return SqlHelper.formCreateTableSqlString(TABLE_NAME, map);
    }

    /**
     * Returns the new row id, or -1 when the insert fails. The transaction is marked successful
     * only on success, so a failure is rolled back.
     */
    public long insert(String wzgs) {
        ContentValues cValue = new ContentValues();
        cValue.put(ITEM_WZGS, wzgs);
        long ret;
        mdb.beginTransaction();
        ret = mdb.insert(TABLE_NAME, null, cValue);
        if (ret != -1) {
            mdb.setTransactionSuccessful();
        }
        mdb.endTransaction();
        return ret;
    }

    /**
     * distinct collapses duplicate items, and an empty table yields an empty list.
     */
    public List<String> queryAll() {
        List<String> listItem = new ArrayList<String>();
        Cursor cursor = mdb
                .rawQuery(
                        "select distinct " + ITEM_WZGS + " from " + TABLE_NAME,
                        null);
        String item = "";
        if (cursor.moveToFirst()) {
            do {
                int indexItem = cursor.getColumnIndex(ITEM_WZGS);
                item = cursor.getString(indexItem);
                listItem.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return listItem;
    }

    public boolean isExist(String wzgs) {
        Cursor cursor = null;
        try {
            String sql = "select * from " + TABLE_NAME + " where " + ITEM_WZGS
                    + " = ?";
            // The item is bound as a parameter, so its text is matched literally; any matching row
            // makes the result true.
            cursor = mdb.rawQuery(sql, new String[]{wzgs});
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToFirst()) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public String deleteTable() {
        // Returns null rather than a statement, so callers of deleteTable must handle null for
        // this table.
        return null;
    }

}
