/*
 * Opens name.apk in the app's private files directory for writing: private from API 24, and
 * world-readable on older versions, where a file URI is handed to the installer.
 */
package cn.welravia.update;

import android.content.Context;
import android.os.Build;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileOutputStreamUtils {

    /**
     * 适配 7.0 打开文件的兼容
     *
     * @param mContext
     * @param newApkName
     * @return
     * @throws IOException
     */
    public static FileOutputStream openFileOutput(Context mContext, String newApkName) throws IOException {
        FileOutputStream os;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断当前版本是否在7.0以上
            os = mContext.openFileOutput(newApkName + ".apk", Context.MODE_PRIVATE);
        } else {
            os = mContext.openFileOutput(newApkName + ".apk", Context.MODE_WORLD_READABLE);
        }
        return os;
    }
}
