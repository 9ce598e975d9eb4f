/*
 * Log levels ordered lowest to highest, each mapped to one xlog call.
 */
package cn.welravia.common_config.xlog;

/**
 * XLOG LOG级别，由低到高
 */
public enum XLogLevel {
    LEVEL_VERBOSE,
    LEVEL_DEBUG,
    LEVEL_INFO,
    LEVEL_WARN,
    LEVEL_ERROR
}
