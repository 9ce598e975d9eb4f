/*
 * Runs briefly in the foreground through a ServiceRetrofit that wraps a HideForegroundOperation,
 * then stops itself two seconds after each start command. onCreate builds the wrapper, registers
 * its stop receiver and starts the foreground with no intent. Each onStartCommand repeats
 * startForeground with the real intent and schedules the stop. onDestroy removes the notification,
 * unregisters the receiver and cancels any stop still pending.
 */
package cn.welravia.m8.mpush.android.keep.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.m8.mpush.android.keep.service.decorator.ServiceRetrofit;
import cn.welravia.m8.mpush.android.keep.service.decorator.operation.HideForegroundOperation;

/**
 * 隐藏前台进程通知的帮助服务
 */
public class HideForegroundService extends Service {

    private ServiceRetrofit mServiceRetrofit;
    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        HideForegroundOperation hideForeground = new HideForegroundOperation();
        mServiceRetrofit = ServiceRetrofit.create(hideForeground);
        //注册StopReceiver
        mServiceRetrofit.registerStopReceiver(this);
        if (null != mServiceRetrofit) {
            mServiceRetrofit.startForeground(null, this);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        XLogUtils.print("XDebugLog", "HideForegroundService onStartCommand");
        if (null != mServiceRetrofit) {
            mServiceRetrofit.startForeground(intent, this);
        }
        if (null == mHandler) {
            // Created lazily on the first start, this Handler uses the main looper, because
            // service lifecycle callbacks run on the main thread.
            mHandler = new Handler();
        }
        // Every start posts another delayed stop, so repeated starts queue several runnables, and
        // the earliest one to run removes the notification and ends the service.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopForeground(true);
                stopSelf();
            }
        }, 2000);
        // START_NOT_STICKY keeps the system from recreating this service after it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        XLogUtils.print("XDebugLog", "HideForegroundService onDestroy");
        stopForeground(true);
        if (null != mServiceRetrofit) {
            mServiceRetrofit.unRegisterStopReceiver(this);
        }
        if (null != mHandler) {
            // This clears stop runnables still queued, so none runs against a service already
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        XLogUtils.print("XDebugLog", "HideForegroundService onTaskRemoved");
    }
}
