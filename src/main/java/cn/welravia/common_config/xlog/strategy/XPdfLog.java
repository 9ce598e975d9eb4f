/*
 * Builds the PDF logger, wired to logcat through an AndroidPrinter and to the global-path file
 * printer.
 */
package cn.welravia.common_config.xlog.strategy;

import cn.welravia.common_config.xlog.XLogDefault;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;

/**
 * 描述：Pdf操作的日志输出
 */
public class XPdfLog implements ILogStrategy{

    public static final String TAG = "XPdfLog";

    @Override
    public Logger buildXLogger() {
        AndroidPrinter androidPrinter = new AndroidPrinter(true);         // 通过 android.util.Log 打印日志的打印器
        // Level NONE lets no message past the filter, so with this setting neither printer writes
        // anything.
        return XLog.logLevel(LogLevel.NONE).tag(TAG).printers(androidPrinter,
                XLogDefault.getFilePrinter(XLogDefault.getGlobalPath())).build();
    }
}
