/*
 * Builds the console-only logger that LogStrategyManager returns for the debug tag.
 */
package cn.welravia.common_config.xlog.strategy;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.ConsolePrinter;

/**
 * 描述：Debug调试输出控制台日志
 */
public class DebugLog implements ILogStrategy{

    public static final String TAG = "XDebugLog";

    @Override
    public Logger buildXLogger() {
        ConsolePrinter consolePrinter = new ConsolePrinter();
        // Level NONE filters out every message, so nothing reaches the console with this setting.
        return XLog.logLevel(LogLevel.NONE).tag(TAG).printers(consolePrinter).build();
    }
}
