/*
 * Regex checks for an 11-digit mobile number, and extraction of an ID card number from free text.
 */
package cn.welravia.common_config.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表单内容校验
 */
public class FormUtils {

    /**
     * Starts with 1, has 3 to 9 as the second digit, then nine more digits: "13812345678" passes
     * and "12812345678" fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern IDCARD = Pattern.compile("\\d{17}[\\dXx]|\\d{15}");

    /**
     * 是否为 11 位手机号码
     */
    public static boolean mobilePhoneValid(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * 从一段文字（如语音识别结果）中取出身份证号（18 位或 15 位），没有时返回 ""
     */
    public static String getStrIdcard(String text) {
        if (text == null) {
            return "";
        }
        // Whitespace is removed first so spaced digits join up. The 18-character form is tried
        // before the 15-digit form, and a trailing x is uppercased.
        Matcher matcher = IDCARD.matcher(text.replaceAll("\\s", ""));
        return matcher.find() ? matcher.group().toUpperCase() : "";
    }
}
