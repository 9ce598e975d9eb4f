/*
 * Wraps the Baidu location SDK to get a single fix after location permission is granted.
 * getBDlocationPoint builds a LocationPointService and registers one of two listener kinds, chosen
 * by the "spIsAltitude" preference. It then applies getLocationOption and starts the service. On
 * the first result the listener passes the location to bDCallBack, then unregisters itself and
 * stops its service. bDCallBack decides success or failure and may broadcast a GpsEnableStatus
 * action. setStopBaidu uses the fields saved by the latest request to cancel it early.
 */
package cn.welravia.m2.gps.utils;

import android.content.Context;

import cn.welravia.common_config.event.command.ActionCenter;
import cn.welravia.common_config.event.command.action.GpsEnableStatus;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

public class BdLocationUtils {

    /**
     * The singleton is created on the first getInstance call; there is no locking.
     */
    private static BdLocationUtils instance;
    /**
     * The listener, mode flag and service fields hold the latest request only, and each new
     * getBDlocationPoint call overwrites them.
     */
    private BDLocationListener bdLocationListener;
    private BDAbstractLocationListener bdAbstractLocationListener;
    private boolean isAltitude = false;
    private LocationPointService locationPointService;

    public static BdLocationUtils getInstance() {
        if (instance == null) {
            instance = new BdLocationUtils();
        }
        return instance;
    }

    /**
     * Same as the tagged overload, with a null tag passed to the permission request.
     */
    public void getBDlocationPoint(final Context mContext, final OnBDlocationListener listener) {
        getBDlocationPoint(null,mContext,listener);
    }
    public void getBDlocationPoint(String tag ,final Context mContext, final OnBDlocationListener listener) {
        PermissionManagerUtil.requestLocation(tag, PermissionManagerUtil.contextParseActivicty(mContext), new LoopPermissionCallback() {
            @Override
            public void onGranted() {
                // A new service is made per request. The listeners act on the captured local
                // service, so each one stops its own service even after a later call replaces the
                // field.
                final LocationPointService service = new LocationPointService(mContext);
                locationPointService = service;
                // Read at grant time, this flag picks which listener kind is registered and later
                // which one setStopBaidu unregisters.
                isAltitude = AppContextUtil.getBoolean(mContext, "spIsAltitude");
                if (isAltitude) {
                    bdAbstractLocationListener = new BDAbstractLocationListener() {
                        @Override
                        public void onReceiveLocation(BDLocation bdLocation) {
                            bDCallBack(listener, bdLocation);
                            // Removing the listener and stopping after the first result makes each
                            // request a one-shot fix.
                            service.unregisterListener(this);
                            service.stop();
                        }
                    };
                    if (locationPointService != null) {
                        locationPointService.registerListener(bdAbstractLocationListener, mContext);
                    }
                } else {
                    bdLocationListener = new BDLocationListener() {
                        @Override
                        public void onReceiveLocation(BDLocation bdLocation) {
                            bDCallBack(listener, bdLocation);
                            if (locationPointService != null) {
                                service.unregisterListener(this);
                                service.stop();
                            }
                        }
                    };
                    if (locationPointService != null) {
                        locationPointService.registerListener(bdLocationListener, mContext);
                    }
                }
                if (locationPointService != null) {
                    // The option is set after the listener is registered and before start, so the
                    // first result already uses it.
                    locationPointService.setLocationOption(getLocationOption());
                    locationPointService.start();
                }
            }
        });
    }

    /**
     * A null location counts as failure, as does a longitude or latitude whose String form is
     * exactly "4.9E-324". For example, latitude 30.5 and longitude 120.1 go to onSuccess. listener
     * must be non-null.
     */
    public void bDCallBack(OnBDlocationListener listener, BDLocation bdLocation) {
        //定位失败
        if (bdLocation == null
                || String.valueOf(bdLocation.getLongitude()).equals("4.9E-324")
                || String.valueOf(bdLocation.getLatitude()).equals("4.9E-324")) {
            listener.onFail();
            //判断宿主是否需要刷新对应使用了gps功能的页面
            if(PackageUtils.isUpdateBdGpsStatus()){
                GpsEnableStatus gpsEnableStatus = new GpsEnableStatus(false);
                ActionCenter.getInstance().execute(gpsEnableStatus);
            }
        }else {
            listener.onSuccess(bdLocation);
            //判断宿主是否需要刷新对应使用了gps功能的页面
            if(PackageUtils.isUpdateBdGpsStatus()){
                GpsEnableStatus gpsEnableStatus = new GpsEnableStatus(true);
                ActionCenter.getInstance().execute(gpsEnableStatus);
            }
        }


    }

    /**
     * Does nothing until a request has been granted, because locationPointService stays null until
     * then. Otherwise it unregisters the listener matching the stored isAltitude and stops the
     * service.
     */
    public void setStopBaidu() {
        if (instance != null && locationPointService != null) {
            if (isAltitude) {
                locationPointService.unregisterListener(bdAbstractLocationListener);
            } else {
                locationPointService.unregisterListener(bdLocationListener);
            }
            locationPointService.stop();
        }
    }


    /**
     * A fresh option is built on every request, so a change here affects all later requests: high
     * accuracy, bd09ll coordinates, scan span 0, GPS on, and address, POI and altitude data
     * requested.
     */
    public LocationClientOption getLocationOption() {
        LocationClientOption mOption = new LocationClientOption();
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，设置定位模式，默认高精度//LocationMode.Hight_Accuracy：高精度；//LocationMode. Battery_Saving：低功耗；//LocationMode. Device_Sensors：仅使用设备；
        mOption.setCoorType("bd09ll");// 可选，设置返回经纬度坐标类型，默认gcj02//gcj02：国测局坐标；//bd09ll：百度经纬度坐标；//bd09：百度墨卡托坐标；//海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        mOption.setScanSpan(0);// 可选，设置发起定位请求的间隔，int类型，单位ms
        mOption.setIsNeedAddress(true);// 可选，设置是否需要地址信息
        mOption.setNeedDeviceDirect(false);// 可选，设置是否需要设备方向结果
        mOption.setLocationNotify(false);// 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        mOption.setIgnoreKillProcess(true);// 可选，设置是否在stop的时候杀死定位SDK所在的独立进程，true为不杀死
        mOption.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
        mOption.setIsNeedLocationPoiList(true);// 可选，设置是否需要POI结果
        mOption.SetIgnoreCacheException(false);// 可选，设置是否收集Crash信息，默认收集，即参数为false
        mOption.setOpenGps(true);// 可选，默认false,设置是否开启Gps定位
        mOption.setIsNeedAltitude(true);// 可选，设置定位时是否需要海拔信息，默认不需要，除基础定位版本都可用
        return mOption;
    }

    /**
     * For each delivered result, bDCallBack calls exactly one of these two methods.
     */
    public interface OnBDlocationListener {
        void onSuccess(BDLocation bdLocation);

        void onFail();
    }

}
