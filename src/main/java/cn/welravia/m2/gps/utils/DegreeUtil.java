/*
 * Records GPS points on a timer and writes each point as a row through DegreeTable. saveData
 * schedules a Runnable on a Handler that first runs after 3 seconds and then every time minutes.
 * Each run requests permission, and on grant getLocationInfo registers GPS updates and reads the
 * latest fix cached by locationListener. It drops implausible coordinates, marks the point Y, N or
 * E for grid membership, and measures mileage and duration from the previous stored point. It then
 * inserts the row and keeps the point as the new previous one. removeTimeTask ends the chain and
 * the updates.
 */
package cn.welravia.m2.gps.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.welravia.common_business.data.db.DegreeTable;
import cn.welravia.common_config.utils.DateUtils;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.m2.gps.bean.Point;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.permission.utils.PermissionsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DegreeUtil {
    private static DegreeUtil instance;
    /**
     * A value of -1 with an empty time means there is no previous point yet, so the first stored
     * row gets mileage and duration "0".
     */
    private double latitude_last = -1;// 上次记录点纬度
    private double longitude_last = -1;// 上次记录点经度
    private String locateTime_last = "";// 上次记录点的定位时间
    /**
     * These keep their values between runs, so a run with no new fix stores the last coordinates
     * again.
     */
    private double latitude = 0;// 纬度 定时记录时设置
    private double longitude = 0;// 经度 定时记录时设置
    private double altitude = 0;//海拔
    /**
     * A Handler built without a Looper binds to the current thread's Looper, so the first
     * getInstance call must come from a thread that has one.
     */
    private Handler handler = new Handler();
    public Runnable runnable;
    private int innerTime;
    private Location mLocation;
    private LocationManager locationManager;
    private DegreeTable degreeTable;
    //数据表语句插入值集合
    private Map<String, String> dataMap = new HashMap<>();
    private boolean isInGrid_last;
    /**
     * Becomes true once the runnable first runs, and false again in removeTimeTask.
     */
    public static boolean isRunning = false;
    private Context context;

    public static DegreeUtil getInstance() {
        if (instance == null) {
            instance = new DegreeUtil();
        }
        return instance;
    }

    /**
     * 获取经纬度
     *
     * @param time    定时间隔 单位分钟
     */
    public void saveData(Context context, int time) {
        this.context = context;
        // When the GPS provider is off, nothing is scheduled and there is no retry.
        if (getGPSStatus(context)) {
            XLogUtils.print("XGPSLog", "开始周期经纬度采集");
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
            runnable = new Runnable() {
                @Override
                public void run() {
                    isRunning = true;
                    getLocation(context);
                    XLogUtils.print("XGPSLog", "经度：" + longitude);
                    XLogUtils.print("XGPSLog", "纬度：" + latitude);
                    // The delay is computed in int milliseconds: time 5 gives 5*60*1000 = 300000.
                    // Values above 35791 minutes overflow.
                    handler.postDelayed(this, time * 60 * 1000);
                }
            };
            // Calling saveData again removes the old runnable before replacing it, so the
            // earlier chain stops.
            handler.postDelayed(runnable, 3000);
        }
    }

    /**
     * 清除定时任务
     */
    public void removeTimeTask() {
        // The flag is cleared even when no task was ever scheduled.
        isRunning = false;
        // locationManager is set by getGPSStatus in saveData, so both branches stop the timer, but
        // only this one also removes the GPS listener.
        if (runnable != null && locationManager != null) {
            XLogUtils.print("XGPSLog", "解除周期经纬度采集");
            //首先移除监听
            locationManager.removeUpdates(locationListener);
            //移除定时器线程
            handler.removeCallbacks(this.runnable);
        }
        else if (runnable != null) {
            XLogUtils.print("XGPSLog", "解除周期经纬度采集");
            handler.removeCallbacks(this.runnable);
        }
    }

    /**
     * Permission is requested on every tick, and the point is recorded only when it is granted.
     */
    public void getLocation(final Context context) {
        PermissionManagerUtil.requestLocation(PermissionManagerUtil.contextParseActivicty(context), new LoopPermissionCallback() {
            @Override
            public void onGranted() {
                getLocationInfo(context);
            }
        });
    }

    /**
     * 根据当前定位存储到数据库中
     */
    public void getLocationInfo(Context context) {
        // 1:获取经纬度
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns early, storing nothing, when PermissionsUtil.isOpenGps reports false.
        if (!PermissionsUtil.isOpenGps(context)) {
            XLogUtils.print("XGPSLog","未打开GPS权限");
            return;
        }
        // Registering the same listener again replaces its earlier request. The fix read below is
        // one cached by earlier callbacks, so the first run usually sees no mLocation and stops at
        // the range check.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0F, locationListener);

        if (mLocation != null) {
            longitude = mLocation.getLongitude();//获取经度
            latitude = mLocation.getLatitude();//获取纬度
            altitude = mLocation.getAltitude();//获取海拔
            XLogUtils.print("XGPSLog", "gps 获得经纬度，经度：" + longitude + "维度：" + latitude);
        }
        // This keeps only longitude between 1 and 180 and latitude between 1 and 90. For example,
        // 116.4 and 39.9 pass, while -0.1 or 0 is dropped.
        if (longitude == 0 || latitude == 0 || longitude > 180 || latitude > 90 || longitude < 1 || latitude < 1) {
            return;
        }

        // 2: 存入表
        dataMap.clear();
        // The latitude is written under the key "dimension".
        dataMap.put("longitude", "" + longitude);
        dataMap.put("dimension", "" + latitude);
        dataMap.put("altitude", altitude + "");
        //获取当前时间
        String locateTime_now = DateUtils.getToday("yyyy-MM-dd HH:mm:ss");
        dataMap.put("locateTime", locateTime_now);
        //判断网格是否在内
        List<Point> polygon = PolygonUtils.getInstance().getPolygon();
        // E means no grid data, Y means inside the polygon, and N means outside it.
        String isInGrid_now = "E";//当前是否在网格内 （Y 在网格内 N 不在网格内 E 网格数据为空）

        if (polygon == null || PolygonUtils.getInstance().getPolygon().size() <= 0) {
            //网格数据为空
            isInGrid_now = "E";
        } else {
            //判断当前点在不在网格内
            if (PolygonUtils.getInstance().insidePolygon(Double.valueOf(longitude), Double.valueOf(latitude))) {
                isInGrid_now = "Y";
            } else {
                isInGrid_now = "N";
            }
        }
        dataMap.put("isInGrid", isInGrid_now);

        //当前点与上一个点都在网格内时才计算里程和时长
        boolean isNeedSave = false;
        String mileage = "0";//里程
        String shichang = "0";//时常
        // Mileage and duration are counted only when the current point is Y, a previous point
        // exists, and that previous point is also inside the polygon.
        if ("Y".equals(isInGrid_now) && !TextUtils.isEmpty(locateTime_last)) {
            //判断上一个点到当前点 是否都在围栏内
            isNeedSave = PolygonUtils.getInstance().insidePolygon(longitude_last, latitude_last);
        }

        if (isNeedSave) {
            //计算里程
            double distance = PolygonUtils.getInstance().getDistance(longitude_last, latitude_last, longitude, latitude);
            //计算时常
            if (TextUtils.isEmpty(locateTime_now) || TextUtils.isEmpty(locateTime_last)) {
                shichang = "0";
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
                //获取时间差
                try {
                    Date d1 = sdf.parse(locateTime_now); //定位时间
                    Date d2 = sdf.parse(locateTime_last);//上次定位时间

                    long diff = d1.getTime() - d2.getTime();
                    // The duration is in seconds. For example, 10:05:00 minus 10:00:00 gives 300.
                    shichang = String.valueOf(diff / 1000);
                } catch (ParseException e) {
                    e.printStackTrace();
                    shichang = "0";
                }
            }

            // A gap over 300 seconds zeroes both duration and distance, while exactly 300 is kept.
            // For example, 301 gives mileage "0".
            if (Long.valueOf(shichang) > 300) {
                shichang = "0";
                distance = 0;
            }
            mileage = String.valueOf(distance);
        }

        // Turns the text "NaN" into "0" before it is written.
        if (!TextUtils.isEmpty(shichang) && "NaN".equals(shichang)) {
            shichang = "0";
        }
        dataMap.put("mileage", mileage);
        dataMap.put("shichang", shichang);
        // A new DegreeTable is created for every insert.
        degreeTable = new DegreeTable(context);
        degreeTable.insert(dataMap);

        //保存纬度，经度，定位时间
        longitude_last = longitude;
        latitude_last = latitude;
        locateTime_last = locateTime_now;
    }

    /**
     * 判断GPS是否已打开
     */
    private boolean getGPSStatus(Context context) {
        // This also sets the locationManager field that removeTimeTask uses.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    /**
     * Caches each non-null fix for getLocationInfo; the status and provider callbacks do nothing.
     */
    LocationListener locationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {

        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {

        }

        // 当坐标改变时触发此函数
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                mLocation = location;
            }
        }
    };

}
