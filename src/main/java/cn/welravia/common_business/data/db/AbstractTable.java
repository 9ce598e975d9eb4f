/*
 * Table base that holds the open database handle its subclasses run SQL on.
 */
package cn.welravia.common_business.data.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 描述表的抽象类
 *
 */

public abstract class AbstractTable implements ITable {

    protected SQLiteDatabase mdb;

    public AbstractTable(SQLiteDatabase db) {
        mdb = db;
    }

}
