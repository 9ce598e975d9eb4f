/*
 * Samples the device position on a timer and writes accepted fixes to a local table, taking
 * coordinates either from the platform GPS provider or from a Baidu locator whose BD-09 results
 * are converted to WGS-84. saveData schedules a runnable that calls getLocation every 30 seconds.
 * getLocation starts a fix source and then runs saveLocation at once, on whatever longitude,
 * latitude and altitude the fields hold at that moment. Those fields are filled asynchronously by
 * locationListener, the Baidu callbacks and the GNSS satellite callback. saveLocation tags each
 * fix against a polygon and works out distance and elapsed time from the previous stored fix. It
 * can stop tracing after 15 minutes without a network. removeTimeTask cancels the timer and the
 * GPS listener.
 */
package cn.welravia.m2.gps.online;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import cn.welravia.common_business.data.db.DegreeTable;
import cn.welravia.common_config.event.command.ActionCenter;
import cn.welravia.common_config.event.command.action.GpsEnableStatus;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.DateUtils;
import cn.welravia.common_config.utils.NetworkUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.m2.gps.data.Gps;
import cn.welravia.m2.gps.utils.BdLocationUtils;
import cn.welravia.m2.gps.utils.PolygonUtils;
import cn.welravia.m2.gps.utils.PositionUtil;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.permission.utils.PermissionsUtil;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton whose coordinate fields are shared by the timer runnable, the GPS
 * listener and the Baidu callbacks.
 */
public class Degree {
    private static Degree instance;
    /**
     * -1 means no fix has been stored yet; saveLocation checks this so that the very first fix is
     * stored even when it falls below the mileage threshold.
     */
    private double latitude_last = -1, longitude_last = -1;
    private String locateTime_last = "";
    private boolean isInGrid_last;
    /**
     * 0 means no fix yet; saveLocation skips any call while either coordinate is still 0.
     */
    private double latitude = 0;// 纬度
    private double longitude = 0;// 经度
    private double altitude = 0;
    private int innerTime;

    private Handler handler = new Handler();
    public Runnable runnable;

    /**
     * Written by the GNSS callback and read by gpsLocationInfo; static, so the counts outlive any
     * single registration.
     */
    private static int satelliteCount = 0;// 卫星数量
    private static int BDSatelliteCount = 0;// 北斗卫星数量
    private String mLocationType;// 当前经纬度采用何种坐标

    private static GnssStatus.Callback mGNSSCallback;// 卫星状态回调
    private LocationManager locationManager;
    private Location mLocation;
    private Map<String, String> dataMap = new HashMap<String, String>();
    private DegreeTable degreeTable;
    /**
     * While true, saveLocation treats the network as fine and refreshes collectTime on every
     * stored fix, so the 15-minute offline stop cannot fire.
     */
    public static boolean uploadStatus = true;

    /**
     * 是否开始定时
     */
    public static boolean isRunning = false;

    /**
     * Lets the first empty GPS result pass silently; every later empty result reports GPS as
     * disabled.
     */
    private boolean firstGpsLocationInfo = false;//首次gps启动定位期初的回执

