/*
 * Compares the configuration's screen size class, isolated with SCREENLAYOUT_SIZE_MASK so other
 * screenLayout flags such as layout direction do not affect the result.
 */
package cn.welravia.common_ui.utils;

import android.content.Context;
import android.content.res.Configuration;

public class Arith {

    /**
     * 是否为平板：屏幕尺寸类别为 large 及以上
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
