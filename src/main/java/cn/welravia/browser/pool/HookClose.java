/*
 * Forwards a page's close-hook message: the "hookClose" bridge handler reads "message" from the
 * JSON payload, wraps it in a HookCloseResult and hands that object, serialised back to JSON by
 * GsonUtils, to the dispatch callback under the "hookClose" name.
 */
package cn.welravia.browser.pool;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.welravia.browser.bean.HookCloseResult;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HookClose implements IBridgeHanlder {

    @Override
    public void registerHandler(BridgeWebView webView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        webView.registerHandler("hookClose", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optString returns "" when "message" is absent, so a result is still built
                    // for a payload of {}.
                    String message = jsonObject.optString("message");
                    HookCloseResult hookCloseResult = new HookCloseResult(message);
                    // Dispatch happens only after a successful parse, so malformed JSON never
                    // reaches the callback; function itself is not called in this handler.
                    if (dispatchCallBack != null) {
                        dispatchCallBack.dispatchComplete("hookClose", function, GsonUtils.toJson(hookCloseResult), jsBridgeManager);
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged and the page receives nothing.
                    e.printStackTrace();
                }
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
