/*
 * Four separate password rules, each a static check that returns true when the password passes:
 * minimum length, no embedded mobile-style number, enough character classes, and no copy of the
 * user name. check1, check2 and check4 return false for a null password.
 */
package cn.welravia.login.activity.utils;

import cn.welravia.common_config.utils.StringUtil;

/**
 * 弱密码校验，每项校验通过返回 true，调用方要求四项全部通过
 */
public class SimplePWDUtil {

    /** 密码最小长度 */
    private static final int MIN_LENGTH = 8;

    /** 含 11 位手机号 */
    private static final String REGEX_CONTAIN_MOBILE = ".*1[3-9][0-9]{9}.*";

    /** 含数字、大写、小写以外的字符 */
    private static final String REGEX_CONTAIN_SPECIAL = ".*[^0-9A-Za-z].*";

    /**
     * 长度不少于 8 位
     */
    public static boolean check1(String userName, String password) {
        return password != null && password.length() >= MIN_LENGTH;
    }

    /**
     * 不含手机号
     */
    public static boolean check2(String userName, String password) {
        // matches needs the whole string to fit, so the surrounding .* let the eleven digits sit
        // anywhere; e.g. 'ab13912345678' fails this rule, while '12345678901' passes because its
        // second digit is 2.
        return password != null && !password.matches(REGEX_CONTAIN_MOBILE);
    }

    /**
     * 数字、大写字母、小写字母、特殊字符四类中至少含 kinds 类
     */
    public static boolean check3(String userName, String password, int kinds) {
        // An empty or null password fails even when kinds is 0 or less.
        if (StringUtil.isEmptyOrNull(password)) {
            return false;
        }
        int count = 0;
        // Each of the four tests adds at most one, however many matching characters the password
        // holds.
        if (RegularUtil.checkNumber(password)) {
            count++;
        }
        if (RegularUtil.checkCapital(password)) {
            count++;
        }
        if (RegularUtil.checkSmall(password)) {
            count++;
        }
        // Any character outside 0-9, A-Z and a-z counts, including a space or a non-ASCII letter.
        if (password.matches(REGEX_CONTAIN_SPECIAL)) {
            count++;
        }
        return count >= kinds;
    }

    /**
     * 不含登录用户名（不区分大小写）
     */
    public static boolean check4(String userName, String password) {
        if (password == null) {
            return false;
        }
        if (StringUtil.isEmptyOrNull(userName)) {
            return true;
        }
        // Only the user name is trimmed, and both sides are lower-cased, so 'Admin' in the
        // password matches user name ' admin '.
        return !password.toLowerCase().contains(userName.trim().toLowerCase());
    }
}
