/*
 * Holds app-wide mutable static settings: a test flag, network type, several service base URLs,
 * and the ID-card recognition mode.
 */
package cn.welravia.common_config;

public class GlobalParams {


    // 是否测试版
    public static boolean IS_TEST = false;

    public static String WeChat_URL = "";

    // 网络类型
    public static String NET_WORK_TYPE = "NORMAL";

    // 社区通地址
    public static String SHEQ_URL = "";

    public static String GBP_URL = "";

    /**
     * 选择识别身份证时是使用网络传输还是本地OCR识别。 默认使用OCR识别。
     */
    public static boolean IS_IDCARD_ORC = true;
}
