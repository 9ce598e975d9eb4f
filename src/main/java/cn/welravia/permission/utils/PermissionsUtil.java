/*
 * Handles Android runtime permissions and GPS state for the app's screens. In the Activity-based
 * methods, API levels below 23 count as granted and nothing is asked. On newer levels each
 * permission's grant state is read, and two things can follow. The permissions that can still be
 * requested are passed to ActivityCompat.requestPermissions. If every missing permission needs a
 * rationale, a dialog can instead send the user to this app's settings page and finish the
 * activity. The request's answer comes later through the activity's result callback, so a false
 * return means only "not granted at the time of the call".
 */
package cn.welravia.permission.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so every call reads the current grant state again.
 */
public class PermissionsUtil {


    /**
     * 检查权限
     *
     * @param context
     * @param permission 权限
     * @return
     */
    public static boolean checkPermissions(final Activity context, String permission, String permessionHint) {
        // Stays false on every path that shows a dialog or sends a request, so the caller must
        // wait for the request result or call again later.
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT < 23) {//API level 低于 23(Android 6.0) 时无需动态申请
            hasPermission = true;
        } else {
            //判断是否具有权限
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                //判断是否需要向用户解释为什么需要申请该权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                        permission)) {
                    // When a rationale is due, no request is made; with a null or empty hint no
                    // dialog is shown either, and the method simply returns false.
                    if (!StringUtil.isEmptyOrNull(permessionHint)) {
                        //获取包名
                        final String mPackName = context.getPackageName();
                        /**
                         * 提示用户被拒的权限
                         */
                        AlertDialogUtils.showAlertDialog(context, "提示", permessionHint,
                                new AlertDialogListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The "package:" URI naming this app makes
                                        // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own
                                        // details page, where the user can grant the permission by
                                        // hand.
                                        Uri packageURI = Uri.parse("package:" + mPackName);
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                        context.startActivity(intent);
                                        // The activity is finished right after settings opens, so
                                        // it is no longer on the back stack when the user returns.
                                        context.finish();
                                    }
                                });
                    }
                } else {
                    // 申请权限
                    ActivityCompat.requestPermissions(context,
                            new String[]{permission},
                            1);
                }
            } else {
                //已经具备该权限
                hasPermission = true;
            }
        }

        // Only the pre-23 branch and the already-granted branch return true; the request sent
        // above uses the fixed request code 1.
        return hasPermission;
    }

    /**
     * 多个权限的判断
     *
     * @param activity
     * @param permessions
     * @param permessionDenied
     * @return
     */
    public static boolean checkMultiplePermissions(final Activity activity, List<String> permessions, final String permessionDenied) {
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT < 23) {//API level 低于 23(Android 6.0) 时无需动态申请
            hasPermission = true;
        } else {
            // Becomes false as soon as any listed permission is missing, whether or not it gets
            // requested; an empty list leaves it true.
            boolean isAllGranted = true;
            //判断是否具有权限
            List<String> unds = new ArrayList<>();
            // Example: CAMERA is missing and was never denied, while STORAGE is missing after a
            // denial with rationale. CAMERA goes into unds and is requested, STORAGE is neither
            // requested nor explained in this call, and the method returns false.
            for (String permession : permessions) {
                if (ContextCompat.checkSelfPermission(activity, permession) != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    // 判断是否需要向用户解释，为什么要申请该权限
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permession)) {
                        unds.add(permession);
                    }
                }
            }
            // The settings dialog appears only when no missing permission is requestable, that is,
            // when every missing one needs a rationale; any requestable permission means a request
            // is sent instead.
            if (unds.size() > 0) {
                // Uses the fixed request code 1, as checkPermissions does, so results from the two
                // methods cannot be told apart by code.
                ActivityCompat.requestPermissions(activity, unds.toArray(new String[unds.size()]), 1);
            } else {
                if (!isAllGranted) {
                    if (!StringUtil.isEmptyOrNull(permessionDenied)) {
                        //获取包名
                        final String mPackName = activity.getPackageName();
                        /**
                         * 提示用户被拒的权限
                         */
                        AlertDialogUtils.showAlertDialog(activity, "提示", permessionDenied,
                                new AlertDialogListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri packageURI = Uri.parse("package:" + mPackName);
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                        activity.startActivity(intent);
                                        activity.finish();
                                    }
                                });
                    }
                }
            }
            // True only when each permission was already granted at the moment of the call.
            hasPermission = isAllGranted;
        }

        return hasPermission;
    }


    /**
     * 检查多个权限
     *
     * @param context
     * @param permessions
     * @param requestCode
     */
    public static void checkPermissionsNoDialog(Activity context, List<String> permessions, int requestCode) {

        // Returns silently below API 23; the caller gets no signal and no callback.
        if (Build.VERSION.SDK_INT < 23) {//API level 低于 23(Android 6.0) 时无需动态申请
            return;
        }
        //判断是否具有权限

        List<String> unds = new ArrayList<>();
        // Missing permissions that need a rationale are skipped here without any dialog; only the
        // rest are requested, under the caller's requestCode.
        for (String permession : permessions) {
            // 判断是否需要向用户解释，为什么要申请该权限
            if (ContextCompat.checkSelfPermission(context, permession) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(context, permession)) {
                unds.add(permession);
            }
        }
        // Makes no request when the list is empty or nothing qualifies.
        if (unds.size() > 0) {
            ActivityCompat.requestPermissions(context, unds.toArray(new String[unds.size()]), requestCode);
        }
    }


    /**
     * 检查多个权限
     *
     * @param context
     * @param permessions
     * @param requestCode
     * @return
     */
    public static boolean checkPermissionsForReturn(Activity context, List<String> permessions, int requestCode) {

        if (Build.VERSION.SDK_INT < 23) {//API level 低于 23(Android 6.0) 时无需动态申请
            return true;
        } else {
            // Requests the same set as checkPermissionsNoDialog but also reports whether
            // everything was already granted; a true result means no request was sent.
            boolean isAllGranted = true;
            //判断是否具有权限

            List<String> unds = new ArrayList<>();
            for (String permession : permessions) {
                if (ContextCompat.checkSelfPermission(context, permession) != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    // 判断是否需要向用户解释，为什么要申请该权限
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(context, permession)) {
                        unds.add(permession);
                    }
                }
            }
            if (unds.size() > 0) {
                ActivityCompat.requestPermissions(context, unds.toArray(new String[unds.size()]), requestCode);
            }
            // Returns false even when a request has just been sent, since the user's answer is not
            // known yet.
            return isAllGranted;
        }
    }


    /**
     * 检查单个权限
     *
     * @param context
     * @param permessions
     * @return
     */
    public static boolean checkPermissions(Context context, String permessions) {

        // Only reads the grant state; it never requests anything and has no API-level branch.
        return ContextCompat.checkSelfPermission(context, permessions) == PackageManager.PERMISSION_GRANTED;

    }


    /**
     * @param context
     * @return true 表示开启gps定位
     */
    public static boolean getGPSStatus(Context context) {
        // Reports whether the GPS location provider is switched on, regardless of whether the app
        // holds location permission.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        return ok;

    }


    /**
     * Returns false without touching LocationManager when fine location is not granted; otherwise
     * it returns the GPS provider's enabled state.
     */
    public static boolean isOpenGps(Context context) {
        //检查定位权限
        if (!checkPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return false;
        }
        return getGPSStatus(context);
    }
}
