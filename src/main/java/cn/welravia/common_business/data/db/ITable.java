package cn.welravia.common_business.data.db;

/**
 * 创建表和删除表
 *
 */
public interface ITable {
    /**
     * 创建表语句
     *
     * @return
     */
    String createTable();

    /**
     * 删除表语句
     *
     * @return
     */
    String deleteTable();

}
