package cn.welravia.common_ui.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    /**
     * dp 转 px（不取整）
     */
    public static float dip2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }

    /**
     * dp 转 px，四舍五入取整
     */
    public static int dip2pxInt(Context context, float dpValue) {
        // Adding 0.5 and truncating rounds positive values. For example, 10 dp at density 2.75
        // gives 27.5 and then 28.
        return (int) (dip2px(context, dpValue) + 0.5f);
    }
}
