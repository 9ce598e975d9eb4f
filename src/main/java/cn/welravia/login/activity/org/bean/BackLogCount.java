/*
 * Read-only count response: a top-level status and a DataBean holding the count; getData and then
 * getCount reach the number.
 */
package cn.welravia.login.activity.org.bean;

/**
 * 组织待办数接口 event/getTodoNumByOrg.json 的返回体
 * {"status":0,"data":{"count":3}}
 */
public class BackLogCount {

    /** 0 为成功 */
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
