/*
 * Gets one GPS fix, waiting at most 5 seconds. getGPSLocation cancels any earlier request and asks
 * for permission. If the GPS provider is off, it shows a dialog. Otherwise it registers a
 * LocationListener and starts an Rx 5000 ms timer. Whichever fires first calls cancleLastLocation,
 * which disposes the timer and removes the listener, then hands the caller either a Location or
 * null. getAddress and getLocName turn a Location into Geocoder addresses and the first address's
 * feature name.
 */
package cn.welravia.m2.gps.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import cn.welravia.common_config.utils.RxUtils;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.permission.utils.PermissionsUtil;

import com.blankj.utilcode.util.Utils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class GpsLocationUtil {
    /**
     * volatile, together with the double check in getInstance, lets threads share one published
     * instance.
     */
    private static volatile GpsLocationUtil instance;
    private LocationManager mLocationManager;
    private Disposable mDisposable;
    private LocationListener mLocationListener;

    public GpsLocationUtil() {
        // Uses the application context from Utils, so no Activity is held by the manager.
        mLocationManager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
    }

    public static GpsLocationUtil getInstance() {
        if (instance == null) {
            synchronized (GpsLocationUtil.class) {
                if (instance == null) {
                    instance = new GpsLocationUtil();
                }
            }
        }
        return instance;
    }

    /**
     * GPS工具类，用于只获取一次经纬度（最多等待 5 秒）
     */

    /**
     * Location可能为null
     * 获取GPS信息
     * 可以返回 null
     */
    public void getGPSLocation(final Context context, final OnLocationListener listener) {
        // Cancelling first means an earlier caller whose request is still pending gets no result
        // once a new request starts.
        cancleLastLocation();
        //开启权限申请
        PermissionManagerUtil.requestLocation(PermissionManagerUtil.contextParseActivicty(context), new LoopPermissionCallback() {
            @Override
            public void onGranted() {
                if (mLocationManager == null) {
                    mLocationManager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
                }
                // When the provider is off, the dialog answers the listener with a Location
                // carrying the gpsNoOpen extra, whichever button is pressed.
                if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // 没有打开 GPS 服务
                    dealNotOpenGps(context, listener);
                    return;
                }
                // On this return the listener receives no call at all.
                if (!PermissionsUtil.isOpenGps(context)) {
                    XLogUtils.print("XGPSLog", "未打开GPS权限");
                    return;
                }
                XLogUtils.print("XGPSLog", "GpsLocationUtil start requestLocationUpdates");
                mLocationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        XLogUtils.print("XGPSLog", "GpsLocationUtil onLocationChanged");
                        cancleLastLocation();
                        if (location != null) {
                            if (listener != null) {
                                listener.onSuccess(location);
                            }
                        } else {
                            if (listener != null) {
                                listener.onSuccess(null);
                            }
                        }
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
                // Requests GPS updates at 1000 ms and 10 m minimums; only the first callback is
                // used, since it cancels the request.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 10, mLocationListener);
                // If no fix arrives within 5000 ms, the timer cancels the listener and delivers
                // null.
                mDisposable = Observable.timer(5000, TimeUnit.MILLISECONDS)
                        .compose(RxUtils.<Long>rxSchedulerHelper())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                XLogUtils.print("XGPSLog", "GpsLocationUtil timeOut");
                                cancleLastLocation();
                                if (listener != null) {
                                    listener.onSuccess(null);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Each resource is released and then nulled, so repeated calls do nothing more.
     */
    private void cancleLastLocation() {
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationListener = null;
            XLogUtils.print("XGPSLog", "GpsLocationUtil removeUpdates");
        }
    }

    /**
     * GPS服务未打开，则弹出提示窗，并且在点击“开启”后，跳转到系统的 手机位置服务设置界面
     */
    private void dealNotOpenGps(final Context context, final OnLocationListener listener) {
        // context must be an Activity: the dialog needs one, and the positive button casts it to
        // call startActivityForResult with request code 0.
        new AlertDialog.Builder(context).setTitle("注意")
                .setMessage("检测到您的设备未开启GPS，请先开启后，再定位")
                //监听dialog按钮
                .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 返回一个空的 Location,表示手机的 Gps 没有开启
                        Bundle mBundle = new Bundle();
                        mBundle.putString("gpsNoOpen", "true");
                        // A Location with an empty provider name plus the gpsNoOpen="true" extra
                        // lets callers tell "GPS off" apart from a real fix.
                        Location location = new Location("");
                        location.setExtras(mBundle);
                        if (listener != null) {
                            listener.onSuccess(location);
                        }
                        // 跳转到手机的位置设置界面
                        Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        ((Activity) context).startActivityForResult(mIntent, 0);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 返回一个空的 Location,表示手机的 Gps 没有开启
                        Bundle mBundle = new Bundle();
                        mBundle.putString("gpsNoOpen", "true");
                        Location location = new Location("");
                        location.setExtras(mBundle);
                        if (listener != null) {
                            listener.onSuccess(location);
                        }
                    }

                })
                .show();
    }

    /**
     * onSuccess receives a real fix, null on timeout, or the gpsNoOpen marker Location.
     */
    public interface OnLocationListener {
        void onSuccess(Location location);
    }


    /**
     * Asks the Geocoder for at most one result. It returns null when location is null or the
     * Geocoder call throws, because the exception is caught.
     */
    public static List<Address> getAddress(Context mActivity, Location location) {
        List<Address> addressList = null;
        if (location != null) {
            try {
                addressList = new Geocoder(mActivity, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                XLogUtils.print("获取地址信息：" + addressList.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return addressList;
    }

    /**
     * Returns the feature name of the first address, or null when there is no address.
     */
    public static String getLocName(Context mContext, Location location) {
        String address = null;
        try {
            List<Address> addressList = getAddress(mContext, location);
            if (addressList != null && addressList.size() >= 1) {
                address = addressList.get(0).getFeatureName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

}
