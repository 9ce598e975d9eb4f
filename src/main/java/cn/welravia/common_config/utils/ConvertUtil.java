/*
 * Parses trimmed strings into a float, int or color and catches every exception, so null, blank or
 * malformed input returns the given default.
 */
package cn.welravia.common_config.utils;

import android.graphics.Color;

/**
 * 字符串转数值/颜色，转换失败时返回默认值
 */
public class ConvertUtil {

    public static float stringToFloat(String value, float defaultValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int stringToInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * @param value 如 "#AEAEAE"、"#80FF0000"
     */
    public static int convertColor(String value, int defaultValue) {
        try {
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and named colors; "#80FF0000" is red at
            // alpha 0x80.
            return Color.parseColor(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
