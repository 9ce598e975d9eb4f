/*
 * Log file retention ages in milliseconds, used by XLogDefault's clean strategy.
 */
package cn.welravia.common_config.xlog;

/**
 * XLOG 参数常量配置
 */
public class XLogParams {

    /**
     * The 1000L makes the product long: 14 days is 1,209,600,000 ms, and 30 days is 2,592,000,000
     * ms, which would overflow int.
     */
    public static final long MAX_TIME = 1000L * 60 * 60 * 24 * 14;
    public static final long LOCATION_MAX_TIME = 1000L * 60 * 60 * 24 * 30;
}
