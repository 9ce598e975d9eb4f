/*
 * Builds the OkHttp interceptor logger, passing messages of every level to the global-path file
 * printer.
 */
package cn.welravia.common_config.xlog.strategy;

import cn.welravia.common_config.xlog.XLogDefault;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;

/**
 * 描述：OkhttpInterceptorLog网络请求
 */
public class OkhttpInterceptorLog implements ILogStrategy{

    /**
     * Unlike most tags here it has no leading X, and callers must use this exact string.
     */
    public static final String TAG = "OkhttpInterceptorLog";

    @Override
    public Logger buildXLogger() {
        return XLog.logLevel(LogLevel.ALL).tag(TAG)
                .printers(XLogDefault.getFilePrinter(XLogDefault.getGlobalPath())).build();
    }
}
