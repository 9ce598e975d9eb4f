/*
 * Builds the HttpClient-tag logger, sending messages of every level to the file printer that
 * XLogDefault gives for the global path.
 */
package cn.welravia.common_config.xlog.strategy;

import cn.welravia.common_config.xlog.XLogDefault;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;

/**
 * 描述：自定义HttpClient日志记录
 */
public class HttpClientLog implements ILogStrategy{

    /**
     * Used as a switch label in LogStrategyManager, so it must stay unique.
     */
    public static final String TAG = "XHttpClientLog";

    @Override
    public Logger buildXLogger() {
        return XLog.logLevel(LogLevel.ALL).tag(TAG)
                .printers(XLogDefault.getFilePrinter(XLogDefault.getGlobalPath())).build();
    }
}
