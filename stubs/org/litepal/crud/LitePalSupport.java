// Stand-in for LitePal's LitePalSupport (org.litepal, not served by Maven Central): save() inserts the bean
// into its table the first time and updates that row afterwards.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalDatabase;

public class LitePalSupport {

    /**
     * Row id once the bean is stored, 0 before.
     */
    public transient long baseObjId;

    /**
     * Writes only this row, unlike LitePal, which also saves associated models.
     */
    public boolean save() {
        try {
            SQLiteDatabase db = LitePalDatabase.getDatabase(getClass());
            ContentValues values = LitePalDatabase.toContentValues(this);
            String table = LitePalDatabase.tableName(getClass());
            if (baseObjId > 0) {
                return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
            }
            long id = db.insert(table, null, values);
            if (id == -1) {
                return false;
            }
            baseObjId = id;
            LitePalDatabase.setIdField(this, id);
            return true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
    }
}
