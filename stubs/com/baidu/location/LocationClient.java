// Stand-in for the Baidu location SDK (com.baidu.location, a vendor SDK not served by Maven Central): the location
// client. The position comes from Android's LocationManager (network provider, plus GPS when the option opens it);
// it is reported in the coordinate type the option asks for (wgs84, gcj02 or bd09ll, converted with the standard
// formulas), with the address from Android's Geocoder when asked. Without privacy consent, location permission or
// an enabled provider, or when a single request gets no position in time, a failed result is reported
// (latitude/longitude Double.MIN_VALUE), as the SDK does.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    /**
     * 单次定位等待位置的最长时间，超时后用最近一次已知位置，没有则定位失败
     */
    private static final long SINGLE_FIX_TIMEOUT = 10 * 1000;

    private static boolean agreePrivacy;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final List<BDAbstractLocationListener> abstractListeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /**
     * 是否同意百度定位隐私政策；未同意前定位 SDK 不工作
     */
    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !abstractListeners.contains(listener)) {
            abstractListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        abstractListeners.remove(listener);
    }

    /**
     * 开始定位：scanSpan 小于 1000 ms 时只定位一次，否则按 scanSpan 间隔持续上报直到 stop()
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        List<String> providers = new ArrayList<>();
        if (agreePrivacy && hasLocationPermission()) {
            if (option.openGps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                providers.add(LocationManager.NETWORK_PROVIDER);
            }
        }
        if (providers.isEmpty()) {
            stop();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    report(null);
                }
            });
            return;
        }
        long minTime = isSingleFix() ? 0 : option.scanSpan;
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, minTime, 0, locationListener, Looper.getMainLooper());
        }
        if (isSingleFix()) {
            handler.postDelayed(singleFixTimeout, SINGLE_FIX_TIMEOUT);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(singleFixTimeout);
        locationManager.removeUpdates(locationListener);
    }

    private boolean isSingleFix() {
        return option.scanSpan < 1000;
    }

    private boolean hasLocationPermission() {
        return context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (isSingleFix()) {
                stop();
            }
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable singleFixTimeout = new Runnable() {
        @Override
        public void run() {
            Location last = null;
            if (hasLocationPermission()) {
                for (String provider : locationManager.getProviders(true)) {
                    Location known = locationManager.getLastKnownLocation(provider);
                    if (known != null && (last == null || known.getTime() > last.getTime())) {
                        last = known;
                    }
                }
            }
            stop();
            report(last);
        }
    };

    private void report(Location location) {
        // A failed result here carries only the Double.MIN_VALUE coordinates, because this stub
        // gives no location type code, unlike the Baidu SDK, whose results also report a code
        // through getLocType that tells a fix from a failure.
        BDLocation bdLocation = new BDLocation();
        if (location != null) {
            double[] latLon = convert(location.getLatitude(), location.getLongitude(), option.coorType);
            bdLocation.setLatitude(latLon[0]);
            bdLocation.setLongitude(latLon[1]);
            if (option.isNeedAltitude && location.hasAltitude()) {
                bdLocation.setAltitude(location.getAltitude());
            }
            if ((option.isNeedAddress || option.isNeedLocationDescribe) && Geocoder.isPresent()) {
                fillAddress(bdLocation, location);
            }
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(abstractListeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }

    private void fillAddress(BDLocation bdLocation, Location location) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address address = addresses.get(0);
            if (option.isNeedAddress) {
                bdLocation.setAddrStr(address.getAddressLine(0));
            }
            if (option.isNeedLocationDescribe && !TextUtils.isEmpty(address.getFeatureName())) {
                bdLocation.setLocationDescribe("在" + address.getFeatureName() + "附近");
            }
        } catch (IOException e) {
            // 地址解析不可用时只返回坐标
        }
    }

    // ---- WGS-84 坐标转换为 GCJ-02（国测局）/ BD-09（百度）坐标，国外坐标不偏移 ----

    private static final double PI = Math.PI;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * @return {纬度, 经度}
     */
    private static double[] convert(double lat, double lon, String coorType) {
        if ("wgs84".equalsIgnoreCase(coorType)) {
            return new double[]{lat, lon};
        }
        double[] gcj = wgs84ToGcj02(lat, lon);
        if ("bd09ll".equalsIgnoreCase(coorType)) {
            return gcj02ToBd09(gcj[0], gcj[1]);
        }
        return gcj;
    }

    private static double[] wgs84ToGcj02(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new double[]{lat, lon};
        }
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    private static double[] gcj02ToBd09(double lat, double lon) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
