/*
 * Registers "getTokenKey" with a TokenKeyBridgeHandler built around the fragment's activity.
 * Nothing in this class replies to the page; the callback supplied here only forwards each call's
 * data and reply function to the dispatch callback.
 */
package cn.welravia.browser.pool;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.browser.utils.TokenKeyBridgeHandler;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

/**
 * 获取tokenkey
 */
public class GetTokenKey implements IBridgeHanlder {

    @Override
    public void registerHandler(final BridgeWebView webView,
                                final Fragment fragment,
                                final DispatchCallBack dispatchCallBack,
                                final JSBridgeManager jsBridgeManager) {
        // The activity is read once at registration time, so the handler keeps whatever activity
        // the fragment had then, which is null if the fragment was not yet attached.
        webView.registerHandler("getTokenKey", new TokenKeyBridgeHandler(fragment.getActivity(), new TokenKeyBridgeHandler.HandlerCallback() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (dispatchCallBack != null) {
                    dispatchCallBack.dispatchComplete("getTokenKey", function, data, jsBridgeManager);
                }
            }
        }));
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
}
