/*
 * Base push service that runs the MPush client on top of the location services it extends, and
 * receives the client's events as its ClientListener. onCreate cancels any pending self-restart
 * alarm and registers a receiver for health-check and connectivity broadcasts, and onStartCommand
 * creates and starts the client. After a handshake a one-shot alarm fires the health check, and
 * the receiver re-arms it only while the check passes. Bind, kick and connection-state events are
 * reported as MpushStatus actions when PackageUtils.isNeedMpushStatus() is true. onDestroy tears
 * everything down and sets an alarm that restarts the service after SERVICE_START_DELAYED seconds.
 */
package cn.welravia.m8.mpush.android.keep.leoric;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import cn.welravia.common_config.event.command.ActionCenter;
import cn.welravia.common_config.event.command.action.MpushStatus;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.m8.mpush.android.base.MPush;

import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.client.TcpConnection;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class MPushBaseService extends OnlineService implements ClientListener{
    private static final String TAG = "MPushBaseService";

    /**
     * Last network state the receiver acted on; because it starts at UNKNOWN, the first
     * connectivity broadcast is always forwarded, whether connected or not.
     */
    public NetworkInfo.State STATE = NetworkInfo.State.UNKNOWN;
    private MPushReceiver mPushReceiver;
    /**
     * 服务延时重启秒数，启动失败时翻倍：5s,10s,20s,40s,80s...
     */
    private int SERVICE_START_DELAYED = 5;
    /**
     * Health-check interval in milliseconds: 240000 (four minutes) until a handshake replaces it
     * with heartbeat minus 1000, and the receiver reuses it to re-arm the alarm.
     */
    public int delay = 240000;


    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cancels a restart alarm left by an earlier onDestroy so it cannot start the service
        // again while it is already running.
        cancelAutoStartService(this);
        registerMPushReceiver();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Creates the client only once; the second hasStarted check tells whether that creation
        // worked.
        if (!MPush.I.hasStarted()) {
            MPush.I.checkInit(this).create(this);
        }
        if (MPush.I.hasStarted()) {
            // Without a network the client is not started here; the connectivity receiver reports
            // the change later through onNetStateChange.
            if (hasNetwork(this)) {
                MPush.I.client.start();
            }
            // A successful start resets the restart delay to 5 seconds.
            SERVICE_START_DELAYED = 5;
            return super.onStartCommand(intent, START_STICKY, startId);
        } else {
            int i = super.onStartCommand(intent, flags, startId);
            // onDestroy runs only after this method returns, so the restart alarm it sets uses the
            // doubled delay, e.g. 5 becomes 10 seconds.
            this.stopSelf();
            SERVICE_START_DELAYED = SERVICE_START_DELAYED + SERVICE_START_DELAYED;
            return i;
        }
    }

    /**
     * 禁用service自启动
     *
     * @param context
     */
    public static void cancelAutoStartService(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.cancel matches alarms by intent equality, so the intent from getOperation
        // finds the one startServiceAfterClosed set when the same service class is the context.
        am.cancel(getOperation(context));
    }

    private static PendingIntent getOperation(Context context) {
        // Targets the context's own runtime class, so from a subclass instance the restart starts
        // that subclass.
        Intent i = new Intent(context, context.getClass());
        PendingIntent pi = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        return pi;
    }

    private boolean hasNetwork(Context context) {

        // On API 21 and below only the Wi-Fi and mobile network types are checked; above it every
        // network the system reports is tried.
        if (Build.VERSION.SDK_INT <= 21) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // wifi
            NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State wifi_state = wifi.isConnected() ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
            // mobile 3G Data Network
            NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobile3G = mobile != null && mobile.isConnected() ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
            if (wifi_state.equals(NetworkInfo.State.CONNECTED) || mobile3G.equals(NetworkInfo.State.CONNECTED)) {
                return true;
            } else {
                return false;
            }
        } else {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connectivity.getAllNetworks();
            boolean networkInfo = false;
            // Returns true on the first connected network; an empty array gives false.
            for (int i = 0; i < networks.length; i++) {
                networkInfo = connectivity.getNetworkInfo(networks[i]).isConnected();
                if (networkInfo) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 服务杀掉，定时重启
     *
     * @param context
     * @param second
     */
    private void startServiceAfterClosed(final Context context, int second) {
        AlarmManager aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = getOperation(context);
        // Wall-clock wakeup alarm; for example, second = 5 fires at now plus 5000 ms.
        aManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + second * 1000, operation);
    }

    private void startAlarm(Context context, int delay) {
        // One-shot alarm on the elapsed-time clock, which wall-clock changes do not move,
        // delivered to the receiver from registerMPushReceiver; saving delay lets that receiver
        // re-arm with the same interval.
        Intent intent = new Intent("com.mpush.HEALTH_CHECK");
        PendingIntent operation = PendingIntent.getBroadcast(
                context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delay, operation);
        this.delay = delay;
    }

    private void cancelAlarm(Context context) {
        // Uses the same action and request code as startAlarm so cancel matches the scheduled
        // broadcast.
        Intent intent = new Intent("com.mpush.HEALTH_CHECK");
        PendingIntent operation = PendingIntent.getBroadcast(
                context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        am.cancel(operation);
    }

    @Override
    public void onKickUser(String deviceId, String userId) {
        XLogUtils.print("XDebugLog", "MPushBaseService onKickUser ");
        // The user was kicked, so the account binding is dropped and the status goes OFFLINE,
        // stamped with the current time as HH:mm:ss.
        MPush.I.unbindAccount(false);


        if(PackageUtils.isNeedMpushStatus()){
            SimpleDateFormat formatter    =   new SimpleDateFormat("HH:mm:ss");
            Date curDate    =   new Date(System.currentTimeMillis());//获取当前时间
            String    str    =    formatter.format(curDate);
            ActionCenter.getInstance().execute(new MpushStatus(MpushStatus.Status.OFFLINE,str));
        }
    }

    @Override
    public void onBind(boolean success, String userId) {
        XLogUtils.print("XDebugLog", "MPushBaseService onBind " + success);
        if(PackageUtils.isNeedMpushStatus()){
            SimpleDateFormat formatter    =   new SimpleDateFormat("HH:mm:ss");
            Date curDate    =   new Date(System.currentTimeMillis());//获取当前时间
            String    str    =    formatter.format(curDate);
            ActionCenter.getInstance().execute(new MpushStatus(MpushStatus.Status.ONLINE,str));
        }
    }

    @Override
    public void onUnbind(boolean success, String userId) {
        if(PackageUtils.isNeedMpushStatus()){
            SimpleDateFormat formatter    =   new SimpleDateFormat("HH:mm:ss");
            Date curDate    =   new Date(System.currentTimeMillis());//获取当前时间
            String    str    =    formatter.format(curDate);
            ActionCenter.getInstance().execute(new MpushStatus(MpushStatus.Status.OFFLINE,str));
        }

        XLogUtils.print("XDebugLog", "onUnbind "+success);
    }

    @Override
    public void onConnected(Client client) {
        XLogUtils.print("XDebugLog", "MPushBaseService onConnected ");
    }

    @Override
    public void onDisConnected(Client client) {
        // Stops the health check while disconnected; the next handshake schedules it again.
        cancelAlarm(MPushBaseService.this);
        XLogUtils.print("XDebugLog", "MPushBaseService onDisConnected ");

    }

    @Override
    public void onHandshakeOk(Client client, int heartbeat) {
        XLogUtils.print("XDebugLog", "onHandshakeOk ");
        // Example: a 180000 ms heartbeat sets the first check at 179000 ms, one second before the
        // heartbeat interval ends.
        startAlarm(MPushBaseService.this, heartbeat - 1000);
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first and stops the location loop and its delegates; the restart
        // alarm is set last, after the client has been destroyed.
        super.onDestroy();
        if (mPushReceiver != null) {
            unregisterReceiver(mPushReceiver);
        }
        cancelAlarm(this);
        MPush.I.destroy();
        startServiceAfterClosed(MPushBaseService.this, SERVICE_START_DELAYED);
    }

    private class MPushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Re-arms only when the client is running and its health check passes; otherwise the
            // chain of alarms stops until the next handshake.
            if ("com.mpush.HEALTH_CHECK".equals(action)) {
                if (MPush.I.hasStarted()) {
                    if (MPush.I.client.isRunning() && MPush.I.client.healthCheck()) {
                        startAlarm(context, delay);
                    }
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (hasNetwork(context)) {
                    // Only a change of state is forwarded, so repeated connectivity broadcasts
                    // with the same result are ignored.
                    if (STATE != NetworkInfo.State.CONNECTED) {
                        STATE = NetworkInfo.State.CONNECTED;
                        if (MPush.I.hasStarted()) {
                            MPush.I.onNetStateChange(true);
                        }
                    }
                } else {
                    if (STATE != NetworkInfo.State.DISCONNECTED) {
                        STATE = NetworkInfo.State.DISCONNECTED;
                        MPush.I.onNetStateChange(false);
                    }
                }
            }
        }
    }

    private void registerMPushReceiver() {
        mPushReceiver = new MPushReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mpush.HEALTH_CHECK");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered from onCreate and unregistered in onDestroy; the health-check alarm is
        // handled only while it is registered.
        this.registerReceiver(mPushReceiver, filter);
    }

    @Override
    public void onReceivePush(Client client, byte[] content, int statusCode) {

    }

    /**
     * Implemented by subclasses; MPushService hands it to its delegate.
     */
    protected abstract void onRestartPush();

    @Override
    public void onState(TcpConnection.State state) {
        // A null state is ignored; disconnected and disconnecting report OFFLINE, connected and
        // connecting report RECONNECT, and other states report nothing.
        if (state != null) {
            XLogUtils.print("XDebugLog", "MPushBaseService onState "+state.toString());
            switch (state) {
                case disconnected:
                case disconnecting:
                    if(PackageUtils.isNeedMpushStatus()){
                        SimpleDateFormat formatter    =   new SimpleDateFormat("HH:mm:ss");
                        Date curDate    =   new Date(System.currentTimeMillis());//获取当前时间
                        String    str    =    formatter.format(curDate);
                        ActionCenter.getInstance().execute(new MpushStatus(MpushStatus.Status.OFFLINE,str));
                    }
                    break;
                case connected:
                case connecting:
                    if(PackageUtils.isNeedMpushStatus()){
                        SimpleDateFormat formatter    =   new SimpleDateFormat("HH:mm:ss");
                        Date curDate    =   new Date(System.currentTimeMillis());//获取当前时间
                        String    str    =    formatter.format(curDate);
                        ActionCenter.getInstance().execute(new MpushStatus(MpushStatus.Status.RECONNECT,str));
                    }
                    break;

            }
        }
    }

}
