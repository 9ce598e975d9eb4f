package cn.welravia.m8.mpush.android.base;

/**
 * 推送发送结果回调
 */
public interface PushCallback {

    /**
     * 推送已发给服务端
     */
    void onSuccess();

    /**
     * 推送未发出（推送未连接）
     */
    void onFail();
}
