/*
 * Maps a tag string to a Logger. createLogger checks a static pool first, and on a miss
 * getLoggerStrategy builds one from the strategy class whose TAG matches. Only non-null loggers
 * are stored, so each known tag is built once until clearLogPool empties the pool, and the next
 * request after that builds a fresh one.
 */
package cn.welravia.common_config.xlog.strategy;

import com.blankj.utilcode.util.StringUtils;
import com.elvishew.xlog.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：使用不同的输出策略，缓存已查找到的对应的Logger
 */
public class LogStrategyManager {

    /**
     * Keyed by tag and shared by every caller through these static methods.
     */
    private static Map<String, Logger> logPool = new HashMap<>();

    public static Logger createLogger(String logTag){
        Logger logger;
        if (logPool.containsKey(logTag)){
            logger = logPool.get(logTag);
        }else{
            logger = getLoggerStrategy(logTag);
            // Unknown, null or empty tags yield null and are never cached, so each such call
            // repeats the lookup and returns null again.
            if (logger != null){
                logPool.put(logTag, logger);
            }
        }
        return logger;
    }

    public static void clearLogPool(){
        if (logPool != null) {
            logPool.clear();
        }
    }

    private static Logger getLoggerStrategy(String logTag) {
        if (StringUtils.isEmpty(logTag)){
            return null;
        }
        //此处需要注意，根据具体的值去写后面的这些方法
        switch (logTag){
            case DebugLog.TAG:
                return new DebugLog().buildXLogger();

            case ErrorLog.TAG:
                return new ErrorLog().buildXLogger();

            case HttpClientLog.TAG:
                return new HttpClientLog().buildXLogger();

            case GPSLog.TAG:
                return new GPSLog().buildXLogger();

            case LoginRecordLog.TAG:
                return new LoginRecordLog().buildXLogger();

            case MpushLog.TAG:
                return new MpushLog().buildXLogger();

            case OkhttpLog.TAG:
                return new OkhttpLog().buildXLogger();

            case OkhttpInterceptorLog.TAG:
                return new OkhttpInterceptorLog().buildXLogger();

            case VolleyInterceptorLog.TAG:
                return new VolleyInterceptorLog().buildXLogger();

            case VPNLog.TAG:
                return new VPNLog().buildXLogger();

            case WebViewLog.TAG:
                return new WebViewLog().buildXLogger();

            case XPdfLog.TAG:
                return new XPdfLog().buildXLogger();

            default:
                return null;
        }
    }

}
