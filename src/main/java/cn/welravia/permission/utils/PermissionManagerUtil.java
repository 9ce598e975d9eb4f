/*
 * Maps each app feature to a fixed set of Android runtime permissions and sends every request
 * through request(). With an Activity, request() hands the list to
 * LoopPermissionUtil.requestPermissions. With no Activity it can only check what the application
 * context already holds. In that case the callback fires only if every permission in the set is
 * already granted. The delayed() wrapper lets the location callers postpone onGranted on the main
 * thread. contextParseActivicty finds the Activity to pass in when a caller has only a Context.
 */
package cn.welravia.permission.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.permission.core.LoopPermissionCallback;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 按功能申请运行时权限，全部获得后回调 LoopPermissionCallback.onGranted()
 */
public class PermissionManagerUtil {

    /**
     * 从上下文中取出 Activity，取不到返回 null
     */
    public static Activity contextParseActivicty(Context context) {
        // Walks down the wrapper chain through getBaseContext. For example, a ContextThemeWrapper
        // whose base is an Activity yields that Activity after one step. An Application is a
        // ContextWrapper but not an Activity, so the walk goes on to its base. The walk stops and
        // returns null once the context is no longer a ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 存储写入
     */
    public static void requestWrite(Activity activity, LoopPermissionCallback callback) {
        // A null reason means no explanation text is passed on with the request.
        request(activity, callback, null, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 相机 + 存储
     */
    public static void requestCameraAndWrite(Activity activity, LoopPermissionCallback callback) {
        request(activity, callback, null, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The WithReason variants differ from their plain twins only in passing the caller's text as
     * the reason argument.
     */
    public static void requestCameraAndWriteWithReason(Activity activity, LoopPermissionCallback callback, String reason) {
        request(activity, callback, reason, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 相机 + 存储 + 麦克风（录像）
     */
    public static void requestCameraAndWriteAndAudio(Activity activity, LoopPermissionCallback callback) {
        request(activity, callback, null, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    public static void requestCameraAndWriteAndAudioWithReason(Activity activity, LoopPermissionCallback callback, String reason) {
        request(activity, callback, reason, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 麦克风 + 存储（录音）
     */
    public static void requestRecordAudioAndWrite(Activity activity, LoopPermissionCallback callback) {
        request(activity, callback, null, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestRecordAudioAndWriteWithReason(Activity activity, LoopPermissionCallback callback, String reason) {
        request(activity, callback, reason, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 麦克风（语音识别）
     */
    public static void requestRecordAudioWithReason(Activity activity, LoopPermissionCallback callback, String reason) {
        request(activity, callback, reason, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 定位
     */
    public static void requestLocation(Activity activity, LoopPermissionCallback callback) {
        // Fine and coarse location are requested as one set, so onGranted needs both.
        request(activity, callback, null, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 定位，获得权限后延迟 delayMillis 毫秒再回调
     */
    public static void requestLocation(Activity activity, LoopPermissionCallback callback, long delayMillis) {
        // Wraps the callback rather than the request: the permission flow is the same, and only
        // the grant is deferred. A delay of 0 still posts, so onGranted runs on a later turn of
        // the main loop.
        requestLocation(activity, delayed(callback, delayMillis));
    }

    /**
     * 定位，tag 标明申请来源（写入日志）
     */
    public static void requestLocation(String tag, Activity activity, LoopPermissionCallback callback) {
        // The tag only goes into the log; the request itself is the plain requestLocation.
        XLogUtils.print("XPermissionLog", "requestLocation from " + tag);
        requestLocation(activity, callback);
    }

    /**
     * 推送音视频通话：相机 + 麦克风
     */
    public static void requestMpush(Activity activity, LoopPermissionCallback callback) {
        request(activity, callback, null, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 推送保活轨迹上报：定位，获得权限后延迟 delayMillis 毫秒再回调
     */
    public static void requestMpushLeoric(Activity activity, LoopPermissionCallback callback, long delayMillis) {
        // Same permission set and delayed wrapper as requestLocation(activity, callback,
        // delayMillis).
        request(activity, delayed(callback, delayMillis), null, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 手机信息 + 存储
     */
    public static void requestReadPhoneAnWriteState(Activity activity, LoopPermissionCallback callback) {
        request(activity, callback, null, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 手机信息
     */
    public static void requestReadPhone(Activity activity, LoopPermissionCallback callback) {
        request(activity, callback, null, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 拨打电话
     */
    public static void requestCallPhone(Activity activity, LoopPermissionCallback callback) {
        request(activity, callback, null, Manifest.permission.CALL_PHONE);
    }

    /**
     * 发送短信
     */
    public static void requestSendSMS(Activity activity, LoopPermissionCallback callback) {
        request(activity, callback, null, Manifest.permission.SEND_SMS);
    }

    /**
     * Returns a callback whose onGranted posts the real onGranted to a new main-looper Handler.
     * For example, delayMillis 500 runs the caller's callback on the main thread about half a
     * second after the grant.
     */
    private static LoopPermissionCallback delayed(final LoopPermissionCallback callback, final long delayMillis) {
        return new LoopPermissionCallback() {
            @Override
            public void onGranted() {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onGranted();
                    }
                }, delayMillis);
            }
        };
    }

    private static void request(Activity activity, LoopPermissionCallback callback, String reason, String... permissions) {
        // The varargs array is copied into a resizable ArrayList; Arrays.asList on its own gives a
        // fixed-size view backed by the array.
        List<String> list = new ArrayList<>(Arrays.asList(permissions));
        if (activity == null) {
            // 没有 Activity 无法弹出申请，只能按已授予的情况处理
            for (String permission : list) {
                // Checks against the application context from Utils.getApp(). The first permission
                // not held is logged and the method returns without calling the callback, so the
                // caller gets no answer at all.
                if (ContextCompat.checkSelfPermission(Utils.getApp(), permission) != PackageManager.PERMISSION_GRANTED) {
                    XLogUtils.print("XPermissionLog", "no activity to request " + permission);
                    return;
                }
            }
            // Reached only when every permission in the set is already granted; the callback then
            // runs at once on the calling thread.
            callback.onGranted();
            return;
        }
        // The false flag and the reason, possibly null, are forwarded unchanged together with the
        // callback.
        LoopPermissionUtil.requestPermissions(false, activity, list, callback, reason);
    }
}
