/*
 * Registers a "windowClose" handler that does nothing itself except forward the handler name, the
 * JS callback and the raw payload to the dispatch callback. Closing therefore depends wholly on
 * that callback; with a null callback the call has no effect. The view, data and recycle hooks are
 * empty.
 */
package cn.welravia.jsbridge.handlerpool;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

public class WindowClose implements IBridgeHanlder {
    @Override
    public void registerHandler(BridgeWebView bridgeWebView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        bridgeWebView.registerHandler("windowClose", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (dispatchCallBack != null) {
                    dispatchCallBack.dispatchComplete("windowClose", function, data, jsBridgeManager);
                }
            }
        });
    }

    @Override
    public void bridgeBindView(View view) {

    }

    @Override
    public void bridgeBindViews(View... views) {

    }

    @Override
    public void bridgeBindData(String data) {

    }

    @Override
    public void onRecycle() {

    }
}
