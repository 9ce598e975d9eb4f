/*
 * Starts an audio call from a page: the "sendAudioCall" bridge handler reports the payload to the
 * dispatch callback and then passes the same raw string, with the fragment's activity, to
 * audioCall on the handler service found by its route path.
 */
package cn.welravia.browser.pool;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.router_export.HandlerCallback;
import cn.welravia.router_export.ModuleNaviManager;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

public class SendAudioCall implements IBridgeHanlder {

    @Override
    public void registerHandler(BridgeWebView webView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        webView.registerHandler("sendAudioCall", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (dispatchCallBack != null) {
                    dispatchCallBack.dispatchComplete("sendAudioCall", function, data, jsBridgeManager);
                }
                FragmentActivity activity = fragment.getActivity();
                // The payload is handed over unparsed, so its format is whatever audioCall
                // expects; the reply callback is empty, and nothing is sent back to the page
                // through function.
                ModuleNaviManager.getInstance().getHandlerService("/VideoCallBridgeService/cn.welravia.m8.mpush.utils.VideoCallBridgeService").audioCall(activity, data, new HandlerCallback() {
                    @Override
                    public void handler(String data) {

                    }
                });
            }
        });
    }

    @Override
    public void bridgeBindView(View view) {

    }

    @Override
    public void bridgeBindViews(@NonNull View... view) {

    }

    @Override
    public void bridgeBindData(String data) {

    }

    @Override
    public void onRecycle() {

    }
}
