/*
 * Mutable static flags for map SDK use and online mode.
 */
package cn.welravia.common_config;

public class GpsParams {
    /*允许百度地图SDK被使用*/
    public static boolean isSupportBaiduSDK = true;
    public static boolean isOnline = true;
}
