/*
 * Requests runtime permissions in one call. check drops the permissions already granted and may
 * show a rationale dialog. request then asks the system through the activity's
 * ActivityResultRegistry when it is a ComponentActivity, or through a headless PermissionFragment
 * otherwise. Both paths turn the reply into a list of granted names for onRequestResult. That
 * method reports onGranted, shows a settings dialog when a denied permission can no longer be
 * asked, or reports onDenied. The handler gets at most one call per check; the settings button
 * calls none.
 */
package cn.welravia.permission.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import cn.welravia.permission.utils.LoopPermissionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 运行时权限申请：已获得的权限直接回调成功；其余通过系统弹窗向用户申请，
 * 结果经 onRequestPermissionsResult 返回后回调 PermissionHandler。
 * ComponentActivity（AppCompatActivity/FragmentActivity）经其 ActivityResultRegistry 申请，
 * 其它 Activity 经一个无界面的 Fragment 申请。
 */
public class Permissions {

    private static final String FRAGMENT_TAG = "cn.welravia.permission.PermissionFragment";
    /**
     * Sent by the fragment with requestPermissions and checked in onRequestPermissionsResult, so
     * results for other requests are ignored.
     */
    private static final int REQUEST_CODE = 0x5E1;
    /**
     * Gives each registry registration a distinct key, e.g. permission_request#0 and then
     * permission_request#1, so overlapping requests don't replace each other's callbacks.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    /**
     * 对话框文字
     */
    public static class Options {
        /**
         * These defaults apply when no setter is called; check builds a fresh Options when null is
         * passed.
         */
        String rationaleDialogTitle = "提示";
        String settingsDialogTitle = "提示";
        String settingsDialogMessage = "前往\"设置\"开启权限";
        String settingsText = "设置";
        String cancelText = "取消";

        /**
         * Each setter returns this, so the calls can be chained.
         */
        public Options setRationaleDialogTitle(String rationaleDialogTitle) {
            this.rationaleDialogTitle = rationaleDialogTitle;
            return this;
        }

        public Options setSettingsDialogTitle(String settingsDialogTitle) {
            this.settingsDialogTitle = settingsDialogTitle;
            return this;
        }

        public Options setSettingsDialogMessage(String settingsDialogMessage) {
            this.settingsDialogMessage = settingsDialogMessage;
            return this;
        }

        public Options setSettingsText(String settingsText) {
            this.settingsText = settingsText;
            return this;
        }

