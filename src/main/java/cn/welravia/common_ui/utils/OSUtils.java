/*
 * Detects MIUI by reading a system property through reflection.
 */
package cn.welravia.common_ui.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class OSUtils {

    /**
     * 是否为小米 MIUI 系统：系统属性 ro.miui.ui.version.name 非空
     */
    public static boolean isMiui() {
        // isEmpty treats both a failed read (null) and an unset property as not MIUI.
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /**
     * 读取系统属性（android.os.SystemProperties 不是公开 API，经反射调用），读不到时返回 null
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
