/*
 * Supplies the map from bridge name to handler that the browser fragment registers through
 * JSBridgeManager.
 */
package cn.welravia.jsbridge.handlerpool;

import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;

import java.util.Map;

/**
 * 注册处理器池
 */
public abstract class AbstractBridgeHandlerPool {
    public abstract Map<String, IBridgeHanlder> getHandlerPool();
}
