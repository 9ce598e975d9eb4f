/*
 * Calls a holder-supplied callback when the stop-keep-alive broadcast arrives. The action string
 * is given the app package name as a prefix once, at class load, and only an exact match triggers
 * the callback.
 */
package cn.welravia.m8.mpush.android.keep.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.welravia.common_config.utils.StringUtil;

import com.blankj.utilcode.util.AppUtils;

public class StopReceiver extends BroadcastReceiver {

    private StopReceiverCallBack mStopReceiverCallBack;//广播回调

    /**
     * 停止保活的广播标识，带应用包名前缀
     */
    public static String ACTION_STOP_KEEP_ALIVE = ".keep.receiver.ACTION_STOP_KEEP_ALIVE";

    static {
        // For example, package "com.example.app" yields
        // "com.example.app.keep.receiver.ACTION_STOP_KEEP_ALIVE"; with an empty package name the
        // bare suffix stays as the action.
        if (!StringUtil.isEmpty(AppUtils.getAppPackageName())) {
            ACTION_STOP_KEEP_ALIVE = AppUtils.getAppPackageName() + ACTION_STOP_KEEP_ALIVE;
        }
    }

    public StopReceiver(StopReceiverCallBack stopReceiverCallBack) {
        this.mStopReceiverCallBack = stopReceiverCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null or empty action returns early, before equals could be called on null.
        if (StringUtil.isEmpty(action))
            return;
        // With a null callback, a matching broadcast is still ignored.
        if (action.equals(ACTION_STOP_KEEP_ALIVE) && null != mStopReceiverCallBack) {
            mStopReceiverCallBack.stop();
        }
    }

    /**
     * StopReceiver回调
     */

    public interface StopReceiverCallBack {
        void stop();
    }
}
