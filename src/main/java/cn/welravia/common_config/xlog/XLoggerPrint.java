/*
 * Does the same level-to-call mapping as XLogPrint, but on a caller-supplied Logger. XLogUtils
 * gets that Logger from LogStrategyManager.createLogger for any tag other than its own TAG. Output
 * therefore goes to that Logger's printers rather than the global XLog printer. XLogUtils checks
 * that the logger is not null before calling; a null logger here throws NullPointerException in
 * the chosen case.
 */
package cn.welravia.common_config.xlog;

import com.elvishew.xlog.Logger;

public class XLoggerPrint {

    /**
     * A null level also throws NullPointerException at the switch, and no current constant reaches
     * the default branch.
     */
    public static void print(Logger logger, XLogLevel level, String msg) {
        switch (level) {
            case LEVEL_VERBOSE:
                logger.v(msg);
                break;
            case LEVEL_DEBUG:
                logger.d(msg);
                break;
            case LEVEL_INFO:
                logger.i(msg);
                break;
            case LEVEL_WARN:
                logger.w(msg);
                break;
            case LEVEL_ERROR:
                logger.e(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Kept apart from the String overload so the logger's object-taking methods are chosen at
     * compile time.
     */
    public static void print(Logger logger, XLogLevel level, Object msg) {
        switch (level) {
            case LEVEL_VERBOSE:
                logger.v(msg);
                break;
            case LEVEL_DEBUG:
                logger.d(msg);
                break;
            case LEVEL_INFO:
                logger.i(msg);
                break;
            case LEVEL_WARN:
                logger.w(msg);
                break;
            case LEVEL_ERROR:
                logger.e(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Kept apart from the Object overload so arrays reach the logger's array methods.
     */
    public static void print(Logger logger, XLogLevel level, Object[] msg) {
        switch (level) {
            case LEVEL_VERBOSE:
                logger.v(msg);
                break;
            case LEVEL_DEBUG:
                logger.d(msg);
                break;
            case LEVEL_INFO:
                logger.i(msg);
                break;
            case LEVEL_WARN:
                logger.w(msg);
                break;
            case LEVEL_ERROR:
                logger.e(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the throwable along so the logger prints it with the message.
     */
    public static void print(Logger logger, XLogLevel level, String msg, Throwable tr) {
        switch (level) {
            case LEVEL_VERBOSE:
                logger.v(msg, tr);
                break;
            case LEVEL_DEBUG:
                logger.d(msg, tr);
                break;
            case LEVEL_INFO:
                logger.i(msg, tr);
                break;
            case LEVEL_WARN:
                logger.w(msg, tr);
                break;
            case LEVEL_ERROR:
                logger.e(msg, tr);
                break;
            default:
                break;
        }
    }

    /**
     * XLogUtils.printFormat calls this with a single String argument, which Java wraps into a
     * one-element args array.
     */
    public static void print(Logger logger, XLogLevel level, String format, Object... args) {
        switch (level) {
            case LEVEL_VERBOSE:
                logger.v(format, args);
                break;
            case LEVEL_DEBUG:
                logger.d(format, args);
                break;
            case LEVEL_INFO:
                logger.i(format, args);
                break;
            case LEVEL_WARN:
                logger.w(format, args);
                break;
            case LEVEL_ERROR:
                logger.e(format, args);
                break;
            default:
                break;
        }
    }

}
