/*
 * Static helpers over one private SharedPreferences file: string and boolean reads and writes, a
 * clear of the whole file, and an IMSI lookup through TelephonyManager. Writes use apply, so a new
 * value is visible to reads at once while the disk write happens in the background.
 */
package cn.welravia.common_config.sharedpref;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

/**
 * 应用级键值存储，所有数据保存在同一个 SharedPreferences 文件中。
 * 读取不存在的字符串键返回 ""，布尔键返回 false（不会返回 null）。
 * 注意：BaseActivity.getResources() 每次都会调用 getValue，这里不能再调用 context.getResources()。
 */
public class AppContextUtil {

    /**
     * Every method reads and writes this one file, so keys from all callers share one namespace.
     */
    private static final String SP_NAME = "app_context_util";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void setValue(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    /**
     * Returns a boxed Boolean that is never null, because the false default is autoboxed.
     */
    public static Boolean getBoolean(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 清空全部保存的数据
     */
    public static void clear(Context context) {
        // Removes every key in the file, not only the ones set by a single caller.
        getSp(context).edit().clear().apply();
    }

    /**
     * 读取 SIM 卡的 IMSI；无权限或无 SIM 卡时返回 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMobileIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
