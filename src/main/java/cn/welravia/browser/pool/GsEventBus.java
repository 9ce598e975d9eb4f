/*
 * Relays events from web pages into the app's event bus: the "gsEventBus" bridge handler first
 * reports the raw payload to the dispatch callback, then, when the payload is non-empty, converts
 * its JSON into a GsEventBusData object and posts that object on RxBus for other screens to
 * receive.
 */
package cn.welravia.browser.pool;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.welravia.common_config.utils.RxBus;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.router_export.rxBus.GsEventBusData;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.GsonUtils;

/**
 * @Description: 界面间通信总接口
 */

public class GsEventBus implements IBridgeHanlder {
    @Override
    public void registerHandler(BridgeWebView webView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        webView.registerHandler("gsEventBus", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The dispatch callback is told first, with the unparsed data, so it hears of
                // every call, including empty payloads that are dropped just below.
                if (dispatchCallBack != null) {
                    dispatchCallBack.dispatchComplete("gsEventBus", function, data, jsBridgeManager);
                }
                if (StringUtil.isEmpty(data)) {
                    return;
                }
                GsEventBusData gsre = GsonUtils.fromJson(data, GsEventBusData.class);
                // Posting happens only when parsing yields an object; nothing is sent back to the
                // page through function in this handler.
                if (gsre != null) {
                    RxBus.INSTANCE.post(gsre);
                }
            }
        });
    }

    /**
     * The view, data and recycle hooks are empty because this handler keeps no state between
     * calls.
     */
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
