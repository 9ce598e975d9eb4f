/*
 * Starts an activity for a result without overriding onActivityResult. A headless
 * TransferFragment, found by tag or added with commitNow, launches the intent. Callbacks are kept
 * in a static map keyed by request code, and the codes come from a synchronized counter cycling
 * through 1 to 65535.
 */
package cn.welravia.common_config.activitycall;

import android.content.Intent;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * 不用重写 onActivityResult 的 startActivityForResult：
 * 在 Activity 上挂一个无界面的 TransferFragment，由它启动页面并把结果交给回调
 */
public class StartActivityForResultHelper {

    private static final String TAG_TRANSFER_FRAGMENT = "StartActivityForResultHelper.TransferFragment";

    /**
     * 请求码 -> 回调，TransferFragment 收到结果后取出并移除
     */
    static final SparseArray<ActivityResultCallback> requestCodeToCallback = new SparseArray<>();

    private static int sRequestCode = 0;

    public static void startActivityForResult(FragmentActivity activity, Intent intent, ActivityResultCallback callback) {
        if (activity == null || activity.isFinishing()) {
            callback.onError("页面已关闭");
            return;
        }
        // Fragment 的请求码只能用低 16 位
        int requestCode = nextRequestCode();
        try {
            FragmentManager fm = activity.getSupportFragmentManager();
            TransferFragment fragment = (TransferFragment) fm.findFragmentByTag(TAG_TRANSFER_FRAGMENT);
            if (fragment == null) {
                fragment = new TransferFragment();
                // commitNow attaches the fragment synchronously, so it can start an activity
                // within the same call.
                fm.beginTransaction().add(fragment, TAG_TRANSFER_FRAGMENT).commitNow();
            }
            fragment.startActivityForResult(requestCode, intent, null, callback);
        } catch (Exception e) {
            // Removes anything stored under this code so a failed start leaves no stale callback,
            // then reports the exception message.
            requestCodeToCallback.remove(requestCode);
            callback.onError(e.getMessage());
        }
    }

    private static synchronized int nextRequestCode() {
        // Wraps 65535 back to 1 and never yields 0: 0 gives 1, 65534 gives 65535, and 65535 gives
        // 65535 % 65535 + 1 = 1.
        sRequestCode = sRequestCode % 0xFFFF + 1;
        return sRequestCode;
    }
}
