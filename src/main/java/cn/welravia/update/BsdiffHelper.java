/*
 * Provides the fixed paths used for a patch-based update: the installed package, the downloaded
 * patch, and the rebuilt package in the "update" folder of the app's external files directory. It
 * also hashes a file so the rebuilt package can be compared with an expected MD5, and it hands the
 * result to AppUtil for installation.
 */
package cn.welravia.update;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 增量更新：旧安装包、差分包与合成后新安装包的路径，以及校验和安装
 */
public class BsdiffHelper {

    /**
     * 当前已安装的安装包路径
     */
    public static String extract(Context context) {
        // sourceDir is the path of the package the app is currently running from, which serves as
        // the old side of the patch.
        return context.getApplicationInfo().sourceDir;
    }

    /**
     * 合成后的新安装包路径
     */
    public static String getNewAppPath(Context context) {
        return new File(context.getExternalFilesDir("update"), "new.apk").getAbsolutePath();
    }

    /**
     * 下载的差分包路径（与VersionUpdateActivity下载的位置一致）
     */
    public static String getPatchPath(Context context) {
        return new File(context.getExternalFilesDir("update"), "patch.patch").getAbsolutePath();
    }

    /**
     * 文件的MD5（小写十六进制）
     */
    public static String calcFileMD5(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // BigInteger(1, …) reads the 16 digest bytes as a positive number. %032x pads it back
            // to 32 hex digits, so a digest starting with byte 0x0a keeps its leading zero instead
            // of printing 31 digits.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so callers handle a single checked exception type.
            throw new IOException(e);
        }
    }

    /**
     * 安装合成后的安装包
     */
    public static void onInstallAPK(Context context, String apkPath) {
        // The third argument is passed as an empty string.
        AppUtil.getInstance().installApp(context, new File(apkPath), "");
    }
}
