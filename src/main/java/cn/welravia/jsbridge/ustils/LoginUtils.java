/*
 * Logs out by clearing the app cache and stored preferences and then relaunching the app, so the
 * clearing has to finish before the relaunch.
 */
package cn.welravia.jsbridge.ustils;

import androidx.fragment.app.FragmentActivity;

import cn.welravia.common_ui.utils.CacheUtils;

import com.blankj.utilcode.util.AppUtils;

/**
 * 页面发起的注销：与“我的”页退出登录相同，清缓存和非默认保存的数据后重启应用
 */
public class LoginUtils {

    public static void logout(FragmentActivity activity) {
        CacheUtils.clearAppCache(activity, false);
        CacheUtils.clearSp(activity);
        AppUtils.relaunchApp(true);
    }
}
