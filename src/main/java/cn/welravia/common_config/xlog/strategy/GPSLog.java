package cn.welravia.common_config.xlog.strategy;

import cn.welravia.common_config.xlog.XLogDefault;
import cn.welravia.common_config.xlog.XLogParams;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;

/**
 * 描述：定位信息日志记录
 */
public class GPSLog implements ILogStrategy{

    /**
     * Key for LogStrategyManager's switch; it must stay a compile-time constant.
     */
    public static final String TAG = "XGPSLog";

    @Override
    public Logger buildXLogger() {
        // Writes to the location path rather than the global one, and keeps its logs for 30 days.
        return XLog.logLevel(LogLevel.ALL).tag(TAG)
                .printers(XLogDefault.getFilePrinter(XLogDefault.getLocationPath(), XLogParams.LOCATION_MAX_TIME)).build();
    }
}
