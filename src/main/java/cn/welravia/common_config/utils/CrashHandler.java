/*
 * Singleton that, after init, sits in front of the previous default uncaught-exception handler. It
 * logs the thread, app version, device and Android release with the stack trace through XLogUtils,
 * then hands the same exception on.
 */
package cn.welravia.common_config.utils;

import android.content.Context;
import android.os.Build;

import cn.welravia.common_config.xlog.XLogLevel;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.common_config.xlog.strategy.ErrorLog;

/**
 * 未捕获异常处理：把崩溃信息写入错误日志，再交给原来的默认处理器（崩溃照常发生）
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context so the singleton does not hold an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复 init 时不能把自己当成原处理器，否则会无限递归
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while building or writing the log is swallowed, so the exception still
        // reaches the previous handler.
        try {
            String msg = "程序崩溃 thread=" + thread.getName()
                    + " version=" + AppHelper.getVersionName(mContext) + "(" + AppHelper.getVersionCode(mContext) + ")"
                    + " device=" + Build.MANUFACTURER + " " + Build.MODEL + " android=" + Build.VERSION.RELEASE;
            XLogUtils.printWithThrowable(ErrorLog.TAG, XLogLevel.LEVEL_ERROR, msg, ex);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Null when no handler was installed before init; in that case this method returns without
        // forwarding.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
