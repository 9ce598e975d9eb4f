/*
 * Hides the soft keyboard on request from a page: the "hideSoft" bridge handler passes the raw
 * payload to the dispatch callback, then parses it and hides the keyboard of the fragment's
 * activity only when "isHideSoft" is true.
 */
package cn.welravia.browser.pool;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.KeyboardUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HideSoft implements IBridgeHanlder {
    @Override
    public void registerHandler(BridgeWebView webView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        webView.registerHandler("hideSoft", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Dispatch runs before parsing, so the callback sees the data even when it
                    // turns out to be malformed JSON.
                    if (dispatchCallBack != null) {
                        dispatchCallBack.dispatchComplete("hideSoft", function, data, jsBridgeManager);
                    }
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing "isHideSoft" counts as false, so a payload of {} leaves the
                    // keyboard as it is.
                    if (jsonObject.optBoolean("isHideSoft", false)) {
                        KeyboardUtils.hideSoftInput(fragment.getActivity());
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged; no reply goes back through function.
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
