/*
 * Helpers that start keep-alive services and ask ActivityManager whether a service or process is
 * running. getStopServiceAlive combines two service checks to tell whether both the push service
 * and the fallback job service are down.
 */
package cn.welravia.m8.mpush.android.keep.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.welravia.m8.mpush.android.keep.common.CommonJobHandlerService;
import cn.welravia.m8.mpush.android.keep.leoric.MPushService;

import com.blankj.utilcode.util.Utils;

import java.util.List;

/**
 * 保活服务工具
 */
public class ServiceUtils {

    /**
     * 启动服务，Android 8.0 起以前台服务启动（服务在 onCreate 中进入前台）
     */
    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a background app must start services this way, and the started service
            // must then call startForeground quickly or the system stops it with an error.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 指定类名的服务是否在运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry; from Android 8.0 the system returns only this
        // app's own services.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Compares the full class name exactly, as produced by Class.getName().
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 指定名称的进程是否存在
     */
    public static boolean isRunningTaskExist(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Exact match, so a service in a separate process needs the full package-prefixed
            // process name.
            if (info.processName.equals(processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 推送服务和兜底任务服务是否都已停止
     *
     * @return true 表示都已停止
     */
    public static Boolean getStopServiceAlive() {
        Context context = Utils.getApp();
        // True only when neither class appears in the running-service list.
        return !isServiceRunning(context, MPushService.class.getName())
                && !isServiceRunning(context, CommonJobHandlerService.class.getName());
    }
}