    /**
     * 获得该类的实例
     *
     * @return
     */
    public static Degree getInstance() {
        if (instance == null) {
            instance = new Degree();
        }
        // The callback is built once and only registered inside gpsLocationInfo, on API 24 and
        // above.
        if (mGNSSCallback == null && Build.VERSION.SDK_INT >= 24) {
            mGNSSCallback = new GnssStatus.Callback() {

                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    super.onSatelliteStatusChanged(status);
                    // The count is reset before tallying because each status update lists all
                    // satellites afresh; for example, 12 satellites of which 6 are of type 5 give
                    // BDSatelliteCount 6.
                    BDSatelliteCount = 0;
                    satelliteCount = status.getSatelliteCount();
                    if (satelliteCount > 0) {
                        for (int i = 0; i < satelliteCount; i++) {
                            int svClassType = status.getConstellationType(i);
                            if (svClassType == 5) {//北斗卫星的svClassType值是5
                                BDSatelliteCount += 1;
                            }
                        }
                    }
                }
            };
        }
        return instance;
    }

    /**
     * 功能描述: 开启GPS刷新 <br>
     */
    public void saveData(final Context context, int interval) {
        // The returned flag is unused; the call matters because it assigns locationManager, which
        // removeTimeTask needs in order to remove the GPS listener.
        getGPSStatus(context);
        XLogUtils.print("XDebugLog", "开始周期经纬度采集");
        // Cancelling the old runnable before replacing it keeps repeated saveData calls from
        // running two polling loops at once.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {
            @Override
            public void run() {
                isRunning = true;
                getLocation(context, OnlineUtil.LOCATION_GPS);
                XLogUtils.print("XDebugLog", "经度：" + longitude);
                XLogUtils.print("XDebugLog", "纬度：" + latitude);
                // Reposts itself, so after the first run at 3 seconds the location is sampled
                // every 30 seconds until removeTimeTask.
                handler.postDelayed(this, 30 * 1000);
            }
        };
        handler.postDelayed(runnable, 3 * 1000);
    }

    /**
     * 功能描述: 解除定位 <br>
     */
    public void removeTimeTask() {
        isRunning = false;
        // When a location manager exists, the GPS listener is unregistered as well as the timer.
        if (runnable != null && locationManager != null) {
            XLogUtils.print("XDebugLog", "解除周期经纬度采集");
            locationManager.removeUpdates(locationListener);
            handler.removeCallbacks(runnable);
        } else if (runnable != null) {
            XLogUtils.print("XDebugLog", "解除周期经纬度采集");
            handler.removeCallbacks(runnable);
        }
        // Runs in both branches, but only acts when mLocationType is Baidu, and only the
        // four-argument getLocation sets that field.
        stopBaiduLocation();
    }

    private void stopBaiduLocation() {
        if (!StringUtils.isEmpty(mLocationType)
                && mLocationType.equals(OnlineUtil.LOCATION_BAIDU)) {
            BdLocationUtils.getInstance().setStopBaidu();
        }
    }

    /**
     * offsetAltitude is added to the altitude Baidu reports, and defaultAltitude replaces it when
     * Baidu has none; the GPS branch ignores both.
     */
    public void getLocation(Context context, String locationType, double offsetAltitude,
                            double defaultAltitude) {
        mLocationType = locationType;

        // locationType 为百度定位时采用百度定位
        if (locationType.equals(OnlineUtil.LOCATION_BAIDU)) {
            baiduLocation(context, offsetAltitude, defaultAltitude);
        } else {
            gpsLocation(context);
        }
        saveLocation(context);
    }

	/**
	 * The overload the timer uses, always with the GPS type; it leaves mLocationType unchanged,
	 * and Baidu altitude is kept as reported.
	 */
	public void getLocation(Context context, String locationType) {
		// locationType 为百度定位时采用百度定位
		if (locationType.equals(OnlineUtil.LOCATION_BAIDU)) {
			baiduLocation(context);
		} else {
			gpsLocation(context);
		}
		saveLocation(context);
	}

    /**
     * 功能描述: 创建写入数据库后台任务 <br>
     */
    private void saveLocation(Context context) {
        // A fix is accepted only when longitude lies between 1 and 180 and latitude between 1 and
        // 90, so zero, negative and out-of-range values are dropped; e.g. (116.4, 39.9) passes,
        // while (0.5, 39.9) is skipped with nothing stored.
        if (longitude != 0 && latitude != 0 &&
                !(longitude > 180.0 || latitude > 90.0 || longitude < 1 || latitude < 1)) {
            // 创建Map集合用于存放经纬度信息
            dataMap.clear();
            dataMap.put("longitude", longitude + "");
            // Latitude is stored under the key "dimension".
            dataMap.put("dimension", latitude + "");
            dataMap.put("altitude", altitude + "");
            String newTime = DateUtils.getToday("yyyy-MM-dd HH:mm:ss");
            dataMap.put("locateTime", newTime);

            // 判断当前获取的经纬度是否在区域内
            if (PolygonUtils.getInstance().getPolygon() != null
                    && PolygonUtils.getInstance().getPolygon().size() > 0) {
                if (PolygonUtils.getInstance().insidePolygon(
                        Double.valueOf(longitude), Double.valueOf(latitude)) == true) {
                    dataMap.put("isInGrid", "Y");
                    // With no earlier stored fix there is nothing to measure from, so both values
                    // start at 0.
                    if (TextUtils.isEmpty(locateTime_last)) {
                        dataMap.put("mileage", "0");
                        dataMap.put("shichang", "0");
                    } else {
                        // Distance and time accrue only when the previous stored point was inside
                        // the polygon too; entering from outside counts as 0.
                        if (PolygonUtils.getInstance().insidePolygon(longitude_last, latitude_last)) {
                            double mileage = PolygonUtils.getInstance().getDistance(
                                    longitude_last, latitude_last, longitude, latitude);
                            // 计算与上次获取经纬度所花的时间
                            String longTime = "0";
                            if (!TextUtils.isEmpty(newTime)
                                    && !TextUtils.isEmpty(locateTime_last)) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
                                try {
                                    Date d1 = sdf.parse(newTime);
                                    Date d2 = sdf.parse(locateTime_last);
                                    long diff = d1.getTime() - d2.getTime();
                                    // The gap is in whole seconds, e.g. 10:00:00 to 10:00:30 gives
                                    // 30.
                                    longTime = String.valueOf(diff / (1000));
                                } catch (ParseException e) {
                                    longTime = "0";
                                }
                            }
                            // A gap above 300 seconds counts as a break, so a 400-second gap
                            // zeroes both mileage and duration instead of spanning it.
                            if (Long.valueOf(longTime) > 5 * 60) {
                                mileage = 0;
                                longTime = "0";
                            }

                            dataMap.put("mileage", String.valueOf(mileage));
                            dataMap.put("shichang", TextUtils.isEmpty(longTime)
                                    || !"NaN".equals(longTime) ? longTime : "0");
                        } else {
                            dataMap.put("mileage", "0");
                            dataMap.put("shichang", "0");
                        }
                    }
                } else {
                    // 如果不在区域内，直接里程和时长置为0
                    dataMap.put("isInGrid", "N");
                    dataMap.put("mileage", "0");
                    dataMap.put("shichang", "0");
                }
            } else {
                dataMap.put("isInGrid", "E");
                dataMap.put("mileage", "0");
                dataMap.put("shichang", "0");
            }
            // Measured again from the last stored point whatever the grid result, to decide
            // network handling and whether to store this fix.
            double mileage = PolygonUtils.getInstance().getDistance(
                    longitude_last, latitude_last, longitude, latitude);
            StringBuffer log = new StringBuffer();
            // Moving more than 20, having a network or uploadStatus each count as being online and
            // refresh collectTime; otherwise the time since the last refresh is checked.
            if (mileage > 20 || NetworkUtil.isNetworkConnected(context) || uploadStatus) {
                AppContextUtil.setValue(context, "collectTime", System.currentTimeMillis() + "");
                log.append(newTime + "里程网络正常\n");
            } else {
                log.append(newTime + "里程网络不正常\n");
                if (!TextUtils.isEmpty(AppContextUtil.getValue(context, "collectTime"))) {
                    try {
                        long lastTime = Long.parseLong(AppContextUtil.getValue(context,
                                "collectTime"));
                        // For example, a collectTime from 16 minutes ago exceeds 15 minutes, so
                        // tracing stops and the logout broadcast is sent.
                        if ((System.currentTimeMillis() - lastTime) > 15 * 60 * 1000) {
                            log.append(newTime + "停止采集\n");
                            OnlineUtil.stopGpsTrace(context);
                            // 15分钟内有网络则正常采集，否则，退出系统
                            context.sendBroadcast(new Intent("ffcs.sqxxh.loginOut"));
                        }
                    } catch (Exception e) {

                    }
                }
            }
            if (PackageUtils.isCheckMileage()) {
                // With mileage checking on, a move under 5 is not stored unless no fix has been
                // stored yet. The current fields are reset to the last stored point, so the next
                // distance is again measured from that point.
                if (mileage < 5) {
                    // 若里程小于5，则不入库。并创建人为定位，经纬度与上次相同，以保证实时状态被存储下来
                    XLogUtils.print("XGPSLog", "距离mileage <5  ，未写入数据库.\nlong:"
                            + longitude + "   lat:" + latitude + "  mileage:"
                            + mileage + "\n 上一次long:" + longitude_last
                            + "   上一次lat:" + latitude_last);
                    if (longitude_last == -1 || latitude_last == -1) {
                        degreeTable = new DegreeTable(context);
                        degreeTable.insert(dataMap);
                        longitude_last = longitude;
                        latitude_last = latitude;
                        locateTime_last = newTime;
                    }
                    longitude = longitude_last;
                    latitude = latitude_last;
                    return;
                }
            }
            log.append(DateUtils.getToday("HH:mm:ss") + "网络状态："
                    + NetworkUtil.isNetworkConnected(context));
            XLogUtils.print("XGPSLog", log.toString());
            XLogUtils.print("XGPSLog", "写入成功:" + GpsInfoService.class.getName());
            // The previous-fix fields are updated only after the insert, so the next distance and
            // time start from this stored record.
            degreeTable = new DegreeTable(context);
            degreeTable.insert(dataMap);
            longitude_last = longitude;
            latitude_last = latitude;
            locateTime_last = newTime;
        }
    }

    /**
     * 功能描述: 获取经纬度值 <br>
     */
    private void gpsLocation(final Context context) {
        // 针对android 6.0以上系统获取权限
        PermissionManagerUtil.requestLocation(PermissionManagerUtil.contextParseActivicty(context),
                new LoopPermissionCallback() {

                    @Override
                    public void onGranted() {
                        gpsLocationInfo(context);
                    }
                });
    }

    /**
     * Returns before requesting updates when GPS is off or neither fine nor coarse permission is
     * granted, leaving the coordinate fields unchanged.
     */
    private void gpsLocationInfo(Context context) {
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (!PermissionsUtil.isOpenGps(context)) {
            XLogUtils.print("XGPSLog", "未打开GPS权限");
            return;
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Updates every 1000 ms with no minimum distance; the listener only caches the fix in
        // mLocation, and the code below reads it.
        locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
        if (Build.VERSION.SDK_INT >= 24) {
            locationManager.registerGnssStatusCallback(mGNSSCallback);
        }

        // mLocation is the latest fix the listener received, which may date from an earlier cycle.
        // With mileage checking on, fewer than 5 BeiDou satellites leaves the previous coordinates
        // in place.
        if (mLocation != null) {
            if (PackageUtils.isCheckMileage()) {
                if (BDSatelliteCount >= 5) {
                    this.longitude = mLocation.getLongitude();
                    this.latitude = mLocation.getLatitude();
                    this.altitude = mLocation.getAltitude();

                    XLogUtils.print("XGPSLog", "gps 获得经纬度，经度：" + longitude
                            + "维度：" + latitude);
                    XLogUtils.print("XGPSLog", "卫星数量目前有" + BDSatelliteCount + "个卫星");
                } else {
                    XLogUtils.print("XGPSLog", "卫星数量少，不记录经纬度 目前有" + BDSatelliteCount + "个卫星");
                }
            } else {
                this.longitude = mLocation.getLongitude();
                this.latitude = mLocation.getLatitude();
                this.altitude = mLocation.getAltitude();
                XLogUtils.print("XGPSLog", "gps 获得经纬度，经度：" + longitude
                        + "维度：" + latitude);
                XLogUtils.print("XGPSLog", "卫星数量目前有" + BDSatelliteCount + "个卫星");
            }

        } else {
            // gps开关刷新 添加首次gps启动后期望定位失败的回执
            if (PackageUtils.isUpdateBdGpsStatus()) {
                if (!firstGpsLocationInfo) {
                    firstGpsLocationInfo = true;
                } else {
                    ActionCenter.getInstance().execute(new GpsEnableStatus(false));
                }
            }
        }
    }

    // 创建定位监听
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                mLocation = location;
                if (PackageUtils.isUpdateBdGpsStatus()) {
                    ActionCenter.getInstance().execute(new GpsEnableStatus(isGPSEnable(mLocation)));
                }
            }
        }
    };

    /**
     * 功能描述: 获取百度定位经纬度值 <br>
     */
    private void baiduLocation(Context context) {
        // On failure the fields keep their previous values, and saveLocation works with those.
        BdLocationUtils.getInstance().getBDlocationPoint(context,
                new BdLocationUtils.OnBDlocationListener() {

                    @Override
                    public void onSuccess(BDLocation location) {
                        transformLocation(location);
                        altitude = location.getAltitude();
                    }

                    @Override
                    public void onFail() {

                    }
                });

    }

    /**
     * 功能描述: 获取百度定位经纬度值 <br>
     */
    private void baiduLocation(
            Context context, final double offsetAltitude, final double defaultAltitude) {
        BdLocationUtils.getInstance().getBDlocationPoint(context,
                new BdLocationUtils.OnBDlocationListener() {

                    @Override
                    public void onSuccess(BDLocation location) {
                        transformLocation(location);
                        // A reported altitude whose string form is 4.9E-324, the string of
                        // Double.MIN_VALUE, is treated as missing, so defaultAltitude is used
                        // instead of the offset sum.
                        if ("4.9E-324".equals(String.valueOf(location.getAltitude()))) {
                            altitude = defaultAltitude;
                        } else {
                            altitude = location.getAltitude() + offsetAltitude;
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * The Baidu coordinates are passed latitude first for the conversion, and the fields end up
     * holding WGS-84 values.
     */
    private void transformLocation(BDLocation location) {
        this.longitude = location.getLongitude();
        this.latitude = location.getLatitude();
        Gps gps = PositionUtil.bd09_To_Gps84(latitude, longitude);    // 百度坐标转国际坐标系
        final double wgLon = gps.getWgLon();
        final double wgLat = gps.getWgLat();
        this.longitude = wgLon;
        this.latitude = wgLat;
    }

    /**
     * 功能描述：获取GPS状态 <br>
     *
     * @param context
     * @return
     */
    private boolean getGPSStatus(Context context) {
        // Also assigns the shared locationManager field as a side effect.
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        final boolean isOpen = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    //判断gps经纬度是否有效
    public boolean isGPSEnable(Location location) {
        if (location == null) {
            return false;
        }
        double lon = location.getLongitude();
        double lat = location.getLatitude();
        if (lon == 0 || lat == 0) {
            return false;
        } else if (lon > 180.0 || lat > 90.0 || lon < 1 || lat < 1) {
            return false;
        } else {
            return true;
        }
    }

}
