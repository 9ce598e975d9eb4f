/*
 * Per-service helper that holds the foreground behaviour chosen by a BaseOperation and a stop
 * flag. A service registers the stop receiver, goes to the foreground through startForeground, and
 * calls startCommandKillSelf on each start. Once the stop broadcast arrives, the flag blocks
 * further foreground starts and makes any later start command stop the service at once.
 */
package cn.welravia.m8.mpush.android.keep.service.decorator;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;

import cn.welravia.m8.mpush.android.keep.receiver.StopReceiver;
import cn.welravia.m8.mpush.android.keep.service.decorator.operation.BaseOperation;

/**
 * 保活服务的公共处理：前台通知（由各 operation 决定）、停止保活广播、收到停止后自行退出
 */
public class ServiceRetrofit {

    private final BaseOperation operation;
    private StopReceiver stopReceiver;
    /**
     * 是否已收到停止保活广播
     */
    private boolean serviceStop;

    private ServiceRetrofit(BaseOperation operation) {
        this.operation = operation;
    }

    public static ServiceRetrofit create(BaseOperation operation) {
        return new ServiceRetrofit(operation);
    }

    /**
     * 注册停止保活广播（KeepLive.stopWork 发出），收到后服务退出前台并停止
     */
    public void registerStopReceiver(final Service service) {
        stopReceiver = new StopReceiver(new StopReceiver.StopReceiverCallBack() {
            @Override
            public void stop() {
                // Set before stopping, so a start command that arrives afterwards is refused by
                // startCommandKillSelf; nothing in this class resets it.
                serviceStop = true;
                service.stopForeground(true);
                service.stopSelf();
            }
        });
        // Must be paired with unRegisterStopReceiver before the service is destroyed; that method
        // ignores a second call because it nulls the field.
        service.registerReceiver(stopReceiver, new IntentFilter(StopReceiver.ACTION_STOP_KEEP_ALIVE));
    }

    public void unRegisterStopReceiver(Service service) {
        if (stopReceiver != null) {
            service.unregisterReceiver(stopReceiver);
            stopReceiver = null;
        }
    }

    public void startForeground(Intent intent, Service service) {
        if (!serviceStop) {
            operation.startForeground(intent, service);
        }
    }

    /**
     * 已收到停止保活时，再次启动的服务直接退出
     */
    public void startCommandKillSelf(Service service) {
        if (serviceStop) {
            service.stopForeground(true);
            service.stopSelf();
        }
    }

    /**
     * Returned boxed; the underlying flag is never null.
     */
    public Boolean getServiceStop() {
        return serviceStop;
    }
}
