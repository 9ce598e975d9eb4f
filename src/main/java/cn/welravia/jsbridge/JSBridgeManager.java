/*
 * Gathers bridge handlers keyed by name and registers them on one BridgeWebView, passing the
 * owning fragment, a dispatch callback and the manager itself. Instances are made only through
 * Builder: set the view, fragment and callback, add handler pools, then build. build adds the
 * common pool when a view is set. execute must then be called to register the handlers, and
 * recycler later releases them. Views can be bound to a handler by its name.
 */
package cn.welravia.jsbridge;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.jsbridge.handlerpool.AbstractBridgeHandlerPool;
import cn.welravia.jsbridge.handlerpool.CommonBridgeHandlerPool;
import cn.welravia.web.jsbridge.BridgeWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 1、隔离WebView对象,统一管理;2、区分开原生业务与JSBridge，使JSBridge的职责更加单一
 */
public class JSBridgeManager {

    //JSBridge的处理集合
    public Map<String, IBridgeHanlder> handlers = new HashMap<>();
    //持有的WebView对象,统一管理
    private BridgeWebView bridgeWebView;
    //JSBridge所属的Fragment对象
    private Fragment fragment;
    //调度类
    private DispatchCallBack dispatchCallBack;
    //标题
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 执行JSBridge的调用
     */
    public JSBridgeManager execute() {
        // Does nothing when there are no handlers or no view. Handlers come from a HashMap, so
        // they register in no fixed order.
        if (handlers != null && handlers.size() > 0 && bridgeWebView != null) {
            for (Map.Entry<String, IBridgeHanlder> entry : handlers.entrySet()) {
                entry.getValue().registerHandler(bridgeWebView, fragment, dispatchCallBack,this);
            }
        }
        return this;
    }

    /**
     * 获取IBridgeEvent对象
     */
    public IBridgeHanlder getIBridgeEvent(String bridgeEvent) {
        // Returns null for an unknown name or an empty map; the bind methods below check for that.
        if (handlers != null && handlers.size() > 0) {
            return handlers.get(bridgeEvent);
        }
        return null;
    }

    /**
     * 配置View的使用（一对一的关系）
     */
    public void bridgeBindView(String bridgeEvent, View okView) {
        IBridgeHanlder bridgeHanlder = getIBridgeEvent(bridgeEvent);
        if (bridgeHanlder != null) {
            bridgeHanlder.bridgeBindView(okView);
        }
    }

    /**
     * 配置View的使用（一对多的关系）
     */
    public void bridgeBindViews(String bridgeEvent, View... okViews) {
        IBridgeHanlder iBridgeEvent = getIBridgeEvent(bridgeEvent);
        if (iBridgeEvent != null) {
            iBridgeEvent.bridgeBindViews(okViews);
        }
    }

    /**
     * 回收各handler的资源
     */
    public void recycler() {
        // Recycles only when a view was set, the same condition that execute uses.
        if (handlers != null && handlers.size() > 0 && bridgeWebView != null) {
            for (Map.Entry<String, IBridgeHanlder> entry : handlers.entrySet()) {
                entry.getValue().onRecycle();
            }
        }
    }

    /**
     * Private, so instances can only come from Builder.
     */
    private JSBridgeManager() {

    }

    public static class Builder {

        /**
         * Created once in the Builder constructor and filled in place, so repeated build calls
         * return the same object.
         */
        private JSBridgeManager jsBridgeManager;

        public Builder() {
            jsBridgeManager = new JSBridgeManager();
        }

        public Builder bindFragment(Fragment currentFragment) {
            jsBridgeManager.fragment = currentFragment;
            return this;
        }

        public Builder setBridgeWebView(BridgeWebView bridgeWebView) {
            jsBridgeManager.bridgeWebView = bridgeWebView;
            return this;
        }

        public Builder setDispatchCallBack(DispatchCallBack dispatchCallBack) {
            jsBridgeManager.dispatchCallBack = dispatchCallBack;
            return this;
        }

        /**
         * 添加JSBridge中对JS接口的封装
         */

        public Builder addHandlers(AbstractBridgeHandlerPool abstractBridgeHandlerPool) {
            // Null or empty pools are ignored, and putAll lets a later pool replace an earlier
            // handler with the same name.
            if (abstractBridgeHandlerPool != null) {
                Map<String, IBridgeHanlder> handlerPool = abstractBridgeHandlerPool.getHandlerPool();
                if (handlerPool != null && handlerPool.size() > 0) {
                    jsBridgeManager.handlers.putAll(abstractBridgeHandlerPool.getHandlerPool());
                }
            }

            return this;
        }


        public JSBridgeManager build() {
            // The common handlers are added last, so they replace any earlier handlers with the
            // same name. Without a view, none are added.
            if (jsBridgeManager.bridgeWebView != null) {
                addHandlers(new CommonBridgeHandlerPool());
            }
            return jsBridgeManager;
        }

    }

}
