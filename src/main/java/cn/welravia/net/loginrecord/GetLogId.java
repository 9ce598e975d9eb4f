/*
 * Bean for the login log reply: status is an int, and data wraps the numeric logId, read as
 * getData().getLogId(). data is null until set, and that call then throws NullPointerException.
 */
package cn.welravia.net.loginrecord;

/**
 * 登录日志接口返回：{"status":0,"data":{"logId":123}}
 */
public class GetLogId {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Declared as a long, so ids beyond the int range still fit.
         */
        private long logId;

        public long getLogId() {
            return logId;
        }

        public void setLogId(long logId) {
            this.logId = logId;
        }
    }
}
