/*
 * Concrete push service that keeps the base class behaviour and forwards each lifecycle step and
 * each received push to an MPushServiceDelegate.
 */
package cn.welravia.m8.mpush.android.keep.leoric;

import android.content.Intent;
import android.os.IBinder;

import cn.welravia.m8.mpush.android.MPushServiceDelegate;

import com.mpush.api.Client;

public final class MPushService extends MPushBaseService {

    /**
     * Hides the delegate fields of OnlineService and GpsInfoService; each class's code keeps using
     * its own delegate, all built as the constructors run in turn.
     */
    public MPushServiceDelegate delegate;

    public MPushService() {
        delegate = new MPushServiceDelegate(this);
    }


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
        // The delegate runs before super, which is where the MPush client is created and started.
        delegate.onStartCommand();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onReceivePush(Client client, byte[] content, int statusCode) {
        super.onReceivePush(client, content, statusCode);
        delegate.onReceivePush(client, content, statusCode);
    }

    @Override
    protected void onRestartPush() {
        delegate.onRestartPush();
    }

    @Override
    public void onDestroy() {
        // Base teardown, including setting the restart alarm, happens before the delegate's.
        super.onDestroy();
        delegate.onDestroy();
    }
}
