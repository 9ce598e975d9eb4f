/*
 * Converts dp and sp to pixels; sp uses scaledDensity, so the user's font size setting changes its
 * result.
 */
package cn.welravia.common_ui.utils;

import android.content.Context;

/**
 * dp/sp 转 px，四舍五入取整
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values: 10 dp at density 2.75 gives 27.5 +
        // 0.5, stored as 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
