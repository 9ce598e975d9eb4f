/*
 * Stores a track of location fixes: longitude, latitude, altitude, fix time, and an optional grid
 * flag, mileage and duration, all as text columns. Building one opens the shared database, creates
 * the table, then runs SQL for the three optional columns. insert adds one fix; query returns the
 * data column by column, and queryMap returns it row by row. The delete methods clear all rows or
 * only those with given fix times, each inside its own transaction.
 */
package cn.welravia.common_business.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.welravia.common_config.xlog.XLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  Description: 轨迹表
 *
 */
public class DegreeTable extends BaseTable {

    /**
     * This is a compile-time constant, so it is already usable when the BaseTable constructor
     * calls getTableName.
     */
    private final String TABLE_NAME = "DegreeTable";

    private final String LONGITUDE = "longitude";//经度
    private final String DIMENSION = "dimension";//纬度
    private final String ALTITUDE = "altitude";//海拔
    private final String LOCATETIME = "locateTime";//定位时间
    private final String IS_IN_GRID = "isInGrid";//是否在网内
    private final String MILEAGE = "mileage";//历史里程
    private final String SHICHANG = "shichang";//历史时长

    public DegreeTable(Context context) {
        super(context);
        // The grid flag, mileage and duration columns are each passed in their own one-entry map,
        // typed as text.
        List<Map<String, String>> listUpload = new ArrayList<>();
        Map<String, String> mapUpload1 = new HashMap<>();
        mapUpload1.put(IS_IN_GRID, "text");
        listUpload.add(mapUpload1);
        Map<String, String> mapUpload2 = new HashMap<>();
        mapUpload2.put(MILEAGE, "text");
        listUpload.add(mapUpload2);
        Map<String, String> mapUpload3 = new HashMap<>();
        mapUpload3.put(SHICHANG, "text");
        listUpload.add(mapUpload3);
        List<String> sql = SqlHelper.uploadTableSQL(getTableName(), listUpload);
        // Each statement runs on its own; a failing one is ignored and the rest still run, so
        // construction does not fail on them.
        for (int i = 0; i < sql.size(); i++) {
            try {
                mdb.execSQL(sql.get(i));
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected Map<String, String> getColumnNameAndType() {

        Map<String, String> column = new HashMap<String, String>();
        column.put(LONGITUDE, "text");
        column.put(DIMENSION, "text");
        column.put(ALTITUDE, "text");
        column.put(LOCATETIME, "text");
        column.put(IS_IN_GRID, "text");
        column.put(MILEAGE, "text");
        column.put(SHICHANG, "text");

        return column;
    }


    /**
     * 插入经纬度
     *
     * @param info
     * @return
     */
    public long insert(Map<String, String> info) {

        // Columns whose key is missing from info are stored as NULL, since Map.get returns null
        // for them.
        mdb.beginTransaction();
        ContentValues cValue = new ContentValues();
        cValue.put(LONGITUDE, info.get(LONGITUDE));
        cValue.put(DIMENSION, info.get(DIMENSION));
        cValue.put(LOCATETIME, info.get(LOCATETIME));
        // The grid flag key decides all three optional values together: when it is present,
        // mileage and duration are written too, as NULL if absent.
        if (info.containsKey(IS_IN_GRID)) {
            cValue.put(IS_IN_GRID, info.get(IS_IN_GRID));
            cValue.put(MILEAGE, info.get(MILEAGE));
            cValue.put(SHICHANG, info.get(SHICHANG));
        }
        if (info.containsKey(ALTITUDE)) {
            cValue.put(ALTITUDE, info.get(ALTITUDE));
        }
        long ret = mdb.insert(TABLE_NAME, null, cValue);

        // SQLiteDatabase.insert returns -1 on error, and only then is the transaction left
        // unmarked, so endTransaction rolls it back. Otherwise ret is the new row id.
        if (ret != -1) {
            mdb.setTransactionSuccessful();
        }
        mdb.endTransaction();
        XLogUtils.print("XDebugLog", "经纬度插入成功");
        return ret;
    }

    /**
     * 查询经纬度
     *
     * @param iswg 是否显示网格
     * @param isSw 是否显示高度
     * @return
     */
    public List<List<String>> query(boolean iswg, boolean isSw) {
        // The result is column-major: each inner list holds one column's values across all rows,
        // in cursor order.
        mdb.beginTransaction();
        List<List<String>> list = new ArrayList<List<String>>();
        List<String> listJd = new ArrayList<String>();//经度
        List<String> listWd = new ArrayList<String>();//纬度
        List<String> listDate = new ArrayList<String>();//定位时间
        List<String> listIswg = new ArrayList<String>();//是否在网内
        List<String> listLc = new ArrayList<String>();//里程
        List<String> listSc = new ArrayList<String>();//时长
        List<String> listSw = new ArrayList<String>();//海拔
        Cursor c = null;
        try {
            c = mdb.rawQuery("select * from " + TABLE_NAME, null);
            while (c.moveToNext()) {
                int indexJd = c.getColumnIndex(LONGITUDE);
                int indexWd = c.getColumnIndex(DIMENSION);
                int indexDate = c.getColumnIndex(LOCATETIME);
                int indexSw = c.getColumnIndex(ALTITUDE);
                listJd.add(c.getString(indexJd));
                listWd.add(c.getString(indexWd));
                listDate.add(c.getString(indexDate));
                // The extra column lists are filled only when asked, so every filled list has one
                // entry per row.
                if (iswg) {
                    int indexIswg = c.getColumnIndex(IS_IN_GRID);
                    int indexLc = c.getColumnIndex(MILEAGE);
                    int indexSc = c.getColumnIndex(SHICHANG);
                    listIswg.add(c.getString(indexIswg));
                    listLc.add(c.getString(indexLc));
                    listSc.add(c.getString(indexSc));
                }
                if (isSw) {
                    listSw.add(c.getString(indexSw));
                }
            }
            // Order: longitude, latitude and time, then grid flag, mileage and duration if iswg,
            // then altitude if isSw. With iswg false and isSw true there are four lists, with
            // altitude at index 3; with both true there are seven, with altitude at index 6.
            list.add(listJd);
            list.add(listWd);
            list.add(listDate);
            if (iswg) {
                list.add(listIswg);
                list.add(listLc);
                list.add(listSc);
            }
            if (isSw) {
                list.add(listSw);
            }
            XLogUtils.print("XDebugLog", "经纬度查询全部成功");
        } catch (Exception e) {
            // On an exception, the lists gathered so far are returned; if it strikes before they
            // are added, the outer list is empty.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            mdb.setTransactionSuccessful();
            mdb.endTransaction();
        }
        return list;
    }

    /**
     * Row-major form of the same data: one map per row with keys lng, lat and recordTime. Altitude
     * and the optional columns are left out.
     */
    public List<Map<String, String>> queryMap() {
        mdb.beginTransaction();
        List<Map<String, String>> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = mdb.rawQuery("select * from " + TABLE_NAME, null);
            while (c.moveToNext()) {
                Map<String, String> map = new HashMap<>();
                int indexJd = c.getColumnIndex(LONGITUDE);
                int indexWd = c.getColumnIndex(DIMENSION);
                int indexDate = c.getColumnIndex(LOCATETIME);
                map.put("lng", c.getString(indexJd));
                map.put("lat", c.getString(indexWd));
                map.put("recordTime", c.getString(indexDate));
                list.add(map);
            }
            XLogUtils.print("XDebugLog", "经纬度查询全部成功");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            mdb.setTransactionSuccessful();
            mdb.endTransaction();
        }
        return list;
    }

    /**
     * 删除轨迹
     */
    public void delete() {
        // A null where clause removes every row in the table.
        mdb.beginTransaction();
        mdb.delete(TABLE_NAME, null, null);
        mdb.setTransactionSuccessful();
        XLogUtils.print("XDebugLog", "经纬度删除成功");
        mdb.endTransaction();
    }

    /**
     * 删除已上传经纬度
     */
    public void delete(List<String> stime) {
        // One transaction covers all deletions: if any delete throws, endTransaction runs without
        // success and none of them is kept.
        mdb.beginTransaction();
        try {
            for (int i = 0; i < stime.size(); i++) {
                // Every row whose fix time equals the entry is removed, so a time shared by
                // several rows removes all of them. An empty list deletes nothing but still
                // commits.
                mdb.delete(TABLE_NAME, LOCATETIME + " = ?", new String[]{stime.get(i)});
            }
            mdb.setTransactionSuccessful();
            XLogUtils.print("XDebugLog", "经纬度删除成功");
        } finally {
            mdb.endTransaction();
        }
    }

}
