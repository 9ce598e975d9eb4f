/*
 * Base reply for Retrofit results, extended by Result and ListResult. Both flags are primitive
 * booleans that default to false until set, and tokenTimeout can be true while success is false.
 */
package cn.welravia.net.retrofit.entity;

/**
 * 通用结果：success 是否成功，tokenTimeout 令牌是否超时，desc 说明
 */
public class BaseResult {

    private boolean success;
    private boolean tokenTimeout;
    private String desc;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean getTokenTimeout() {
        return tokenTimeout;
    }

    public void setTokenTimeout(boolean tokenTimeout) {
        this.tokenTimeout = tokenTimeout;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
