/*
 * Builds the error-tag logger, which passes messages of every level to the file printer for the
 * global log path.
 */
package cn.welravia.common_config.xlog.strategy;

import cn.welravia.common_config.xlog.XLogDefault;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;

/**
 * 描述：系统Error日志记录
 */
public class ErrorLog implements ILogStrategy{

    /**
     * Also serves as the switch key in LogStrategyManager.
     */
    public static final String TAG = "XErrorLog";

    @Override
    public Logger buildXLogger() {
        return XLog.logLevel(LogLevel.ALL).tag(TAG)
                .printers(XLogDefault.getFilePrinter(XLogDefault.getGlobalPath())).build();
    }
}
