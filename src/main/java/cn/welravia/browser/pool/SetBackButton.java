/*
 * Tells the host whether the page wants to handle the back button: the "setBackButton" bridge
 * handler reads "isListenerBack" from the JSON payload and dispatches it, wrapped in a
 * SetBackResult and serialised to JSON, under the "setBackButton" name.
 */
package cn.welravia.browser.pool;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.welravia.browser.bean.SetBackResult;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetBackButton implements IBridgeHanlder {

    @Override
    public void registerHandler(BridgeWebView webView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        webView.registerHandler("setBackButton", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing key defaults to true, so {} asks to listen and only an explicit
                    // false turns listening off.
                    boolean isListenerBack = jsonObject.optBoolean("isListenerBack", true);
                    // Nothing is dispatched when the payload is not valid JSON, and function is
                    // not called in this handler.
                    if (dispatchCallBack != null) {
                        SetBackResult hookCloseResult = new SetBackResult(isListenerBack);
                        dispatchCallBack.dispatchComplete("setBackButton", function, GsonUtils.toJson(hookCloseResult), jsBridgeManager);
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged, leaving the back-button setting untouched.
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
