/*
 * Answers the page's "getRefreshEnabled" bridge call with the pull-to-refresh switch state stored
 * through setSwipeEnabled, after first notifying the dispatch callback.
 */
package cn.welravia.browser.pool;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

/**
 * 获取下拉刷新的开关状态
 */
public class GetRefreshEnabled implements IBridgeHanlder {
    /**
     * Defaults to false, so the page hears "false" until setSwipeEnabled is called.
     */
    private boolean swipeEnabled;

    @Override
    public void registerHandler(BridgeWebView webView,
                                 Fragment fragment,
                                 final DispatchCallBack dispatchCallBack,
                                 final JSBridgeManager jsBridgeManager) {
        //下拉刷新开关
        webView.registerHandler("getRefreshEnabled", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (dispatchCallBack != null) {
                    dispatchCallBack.dispatchComplete("getRefreshEnabled", function, data, jsBridgeManager);
                }
                // The reply is the literal string "true" or "false", not a JSON boolean or object.
                if (swipeEnabled) {
                    function.onCallBack("true");
                } else {
                    function.onCallBack("false");
                }
            }
        });
    }

    @Override
    public void bridgeBindData(String data) {

    }

    @Override
    public void bridgeBindView(View view) {

    }

    @Override
    public void bridgeBindViews(View... views) {

    }

    @Override
    public void onRecycle() {

    }

    /**
     * Only stores the flag; the value is read when each later page call arrives, so an update
     * takes effect on the next request.
     */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

}
