/*
 * Masks personal values for display. Names and phone numbers are rewritten by regular expressions.
 * ID numbers, locations and device strings go through desValue, which keeps a chosen number of
 * leading and trailing characters and replaces each other character with the mask string.
 */
package cn.welravia.common_config.utils;

public class DesensitizedUtil {

    /**
     * 姓名脱敏
     *
     * @param name
     * @return
     */
    public static String desensitizedName(String name) {
        if (!StringUtil.isEmpty(name)) {
            // Two characters keep the first and mask the second. Longer names keep the first and
            // last and collapse the middle into one "*", so four characters become three. One
            // character stays unchanged.
            if (name.length() == 2) {
                name = name.replaceAll("(.).+", "$1*");
            }
            if (name.length() > 2) {
                name = name.replaceAll("(.).+(.)", "$1*$2");
            }
        }
        return name;
    }

    /**
     * 手机号脱敏
     * 保留前3位和后4位，中间用****替换
     * @param mobile
     * @return
     */
    public static String desensitizedPhone(String mobile) {
        if (!StringUtil.isEmpty(mobile)) {
            // An 11-digit number keeps the first 3 and last 4 digits. Runs of fewer than 7 word
            // characters do not match and are left as they are.
            mobile = mobile.replaceAll("(\\w{3})\\w*(\\w{4})", "$1****$2");
        }
        return mobile;
    }

    /**
     * 身份证号脱敏 前0后6位脱敏
     *
     * @param IdCardNum
     * @return
     */
    public static String idCardNum(String IdCardNum) {
        // The input must be non-null because its length is read first. All but the last 6
        // characters are kept, so an 18-character number shows 12 characters followed by six "*".
        return desValue(IdCardNum, IdCardNum.length() - 6, 0, "*");
    }

    /**
     * 位置信息脱敏处理(全部字符替换)
     *
     * @param location
     * @return
     */
    public static String location(String location) {
        return desValue(location, 0, 0, "*");
    }

    /**
     * sn 脱敏
     * deviceId 前1后一位脱敏
     *
     * @return
     */
    public static String deviceInfo(String deviceInfo) {
        // The first and last characters are kept: "ABCDE" becomes "A***E". Inputs of one or two
        // characters come back unchanged.
        return desValue(deviceInfo, 1, 1, "*");
    }


    /**
     * 脱敏算法/数据
     *
     * @param value
     * @param prefixNoMaskLen
     * @param suffixNoMaskLen
     * @param maskStr
     * @return
     */
    public static String desValue(String value, int prefixNoMaskLen, int suffixNoMaskLen, String maskStr) {

        if (value == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0, n = value.length(); i < n; i++) {
            if (i < prefixNoMaskLen) {
                sb.append(value.charAt(i));
                continue;
            }
            // With n=5 and suffix 1, only i=4 passes. The prefix check runs first, so overlapping
            // ranges simply keep the character. Each masked character appends the whole maskStr.
            if (suffixNoMaskLen > 0 && i > (n - 1 - suffixNoMaskLen)) {
                sb.append(value.charAt(i));
                continue;
            }
            sb.append(maskStr);
        }
        return sb.toString();
    }

}
