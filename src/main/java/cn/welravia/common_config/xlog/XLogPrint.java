/*
 * Forwards a message to the static XLog logger through the call that matches an XLogLevel, keeping
 * the argument shape: string, object, array, string with throwable, or format with arguments.
 * XLogUtils calls these when the tag is its own TAG or when no per-tag Logger is available. All
 * output therefore goes to the printer passed to XLog.init.
 */
package cn.welravia.common_config.xlog;

import com.elvishew.xlog.XLog;

public class XLogPrint {

    /**
     * Switching on a null level throws NullPointerException before any case runs. No current
     * constant reaches the default branch, so a constant added to XLogLevel prints nothing until
     * it gets a case.
     */
    public static void print(XLogLevel level, String msg) {
        switch (level) {
            case LEVEL_VERBOSE:
                XLog.v(msg);
                break;
            case LEVEL_DEBUG:
                XLog.d(msg);
                break;
            case LEVEL_INFO:
                XLog.i(msg);
                break;
            case LEVEL_WARN:
                XLog.w(msg);
                break;
            case LEVEL_ERROR:
                XLog.e(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Kept apart from the String overload so that xlog's object-taking methods are chosen at
     * compile time.
     */
    public static void print(XLogLevel level, Object msg) {
        switch (level) {
            case LEVEL_VERBOSE:
                XLog.v(msg);
                break;
            case LEVEL_DEBUG:
                XLog.d(msg);
                break;
            case LEVEL_INFO:
                XLog.i(msg);
                break;
            case LEVEL_WARN:
                XLog.w(msg);
                break;
            case LEVEL_ERROR:
                XLog.e(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Arrays go to xlog's array methods rather than being passed as a single object.
     */
    public static void print(XLogLevel level, Object[] msg) {
        switch (level) {
            case LEVEL_VERBOSE:
                XLog.v(msg);
                break;
            case LEVEL_DEBUG:
                XLog.d(msg);
                break;
            case LEVEL_INFO:
                XLog.i(msg);
                break;
            case LEVEL_WARN:
                XLog.w(msg);
                break;
            case LEVEL_ERROR:
                XLog.e(msg);
                break;
            default:
                break;
        }
    }

    /**
     * The throwable is handed to xlog together with the message, so both are printed in one entry.
     */
    public static void print(XLogLevel level, String msg, Throwable tr) {
        switch (level) {
            case LEVEL_VERBOSE:
                XLog.v(msg, tr);
                break;
            case LEVEL_DEBUG:
                XLog.d(msg, tr);
                break;
            case LEVEL_INFO:
                XLog.i(msg, tr);
                break;
            case LEVEL_WARN:
                XLog.w(msg, tr);
                break;
            case LEVEL_ERROR:
                XLog.e(msg, tr);
                break;
            default:
                break;
        }
    }

    /**
     * XLogUtils.printFormat passes a single String argument. It lands here as a one-element args
     * array because no fixed-arity overload accepts a String in that position.
     */
    public static void print(XLogLevel level, String format, Object... args) {
        switch (level) {
            case LEVEL_VERBOSE:
                XLog.v(format, args);
                break;
            case LEVEL_DEBUG:
                XLog.d(format, args);
                break;
            case LEVEL_INFO:
                XLog.i(format, args);
                break;
            case LEVEL_WARN:
                XLog.w(format, args);
                break;
            case LEVEL_ERROR:
                XLog.e(format, args);
                break;
            default:
                break;
        }
    }

}
