package cn.welravia.common_config.xlog.strategy;

import cn.welravia.common_config.xlog.XLogDefault;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;

/**
 * 描述：WebView加载信息记录
 */
public class WebViewLog implements ILogStrategy{

    /**
     * Key for LogStrategyManager's switch; it must stay a compile-time constant.
     */
    public static final String TAG = "XWebViewLog";

    @Override
    public Logger buildXLogger() {
        // Every level goes to the shared global log file.
        return XLog.logLevel(LogLevel.ALL).tag(TAG)
                .printers(XLogDefault.getFilePrinter(XLogDefault.getGlobalPath())).build();
    }
}
