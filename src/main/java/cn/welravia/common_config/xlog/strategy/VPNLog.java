/*
 * Builds the VPN logger, which sends messages of every level both to logcat and to the file
 * printer for the global path.
 */
package cn.welravia.common_config.xlog.strategy;

import cn.welravia.common_config.xlog.XLogDefault;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;

/**
 * 描述：VPN使用信息记录
 */
public class VPNLog implements ILogStrategy{

    public static final String TAG = "XVPNLog";

    @Override
    public Logger buildXLogger() {

        AndroidPrinter androidPrinter = new AndroidPrinter(true);         // 通过 android.util.Log 打印日志的打印器
        // Every message that passes the level filter goes to both printers.
        return XLog.logLevel(LogLevel.ALL).tag(TAG)
                .printers(androidPrinter, XLogDefault.getFilePrinter(XLogDefault.getGlobalPath()))
                .build();
    }
}
