package cn.welravia.net.loginrecord;

/**
 * LoginRecordManager calls onComplete when a logId was obtained, otherwise onFail.
 */
public interface LoginRecordLogCallBack {
    void onComplete(LoginRecord logRecord);

    void onFail(String message);
}
