/*
 * Adds login-time reporting to the GPS service by running an OnlineDelegate next to the inherited
 * GPS delegate, forwarding each lifecycle call after the superclass has handled it.
 */
package cn.welravia.m2.gps.online;

import android.content.Intent;
import android.os.IBinder;

/**
 * 起到在线时长上报
 *
 */
public class OnlineService extends GpsInfoService {

    /**
     * Hides the inherited field; super.delegate is already set because superclass fields are
     * initialised first.
     */
    protected OnlineDelegate delegate = new OnlineDelegate(this, super.delegate);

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
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        delegate.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }
}
