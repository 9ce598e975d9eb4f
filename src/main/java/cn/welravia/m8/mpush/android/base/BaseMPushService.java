/*
 * Android service that owns the lifecycle of the MPush client and receives its connection
 * callbacks. onStartCommand creates the client through MPush on the first start and starts it on
 * every start command; onDestroy destroys it. Most callbacks only log. A kick from the server
 * clears the bound account but leaves the service running.
 */
package cn.welravia.m8.mpush.android.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.welravia.common_config.xlog.XLogUtils;

import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.client.TcpConnection;

/**
 * 仅推送（不含轨迹采集）的推送服务基类：启动时创建并连接推送客户端，销毁时释放。
 * 带轨迹采集的版本见 keep.leoric.MPushBaseService。
 */
public abstract class BaseMPushService extends Service implements ClientListener {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no component can bind to this service; it runs only through start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // create reads the context stored in MPush, so checkInit must run first. The service
        // passes itself as the listener for every client callback.
        if (!MPush.I.hasStarted()) {
            MPush.I.checkInit(this).create(this);
        }
        MPush.I.client.start();
        // START_STICKY asks the system to recreate the service after it is killed; that re-enters
        // this method, which builds the client again if it is missing.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MPush.I.destroy();
    }

    @Override
    public void onConnected(Client client) {
        XLogUtils.print("XDebugLog", "BaseMPushService onConnected");
    }

    @Override
    public void onDisConnected(Client client) {
        XLogUtils.print("XDebugLog", "BaseMPushService onDisConnected");
    }

    @Override
    public void onHandshakeOk(Client client, int heartbeat) {
        XLogUtils.print("XDebugLog", "BaseMPushService onHandshakeOk");
    }

    @Override
    public void onReceivePush(Client client, byte[] content, int statusCode) {
    }

    @Override
    public void onKickUser(String deviceId, String userId) {
        // false keeps the push service alive; only the stored account and the server binding are
        // cleared.
        MPush.I.unbindAccount(false);
    }

    @Override
    public void onBind(boolean success, String userId) {
        XLogUtils.print("XDebugLog", "BaseMPushService onBind " + success);
    }

    @Override
    public void onUnbind(boolean success, String userId) {
        XLogUtils.print("XDebugLog", "BaseMPushService onUnbind " + success);
    }

    @Override
    public void onState(TcpConnection.State state) {
    }

    /**
     * 由子类决定如何重启推送
     */
    protected abstract void onRestartPush();
}
