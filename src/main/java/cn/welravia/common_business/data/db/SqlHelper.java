/*
 * Builds SQLite statement strings by concatenating the given table names, column names and types;
 * nothing is executed here.
 */
package cn.welravia.common_business.data.db;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 建表、删表、加字段的 SQL 语句拼装
 */
public class SqlHelper {

    /**
     * 建表语句；表已存在时不做任何事，所以可以重复执行
     *
     * @param tableName    表名
     * @param columnToType 字段名 -> 字段类型
     */
    public static String formCreateTableSqlString(String tableName, Map<String, String> columnToType) {
        // Columns appear in the map's iteration order: for table t and {id=INTEGER, name=TEXT} in
        // that order, the result is "CREATE TABLE IF NOT EXISTS t (id INTEGER, name TEXT)".
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        boolean first = true;
        for (Map.Entry<String, String> entry : columnToType.entrySet()) {
            if (!first) {
                sql.append(", ");
            }
            sql.append(entry.getKey()).append(' ').append(entry.getValue());
            first = false;
        }
        return sql.append(')').toString();
    }

    public static String formDeleteTableSqlString(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }

    /**
     * 给已有的表增加字段，每个字段一条语句（字段已存在时该语句执行会失败，由调用方忽略）
     */
    public static List<String> uploadTableSQL(String tableName, List<Map<String, String>> columns) {
        List<String> sqlList = new ArrayList<>();
        for (Map<String, String> column : columns) {
            // Every entry of every map becomes its own statement, so two maps with one column each
            // yield two ALTER TABLE strings.
            for (Map.Entry<String, String> entry : column.entrySet()) {
                sqlList.add("ALTER TABLE " + tableName + " ADD COLUMN " + entry.getKey() + " " + entry.getValue());
            }
        }
        return sqlList;
    }
}
