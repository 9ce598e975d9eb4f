/*
 * Android service that runs the base push service and passes each lifecycle step and incoming push
 * message to an MPushServiceDelegate, which holds the call and notification logic.
 */
package cn.welravia.m8.mpush.android;

import android.content.Intent;
import android.os.IBinder;

import cn.welravia.m8.mpush.android.base.BaseMPushService;

import com.mpush.api.Client;

public final class MediasoupMPushService extends BaseMPushService {
    /**
     * Built during field initialisation. The delegate constructor only stores the service
     * reference, and system services are not used until delegate.onCreate runs.
     */
    public MPushServiceDelegate delegate = new MPushServiceDelegate(this);

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        delegate.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        delegate.onStartCommand();
        // The delegate runs before the base class computes the restart mode returned to the
        // system.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onReceivePush(Client client, byte[] rawMessage, int pushStatus) {
        super.onReceivePush(client, rawMessage, pushStatus);
        // The base class sees the raw message first, then the delegate decodes and acts on it.
        delegate.onReceivePush(client, rawMessage, pushStatus);
    }

    @Override
    protected void onRestartPush() {
        delegate.onRestartPush();
    }

    @Override
    public void onDestroy() {
        // Base teardown runs first, then the delegate releases the ringtone player and unregisters
        // its receiver.
        super.onDestroy();
        delegate.onDestroy();
    }
}
