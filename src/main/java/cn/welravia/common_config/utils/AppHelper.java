/*
 * Static queries on app and device state: status bar height from the system dimen resource, app
 * label, version name and code, whether the app's main process is in the foreground, whether an
 * activity class is open, and the connected WiFi BSSID. Failed version lookups give "" or 0, and
 * missing system services give false or null.
 */
package cn.welravia.common_config.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.List;

/**
 * 应用信息相关的工具
 */
public class AppHelper {

    /**
     * 状态栏高度（px），取系统的 status_bar_height
     */
    public static int getStatusBarHeightNew(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, so the method returns 0 instead of
        // throwing.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Uses the int versionCode field; 0 means the package info could not be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 本应用进程是否在前台
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package counts, so processes with suffixed
            // names are ignored; the first match decides the result.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 当前打开的页面中没有该 Activity 时返回 true；
     * activityName 为类名，可带 ".class" 后缀（如 "WaitActivity.class"），也可为全类名
     */
    public static boolean noExistActivity(Context context, String activityName) {
        // Strips a trailing ".class", so "WaitActivity.class" becomes "WaitActivity" and matches
        // an open activity by simple name; a full name such as "a.b.WaitActivity" matches by
        // getName.
        String name = activityName.endsWith(".class")
                ? activityName.substring(0, activityName.length() - ".class".length()) : activityName;
        for (Activity activity : ActivityUtils.getActivityList()) {
            Class<?> clazz = activity.getClass();
            if (clazz.getSimpleName().equals(name) || clazz.getName().equals(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 当前连接 WiFi 的 BSSID，未连接时为 null
     */
    public static String getBSSID(Context context) {
        // Taking the service from the application context keeps the WifiManager from holding on to
        // an activity.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }
}
