/*
 * Clears on-device data through the given context: clearAppCache deletes two WebView databases and
 * empties both cache directories, and clearSp resets stored settings through AppContextUtil while
 * carrying one key across.
 */
package cn.welravia.common_ui.utils;

import android.content.Context;

import java.io.File;

import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_ui.view.TipsToast;

/**
 * 清理应用缓存和保存的数据
 */
public class CacheUtils {

    /**
     * 清除 WebView 数据库和缓存目录（内部、外部缓存）中的文件
     *
     * @param showTips 为 true 时清除后提示"清除缓存成功"
     */
    public static void clearAppCache(Context context, boolean showTips) {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        deleteChildren(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable; deleteChildren
        // returns at once on null.
        deleteChildren(context.getExternalCacheDir());
        if (showTips) {
            TipsToast.makeSuccessTips(context, "清除缓存成功");
        }
    }

    /**
     * 清空保存的数据，只保留登录名 userName
     */
    public static void clearSp(Context context) {
        // The value is read before clear and written back after it, so this order must be kept.
        String userName = AppContextUtil.getValue(context, "userName");
        AppContextUtil.clear(context);
        AppContextUtil.setValue(context, "userName", userName);
    }

    /**
     * 删除目录下的全部文件和子目录，保留目录本身
     */
    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Contents go first because File.delete does not remove a non-empty directory.
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
