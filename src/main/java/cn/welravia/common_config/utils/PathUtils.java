/*
 * Builds a folder path on primary external storage from the storage root and the app's package
 * name, ending with a slash.
 */
package cn.welravia.common_config.utils;

import android.content.Context;
import android.os.Environment;

/**
 * 获取文件路径工具类
 */
public class PathUtils {

    /**
     * 获取app根目录
     *
     * @param context 上下文
     * @return 根目录
     */
    public static String getPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + context.getPackageName() + "/";

    }
}
