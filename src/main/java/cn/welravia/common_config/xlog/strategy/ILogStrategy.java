package cn.welravia.common_config.xlog.strategy;

import com.elvishew.xlog.Logger;

/**
 * 描述：日志输出接口
 */
public interface ILogStrategy {

    /**
     * 构建对应的Logger
     */
    Logger buildXLogger();

}
