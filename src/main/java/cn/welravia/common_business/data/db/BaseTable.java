/*
 * Table base whose constructors create the table as soon as an object is built. The SQL they run
 * comes from SqlHelper, formed from the subclass's table name and column map.
 */
package cn.welravia.common_business.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * 描述表的基类
 *
 */
public abstract class BaseTable extends AbstractTable {

    protected String tableName;

    @Deprecated
    public BaseTable(SQLiteDatabase db) {
        super(db);
        this.tableName = this.getClass().getName();
        // getTableName and getColumnNameAndType run here before the subclass's fields are set, so
        // they may only use constants. tableName holds the class name, while the SQL uses
        // getTableName.
        mdb.execSQL(SqlHelper.formCreateTableSqlString(getTableName(),
                getColumnNameAndType()));
    }

    public BaseTable(Context context) {
        super(TableFactory.getInstance(context).initDb(context));
        this.tableName = this.getClass().getName();
        mdb.execSQL(SqlHelper.formCreateTableSqlString(getTableName(),
                getColumnNameAndType()));
    }

    @Override
    public String createTable() {
        return SqlHelper.formCreateTableSqlString(getTableName(),
                getColumnNameAndType());
    }

    @Override
    public String deleteTable() {
        return SqlHelper.formDeleteTableSqlString(getTableName());
    }

    /**
     * 获取表名
     *
     * @return
     */
    protected abstract String getTableName();

    /**
     * 获取表的字段和字段类型
     *
     * @return
     */
    protected abstract Map<String, String> getColumnNameAndType();
}
