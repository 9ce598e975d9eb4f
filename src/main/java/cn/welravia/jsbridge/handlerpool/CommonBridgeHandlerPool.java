/*
 * Default handler pool that maps thirteen bridge names to new handler instances.
 */
package cn.welravia.jsbridge.handlerpool;

import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用的注册函数集合
 */
public class CommonBridgeHandlerPool extends AbstractBridgeHandlerPool {
    @Override
    public Map<String, IBridgeHanlder> getHandlerPool() {
        // A fresh map with fresh handlers is built on every call, so no instance is shared between
        // callers. For the shown handlers, such as closeWebview and getAppId, the key equals the
        // name they pass to registerHandler.
        HashMap<String, IBridgeHanlder> map = new HashMap<>();
        map.put("quit", new Quit());
        map.put("logout", new Logout());
        map.put("setScreenChange", new SetScreenChange());
        map.put("windowClose", new WindowClose());
        map.put("getVersionType", new GetVersionType());
        map.put("getVersionInfo", new GetVersionInfo());
        map.put("toTel", new ToTel());
        map.put("toSms", new ToSms());
        map.put("getPhoneInfo", new GetPhoneInfo());
        map.put("getAppId", new GetAppId());
        map.put("closeWebview", new CloseWebview());
        map.put("timeOut", new TimeOut());
        map.put("openNativeApp", new OpenNativeApp());

        return map;
    }
}