        public Options setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }
    }

    /**
     * @param context    发起申请的 Activity
     * @param rationale  之前被拒绝过的权限再次申请前展示的说明
     */
    public static void check(Context context, String[] permissions, String rationale, Options options,
                             final PermissionHandler handler) {
        final Options opts = options != null ? options : new Options();
        final ArrayList<String> denied = new ArrayList<>();
        // Only missing permissions go forward; e.g. with CAMERA granted and RECORD_AUDIO not, only
        // RECORD_AUDIO is requested and judged later.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Nothing to ask, so success is reported at once, with no dialog and even when context
        // isn't an Activity.
        if (denied.isEmpty()) {
            handler.onGranted();
            return;
        }
        // The cast throws ClassCastException when context isn't an Activity and some permission is
        // missing.
        final Activity activity = (Activity) context;
        final String[] request = denied.toArray(new String[0]);
        boolean showRationale = false;
        // A single permission that the system says needs an explanation is enough to show the
        // rationale.
        for (String permission : request) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                showRationale = true;
            }
        }
        // A null rationale skips the dialog even when the system suggests one.
        if (rationale != null && showRationale) {
            new AlertDialog.Builder(activity)
                    .setTitle(opts.rationaleDialogTitle)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK goes on to the system request with the same list of missing
                            // permissions.
                            request(activity, request, opts, handler);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel reports every missing permission as denied without asking the
                            // system.
                            handler.onDenied(activity, denied);
                        }
                    })
                    .show();
        } else {
            request(activity, request, opts, handler);
        }
    }

    private static void request(final Activity activity, final String[] permissions, final Options options,
                                final PermissionHandler handler) {
        // Both request paths end here, so the grant list is judged the same way either way.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(List<String> grantedPermissions) {
                onRequestResult(activity, permissions, grantedPermissions, options, handler);
            }
        };
        // ComponentActivity covers AppCompatActivity and FragmentActivity, which provide an
        // ActivityResultRegistry.
        if (activity instanceof ComponentActivity) {
            requestByRegistry((ComponentActivity) activity, permissions, callback);
        } else {
            PermissionFragment fragment = new PermissionFragment();
            fragment.permissions = permissions;
            fragment.callback = callback;
            // commitAllowingStateLoss lets the fragment be added even after state is saved; the
            // fragment's onCreate then sends the system request.
            activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
    }

    private static void requestByRegistry(ComponentActivity activity, String[] permissions,
                                          final ResultCallback callback) {
        // A one-element list lets the anonymous callback reach the launcher that register returns,
        // because a local variable assigned later can't be captured.
        final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
        // Registering with an explicit key works after the activity has started, but the
        // registration then has to be removed by hand.
        launcher.add(activity.getActivityResultRegistry().register("permission_request#" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // Unregistered on the first reply, so each launcher serves exactly one
                        // request.
                        launcher.get(0).unregister();
                        List<String> granted = new ArrayList<>();
                        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                            // Boolean.TRUE.equals also treats a null value as not granted.
                            if (Boolean.TRUE.equals(entry.getValue())) {
                                granted.add(entry.getKey());
                            }
                        }
                        callback.onResult(granted);
                    }
                }));
        // Launched right after register; the reply arrives later through the callback above.
        launcher.get(0).launch(permissions);
    }

    private static void onRequestResult(final Activity activity, String[] permissions, List<String> granted,
                                        Options options, final PermissionHandler handler) {
        final ArrayList<String> denied = new ArrayList<>();
        boolean blocked = false;
        // Each requested permission missing from granted counts as denied; e.g. permissions [A, B]
        // with granted [A] gives denied [B].
        for (String permission : permissions) {
            if (!granted.contains(permission)) {
                denied.add(permission);
                // 拒绝且不再询问：只能去设置页开启
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    blocked = true;
                }
            }
        }
        // All granted means onGranted, with no further checks.
        if (denied.isEmpty()) {
            handler.onGranted();
        } else if (blocked) {
            new AlertDialog.Builder(activity)
                    .setTitle(options.settingsDialogTitle)
                    .setMessage(options.settingsDialogMessage)
                    .setCancelable(false)
                    .setPositiveButton(options.settingsText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only opens the settings page; no handler method runs for this
                            // button.
                            LoopPermissionUtil.goIntentSetting(activity);
                        }
                    })
                    .setNegativeButton(options.cancelText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.onCancel();
                        }
                    })
                    .show();
        } else {
            // The denied permissions can all still be asked, so the caller may run check again.
            handler.onDenied(activity, denied);
        }
    }

    /**
     * Internal bridge, so the registry path and the fragment path both deliver a plain list of
     * granted names.
     */
    private interface ResultCallback {
        void onResult(List<String> grantedPermissions);
    }

    /**
     * 无界面 Fragment：替普通 Activity 申请权限并接收 onRequestPermissionsResult
     */
    public static class PermissionFragment extends Fragment {
        /**
         * Set by request before the fragment is added and not saved, so both are null in an
         * instance the system recreates.
         */
        String[] permissions;
        ResultCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // 被系统重建的实例没有待申请的权限
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Each fresh instance asks once, tagged with REQUEST_CODE.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Results for other codes are ignored, and the fragment stays attached.
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // Removed before reporting, so each fragment serves one request and the next check
            // adds a new one.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> granted = new ArrayList<>();
            // Bounded by both arrays. An empty grantResults, as after an interrupted request,
            // yields no granted names, so onRequestResult treats every permission as denied.
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                }
            }
            callback.onResult(granted);
        }
    }
}
