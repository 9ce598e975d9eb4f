// Stand-in for LitePal's FluentQuery (org.litepal, not served by Maven Central): where/order/limit/offset/find
// run as one parameterised SELECT over the bean's table.
package org.litepal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {

    String[] conditions;
    private String orderBy;
    private int limit = -1;
    private int offset = -1;

    FluentQuery() {
    }

    public FluentQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        this.limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        this.offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        SQLiteDatabase db = LitePalDatabase.getDatabase(modelClass);
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(LitePalDatabase.tableName(modelClass));
        if (conditions != null && conditions.length > 0) {
            sql.append(" WHERE ").append(conditions[0]);
            for (int i = 1; i < conditions.length; i++) {
                args.add(conditions[i]);
            }
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0 || offset >= 0) {
            // SQLite needs a LIMIT before OFFSET; -1 means no limit
            sql.append(" LIMIT ?");
            args.add(String.valueOf(limit));
            if (offset >= 0) {
                sql.append(" OFFSET ?");
                args.add(String.valueOf(offset));
            }
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                result.add(LitePalDatabase.fromCursor(modelClass, cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
