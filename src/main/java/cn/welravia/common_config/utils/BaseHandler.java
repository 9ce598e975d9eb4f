/*
 * Handler bound to the main looper that holds its activity only weakly. It drops a message when
 * that activity is gone or finishing, and otherwise forwards it with its what code to the
 * subclass.
 */
package cn.welravia.common_config.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler，只弱引用 Activity：Activity 已回收或正在关闭时不再处理消息
 */
public abstract class BaseHandler extends Handler {

    private final WeakReference<Activity> mActivity;

    public BaseHandler(Activity activity) {
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        handleMessage(msg, msg.what);
    }

    /**
     * @param msg  消息
     * @param what msg.what
     */
    public abstract void handleMessage(Message msg, int what);
}
