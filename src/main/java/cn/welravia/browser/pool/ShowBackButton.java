/*
 * Bridge handler for the "showBackButton" call that shows or hides the left button of the native
 * title bar. bridgeBindView stores the bar only if the given view is a CommonTitleView. The
 * registered callback reads that field on each call, so nothing changes until a bar has been
 * bound.
 */
package cn.welravia.browser.pool;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 设置是否显示返回按钮
 */
public class ShowBackButton implements IBridgeHanlder {

    public CommonTitleView titleBar;

    @Override
    public void bridgeBindView(View layout_view) {
        if (layout_view instanceof CommonTitleView) {
            this.titleBar = (CommonTitleView) layout_view;
        }
    }

    @Override
    public void bridgeBindViews(View... views) {

    }

    @Override
    public void bridgeBindData(String data) {

    }

    @Override
    public void registerHandler(BridgeWebView bridgeWebView, final Fragment fragment, final DispatchCallBack dispatchCallBack, final JSBridgeManager jsBridgeManager) {

        bridgeWebView.registerHandler("showBackButton", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {

                    // Reported before parsing, so the dispatcher hears of the call even when the
                    // payload is not valid JSON.
                    if (null != dispatchCallBack) {
                        dispatchCallBack.dispatchComplete("showBackButton", function, data, jsBridgeManager);
                    }

                    JSONObject obj = new JSONObject(data);
                    // A missing "isShow" key counts as true, so only an explicit false, as in
                    // {"isShow":false}, hides the button.
                    boolean isShow = obj.optBoolean("isShow", true);
                    if (isShow) {
                        if (null != ShowBackButton.this.titleBar) {
                            ShowBackButton.this.titleBar.setLeftButtonVisibility(View.VISIBLE);
                        }
                    } else {
                        if (null != ShowBackButton.this.titleBar) {
                            // GONE rather than INVISIBLE, so the button also gives up its layout
                            // space.
                            ShowBackButton.this.titleBar.setLeftButtonVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // On malformed JSON the button keeps its current state.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRecycle() {
    }
}
