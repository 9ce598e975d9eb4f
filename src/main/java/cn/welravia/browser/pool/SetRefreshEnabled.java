/*
 * Lets a page switch pull-to-refresh on or off. bridgeBindView stores a SwipeRefreshLayout in a
 * field, and the "setRefreshEnabled" bridge handler reads "enabled" from the JSON payload, applies
 * it to that layout if one is bound, then dispatches the value in a SetRefreshEnabledResult. The
 * layout has to be bound before a page call for the toggle to take effect; otherwise only the
 * dispatch happens.
 */
package cn.welravia.browser.pool;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.welravia.browser.bean.SetRefreshEnabledResult;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 接管刷新事件
 */

public class SetRefreshEnabled implements IBridgeHanlder {
    /**
     * Set only through bridgeBindView and read by the handler closure; stays null until a
     * SwipeRefreshLayout is bound.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void registerHandler(BridgeWebView webView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        webView.registerHandler("setRefreshEnabled", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing key counts as false, so {} disables refresh; {"enabled":true}
                    // enables it and reports swipeEnabled as true.
                    boolean isSwipeEnabledOpen = jsonObject.optBoolean("enabled", false);
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setEnabled(isSwipeEnabledOpen);
                    }
                    if (dispatchCallBack != null) {
                        SetRefreshEnabledResult hookCloseResult = new SetRefreshEnabledResult();
                        hookCloseResult.setSwipeEnabled(isSwipeEnabledOpen);
                        dispatchCallBack.dispatchComplete("setRefreshEnabled", function, GsonUtils.toJson(hookCloseResult), jsBridgeManager);
                    }

                } catch (JSONException e) {
                    // Invalid JSON is only logged, so the layout keeps its current state and
                    // nothing is dispatched.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void bridgeBindView(View view) {
        // A null view, like a view of any other type, leaves an earlier binding in place.
        if (view == null){
            return;
        }
        if (view instanceof SwipeRefreshLayout){
            swipeRefreshLayout  = (SwipeRefreshLayout) view;
        }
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
