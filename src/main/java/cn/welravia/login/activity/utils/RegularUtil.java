/*
 * Tests whether a string contains at least one ASCII digit, uppercase letter or lowercase letter;
 * each check returns false for null or empty input.
 */
package cn.welravia.login.activity.utils;

import cn.welravia.common_config.utils.StringUtil;

public class RegularUtil {

    /**
     * String.matches must cover the whole string, so the surrounding .* turns each class into a
     * contains test; "." doesn't match line breaks, so "a\n1" fails the digit check.
     */
    private static String REGEX_CONTAIN_DIGIT = ".*[0-9].*";

    /**
     * 是否包含大写
     * .*[A-Z].*
     */
    private static String REGEX_CONTAIN_CAPITAL = ".*[A-Z].*";

    /**
     * 小写
     * .*[a-z].*
     */
    private static String REGEX_CONTAIN_SMALL = ".*[a-z].*";

    /**
     * 是否包含数字
     */
    public static Boolean checkNumber(String str) {
        if (StringUtil.isEmptyOrNull(str)) {
            return false;
        }

        return str.matches(REGEX_CONTAIN_DIGIT);
    }

    /**
     * 是否包含大写字母
     */
    public static Boolean checkCapital(String str) {
        if (StringUtil.isEmptyOrNull(str)) {
            return false;
        }
        return str.matches(REGEX_CONTAIN_CAPITAL);
    }

    /**
     * 是否包含小写字母
     */
    public static Boolean checkSmall(String str) {
        if (StringUtil.isEmptyOrNull(str)) {
            return false;
        }
        return str.matches(REGEX_CONTAIN_SMALL);
    }
}
