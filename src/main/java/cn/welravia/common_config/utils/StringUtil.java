/*
 * Static helpers for checking, validating, masking, converting and formatting strings; they keep
 * no state, so they can be called in any order. The null and empty checks differ in detail: some
 * trim, some also treat the literal text "null" as empty, and some handle only null. The
 * validators compile their pattern on each call and use matches(), so the whole input must fit.
 * toSBC, parseStr and stringValueOfObj build on other methods here, and getUrlHttps also depends
 * on PackageUtils.
 */
package cn.welravia.common_config.utils;

import android.text.TextUtils;

import cn.welravia.common_config.package_name.PackageUtils;

import java.util.Collection;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 判定字符串是否为空
     *
     * @param s
     * @return
     */
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /**
     * 判定字符串不为空
     *
     * @param s
     * @return
     */
    public static boolean noEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * 判断是否为空，如果为null，空，"null" 都返回 true
     *
     * @param s
     * @return
     */
    public static boolean isEmptyOrNull(String s) {
        // Trims before comparing, so "  " and " null " both count as empty, unlike isNullOrEmpty,
        // which does not trim.
        if (s == null || "".equals(s.trim()) || "null".equals(s.trim())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为null或空，是的话返回替换值，否则返回原字符串
     *
     * @param s
     * @return
     */
    public static String isEmptyRepalce(String s, String repalce) {
        // Whitespace-only input is replaced, but the literal text "null" is returned as it is.
        if (s == null || "".equals(s.trim())) {
            return repalce;
        } else {
            return s;
        }
    }

    /**
     * 判断字符串是否只包含数字和字母
     *
     * @param s
     * @return
     */
    public static boolean isPwdValid(String s) {
        // Accepts 0 to 12 ASCII letters or digits, so an empty string passes and a 13-character
        // one fails; a null argument makes matcher throw NullPointerException.
        Pattern p = Pattern.compile("[a-zA-Z0-9]{0,12}");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    /**
     * 判定是否为手机号码
     *
     * @param mobile
     * @return
     */
    public static boolean isMobile(String mobile) {
        // Requires exactly 11 digits: a 1, then a digit from 3 to 9, then nine more; 10 or 12
        // digits fail, and null throws.
        Pattern pattern = Pattern
                .compile("^1[3-9]\\d{9}$");
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }

    /**
     * 判定是否为邮箱
     *
     * @param mobile
     * @return
     */
    public static boolean isEmail(String mobile) {
        // Word-character runs may be joined by single '-', '+' or '.' separators, and the domain
        // needs at least one dot: "a.b@c-d.e" matches but "a@b" does not.
        Pattern pattern = Pattern
                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher matcher = pattern.matcher(mobile);
        return matcher.matches();
    }

    /**
     * 取字符串某个长度的子串
     *
     * @param str
     * @param len
     * @return
     */
    public static String getSubStr(String str, int len) {
        if (null != str) {
            str = str.trim();
            if (str.length() > len) {
                return str.substring(0, len - 1);
            } else {
                return str;
            }
        }
        return "";
    }

    /**
     * 去除字符串中的"null"
     *
     * @param str
     * @return
     */
    public static String removeNull(String str) {
        // Only the exact text "null" is cleared; "NULL" or " null " pass through unchanged.
        if ((str == null) || ("null".equals(str))) {
            return "";
        }
        return str;
    }


    /**
     * @param str
     * @return
     */
    public static String replaceNull(String str) {
        // Maps null, "null" and "" to a fixed display placeholder; whitespace-only input is
        // returned unchanged.
        if ((str == null) || ("null".equals(str)) || ("").equals(str)) {
            return "暂无";
        }
        return str;
    }


    /**
     * 和TextUtils中的判断相同
     *
     * @param a
     * @param b
     * @return
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /**
     * 是否只包含数字
     *
     * @param str
     * @return
     */
    public static boolean isDigitsOnly(CharSequence str) {
        return TextUtils.isDigitsOnly(str);
    }

    /**
     * 将大于号小于号转为字符串
     *
     * @param s
     * @return
     */
    public static String htmlEncode(String s) {
        return TextUtils.htmlEncode(s);
    }

    /**
     * 半角转换为全角
     *
     * @param input
     * @return
     */
    public static String toSBC(String input) {
        if (isEmpty(input)) {
            return "";
        }
        // toCharArray returns a copy, so the loop edits characters in place without touching the
        // input string.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // ASCII space is outside the shifted range, so it maps separately to the ideographic
            // space U+3000.
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] < '\177' && c[i] > ' ') {
                c[i] = (char) (c[i] + 65248);

            }
        }
        return new String(c);
    }


    /**
     * 全角字符转换为半角字符
     *
     * @param SBCcase
     * @return
     */
    public static String ToDBC(String SBCcase) {
        // Unlike toSBC, there is no empty check, so null input throws here.
        char[] chars = SBCcase.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] > '\uFF00' && chars[i] < '\uFF5F') {
                chars[i] = (char) (chars[i] - 65248);

            }
        }
        String returnString = new String(chars);
        return returnString;
    }

    /**
     * 连接一个字符串集合中的内容
     *
     * @param collection 字符串集合
     * @param separator  连接符
     * @return
     */
    public static String join(Collection<String> collection, String separator) {
        // An empty collection gives ""; a null collection throws.
        if (collection.size() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Each element is followed by the separator, and the trailing one is cut afterwards:
        // ["a","b"] with "," builds "a,b," and ends as "a,b".
        for (String str : collection) {
            stringBuilder.append(str);
            stringBuilder.append(separator);
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.delete(stringBuilder.length() - String.valueOf(separator).length(), stringBuilder.length());
        }
        return stringBuilder.toString();
    }

    /**
     * 格式化单位
     *
     * @param size
     * @return
     */
    public static String formatFileSize(long size) {
        String fileSizeString = null;
        // The thresholds are 1024^3, 1024^2 and 1024, so the units are binary multiples.
        if (size >= 1073741824) {
            float temp = (float) size / (float) 1073741824;
            float fSizeGB = Float.parseFloat(String.valueOf(temp));
            String s = String.valueOf(fSizeGB);
            int pos = s.indexOf(".");
            // Padding with "000" guarantees two digits after the point, so substring(0, pos + 3)
            // truncates to two decimals without rounding: 1536 gives 1.5, then "1.5000", pos 1,
            // and "1.50KB".
            String result = s + "000";
            fileSizeString = result.substring(0, pos + 3) + "GB";
        } else if (size >= 1048576) {
            float temp = (float) size / (float) 1048576;
            float fSizeMB = Float.parseFloat(String.valueOf(temp));
            String s = String.valueOf(fSizeMB);
            int pos = s.indexOf(".");
            String result = s + "000";
            fileSizeString = result.substring(0, pos + 3) + "MB";
        } else if (size >= 1024) {
            float temp = (float) size / (float) 1024;
            float fSizeKB = Float.parseFloat(String.valueOf(temp));
            String s = String.valueOf(fSizeKB);
            int pos = s.indexOf(".");
            String result = s + "000";
            fileSizeString = result.substring(0, pos + 3) + "KB";
        } else if (size < 1024)
            fileSizeString = Long.toString(size) + "B";
        // Every long falls into one branch, so the result is never null; sizes under 1024,
        // including negatives, print as whole bytes, e.g. 512 gives "512B".
        return fileSizeString;
    }

    /**
     * 如果输入的字符串为空，则返回空字符串，否则去掉结尾0的数字
     *
     * @param s
     * @return
     */
    public static String stripTrailingZeros(String s) {
        if (s == null || "".equals(s)) {
            return "";
        }
        // Applies only when the text ends in ".0": "12.0" becomes "12", while "12.50" stays
        // unchanged.
        if (s.endsWith(".0")) {
            return s.replace(".0", "");
        }
        return s;
    }

    public static String getNullStrToNull(String str) {
        // Only the exact text "null" becomes ""; a real null is returned as null.
        if ("null".equals(str)) {
            return "";
        }
        return str;
    }

    /**
     * 判断字符串是否为空或null字符串
     *
     * @param str
     * @return boolean true空
     */
    public static boolean isNullOrEmpty(String str) {
        // There is no trim, so " " is not treated as empty here.
        return null == str || "null".equals(str) || "".equals(str) ? true : false;
    }

    /**
     * 取指定位数的随机数，位数为0时取四位
     *
     * @param length
     * @return
     */
    public static String getRandom(int length) {
        String val = "";
        Random random = new Random();
        // A length of 0 means four digits, and a negative length yields "" because the loop never
        // runs; each digit is drawn separately from 0 to 9, so leading zeros occur, e.g. "0371".
        if (length == 0) {
            length = 4;
        }
        for (int i = 0; i < length; i++) {
            val += String.valueOf(random.nextInt(10));
        }
        return val;
    }

    /**
     * 身份证 后6位数隐藏为*
     *
     * @param IDCard
     * @return
     */
    public static String getIDCardEncryption(String IDCard) {
        String returnIDCard = IDCard;
        // Only strings longer than six characters are masked; shorter, empty or null input is
        // returned unchanged.
        if (!TextUtils.isEmpty(IDCard) && IDCard.length() > 6) {

            returnIDCard = IDCard;
            String last6Shown = IDCard.substring(IDCard.length() - 6);
            //去掉后6位
            returnIDCard = returnIDCard.substring(0, returnIDCard.length() - 6);
            returnIDCard += "******";
        }
        return returnIDCard;
    }

    /**
     * 手机号 隐藏4到7位数
     * 例如 150****1234
     *
     * @param phoneNum
     * @return
     */
    public static String getPhoneNoEncryption(String phoneNum) {
        String returnPhoneNum = "";
        // Keeps the first three characters and everything from index 7 on, masking indices 3 to 6:
        // "abcdefghijk" becomes "abc****hijk"; input of seven characters or fewer, empty or null
        // is returned unchanged.
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() > 7) {
            String show = phoneNum.substring(0, 3);
            String end = phoneNum.substring(7, phoneNum.length());
            returnPhoneNum = show + "****" + end;
        } else {
            return phoneNum;
        }

        return returnPhoneNum;

    }

    /**
     * 是否支持https
     *
     * @param url
     * @return
     */
    public static boolean getUrlHttps(String url) {
        if (!isEmpty(url)) {
            // The prefix test is case-sensitive; the result is true only when the URL starts with
            // "https" and PackageUtils.isAllowAllHttps() also returns true.
            boolean isHttps = url.startsWith("https");
            boolean isAllowHttps = PackageUtils.isAllowAllHttps();
            if (isAllowHttps) {
                return isHttps;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 是否为数字
     *
     * @param str
     * @return
     */
    public static boolean isNum(String str) {
        if (str == null || "".equals(str)) {
            return false;
        }
        // Only ASCII 0 to 9 pass; the pattern itself would accept "", which is why empty input is
        // rejected first.
        Pattern pattern = Pattern.compile("^[0-9]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 如果字符串为null返回空串
     *
     * @param str
     * @return
     */
    public static String parseStr(String str) {
        // isEmpty delegates to TextUtils.isEmpty, so both null and "" become "".
        return isEmpty(str) ? "" : str;
    }

    /**
     * 将对象转换为字符串展示
     *
     * @param obj 对象
     * @return 字符串
     */
    public static String stringValueOfObj(Object obj) {
        // String.valueOf(null) yields "null", which getNullStrToNull turns into "", so a null
        // object displays as empty; other objects show their toString().
        return getNullStrToNull(String.valueOf(obj));
    }
}
