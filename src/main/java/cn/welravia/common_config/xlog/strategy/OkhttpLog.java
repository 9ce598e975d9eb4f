/*
 * Builds the OkHttp logger, which writes messages of every level through the file printer for the
 * global path.
 */
package cn.welravia.common_config.xlog.strategy;

import cn.welravia.common_config.xlog.XLogDefault;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;

/**
 * 描述：OkhttpLog网络请求信息记录
 */
public class OkhttpLog implements ILogStrategy{

    /**
     * Matched by the switch in LogStrategyManager.
     */
    public static final String TAG = "XOkhttpLog";

    @Override
    public Logger buildXLogger() {
        return XLog.logLevel(LogLevel.ALL).tag(TAG)
                .printers(XLogDefault.getFilePrinter(XLogDefault.getGlobalPath())).build();
    }
}
