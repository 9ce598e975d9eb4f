/*
 * Serializable holder for login log IDs. LoginRecordManager sets logId after a successful request
 * and reads it back on logout. uamLogId has only accessors here.
 */
package cn.welravia.net.loginrecord;

import java.io.Serializable;

public class LoginRecord implements Serializable {
    private String logId;

    private String uamLogId;

    public String getLogId() {
        return logId;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public String getUamLogId() {
        return uamLogId;
    }

    public void setUamLogId(String uamLogId) {
        this.uamLogId = uamLogId;
    }
}
