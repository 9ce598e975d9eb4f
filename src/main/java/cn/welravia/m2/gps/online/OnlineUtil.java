/*
 * Starts and stops the location-tracing service, with the start gated behind a location-permission
 * request. startGpsTrace waits for the grant, stops any OnlineService already running, saves the
 * V4, altitude and location-type flags in shared preferences, and then starts the service with
 * action 0. stopGpsTrace clears the global GPS flags. It stops the service and the Degree timer
 * only for the realtime trace type, and stops Baidu location when the saved type is
 * LOCATION_BAIDU. The trace type comes from the "key_gps_type" preference through getGpsTraceType.
 */
package cn.welravia.m2.gps.online;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;

import cn.welravia.common_config.AConstant;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.m2.gps.utils.BdLocationUtils;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;

import java.util.List;

public class OnlineUtil {

    /**
     * These values are stored under the "locationType" preference, and stopGpsTrace compares the
     * stored value against LOCATION_BAIDU.
     */
    public static String LOCATION_BAIDU = "LOCATION_BAIDU";
    public static String LOCATION_GPS = "LOCATION_GPS";

    /**
     * Same as the full overload, with no callback to run after the service starts.
     */
    public static void startGpsTrace(Activity activity,boolean isV4,boolean isAltitude,String location) {
        startGpsTrace(activity, isV4, isAltitude, location, null);
    }

    /**
     * The caller's callback runs only after permission is granted and the service has been
     * started, so it never fires on denial.
     */
    public static void startGpsTrace(final Activity context,boolean isV4, boolean isAltitude, String location,LoopPermissionCallback callback) {
        PermissionManagerUtil.requestLocation(context, new LoopPermissionCallback() {
            @Override
            public void onGranted() {
                XLogUtils.print("XGPSLog",getGpsTraceType(context));
                AConstant.GPS_IS_OPEN = true;
                // 服务已在运行则先停止
                if (isServiceRunning(OnlineService.class.getName(), context)) {
                    stopGpsTrace(context);
                }
                // spIsAltitude is read back by BdLocationUtils.getBDlocationPoint, and
                // locationType is read back by stopGpsTrace.
                AppContextUtil.setBoolean(context, "spIsV4", isV4);
                AppContextUtil.setBoolean(context, "spIsAltitude", isAltitude);
                AppContextUtil.setValue(context, "locationType", location);
                Intent intent = new Intent(context, OnlineService.class);
                intent.putExtra("action", 0);
                // From Android O on, a service is started with startForegroundService, and that
                // service must then call startForeground.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
                if (callback != null) {
                    callback.onGranted();
                }
            }
        }, 1500);
    }

    /**
     * An empty or missing "key_gps_type" also maps to "gps_trace_realtime" here, so in that case
     * too the service and the Degree task are stopped.
     */
    public static void stopGpsTrace(Context context) {
        String type = OnlineUtil.getGpsTraceType(context);
        AConstant.GPS_IS_OPEN = false;
        AConstant.IS_LOCATE = false;
        //实时采集关闭
        if ("gps_trace_realtime".equals(type)) {
            // 关闭轨迹服务
            Intent inte = new Intent(context, OnlineService.class);
            context.stopService(inte);
            //清除时间任务
            Degree.getInstance().removeTimeTask();
        }

        // The Baidu client is stopped only when the saved locationType equals LOCATION_BAIDU; the
        // GPS type leaves it alone.
        if(AppContextUtil.getValue(context,"locationType").equals(LOCATION_BAIDU)){
            BdLocationUtils.getInstance().setStopBaidu();
        }
    }

    /**
     * 判断service是否已在运行，在运行则停止它
     */
    @SuppressWarnings("deprecation")
    private static boolean isServiceRunning(String serviceName, Context context) {

        boolean isRunning = false;
        // getRunningServices is deprecated, hence the suppression. The scan matches on class name,
        // stops OnlineService on the first hit and returns true, and returns false for a null or
        // empty list.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);

        if (serviceList == null || serviceList.size() == 0) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(serviceName) == true) {
                isRunning = true;
                Intent intent = new Intent(context, OnlineService.class);
                intent.putExtra("action", "1");
                context.stopService(intent);
                break;
            }
        }
        return isRunning;
    }

    /**
     * Because the first branch accepts an empty value, an unset preference yields
     * "gps_trace_realtime". For example, "base_station" returns "base_station", while any other
     * unknown text returns null.
     */
    public static String getGpsTraceType(Context mContext) {
        String value = AppContextUtil.getValue(mContext, "key_gps_type");
        if ("".equals(value) || "gps_trace_realtime".equals(value)) {
            return "gps_trace_realtime";
        } else if ("".equals(value) || "gps_trace_require".equals(value)) {
            return "gps_trace_require";
        } else if ("".equals(value) || "base_station".equals(value)) {
            return "base_station";
        } else {
            // gps轨迹关闭
            return null;
        }
    }

    /**
     * 判断GPS是否已打开
     */
    public static boolean getGPSStatus(Context context) {
        // This reports only whether the GPS provider is switched on in settings, not whether
        // location permission is held.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}
