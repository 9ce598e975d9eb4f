/*
 * Reads the OS release, device model and brand from android.os.Build, each upper-cased with the
 * default locale, so any comparison must use upper-case text.
 */
package cn.welravia.common_config.utils;

import android.os.Build;

/**
 * 手机信息工具类
 */
public class PhoneInfoUtil {

    /**
     * 获取手机系统版本号
     *
     * @return 手机系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE.toUpperCase();
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL.toUpperCase();
    }

    /**
     * 获取手机厂商
     *
     * @return 手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND.toUpperCase();
    }
}
