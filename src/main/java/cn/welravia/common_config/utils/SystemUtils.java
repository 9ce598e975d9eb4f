/*
 * Process-level helpers: exitApp finishes all activities through ActivityUtils before AppUtils
 * exits the app.
 */
package cn.welravia.common_config.utils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;

public class SystemUtils {

    public static final String TAG = "SystemUtils";

    public static void exitApp() {
        ActivityUtils.finishAllActivities();
        AppUtils.exitApp();
    }

    // 延迟关闭
    public static Long getDelayExit() {
        return 800L;
    }

    /**
     * 系统内存释放 GC
     */
    public static void systemGc() {
        System.gc();
    }
}
