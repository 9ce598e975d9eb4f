package cn.welravia.net.loginrecord;

/**
 * Only onComplete is invoked by LoginRecordManager, and only when a logId was obtained.
 */
public interface LoginRecordLogCallBack {
    void onComplete(LoginRecord logRecord);

    void onFail(String message);
}
