/*
 * Thin wrapper around one Baidu LocationClient: each method forwards to the client the constructor
 * creates, so listener registration, options, start and stop all act on that same instance.
 */
package cn.welravia.m2.gps.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位服务的封装：一个 LocationClient，注册监听、设置参数、开始和停止定位
 */
public class LocationPointService {

    private final LocationClient client;

    public LocationPointService(Context context) {
        // Uses the application context so the client does not keep the passed Activity or Service
        // alive.
        client = new LocationClient(context.getApplicationContext());
    }

    public void registerListener(BDAbstractLocationListener listener, Context context) {
        client.registerLocationListener(listener);
    }

    public void registerListener(BDLocationListener listener, Context context) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
