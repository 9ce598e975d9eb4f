/*
 * Bridge handler for the "setTitleText" call that writes a page-supplied title into the native
 * title bar. bridgeBindView captures the bar, and the handler installed by registerHandler reads
 * it at call time. A call made before binding, or after binding a view that is not a
 * CommonTitleView, changes nothing.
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

import org.json.JSONObject;

/**
 * @desc: 设置TitleText
 */
public class SetTitleText implements IBridgeHanlder {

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
    public void registerHandler(final BridgeWebView webView, final Fragment fragment, final DispatchCallBack dispatchCallBack, final JSBridgeManager jsBridgeManager) {

        webView.registerHandler("setTitleText", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    if (null != dispatchCallBack) {
                        dispatchCallBack.dispatchComplete("setTitleText", function, data, jsBridgeManager);
                    }

                    JSONObject obj = new JSONObject(data);
                    if (null != SetTitleText.this.titleBar) {
                        // Without a "titleText" key the WebView's own page title is used, so {}
                        // resets the bar to the document title.
                        SetTitleText.this.titleBar.setTitleText(obj.optString("titleText", webView.getTitle()));
                    }
                } catch (Exception e) {
                    // Catches every exception, so a parse error or a failure inside the title bar
                    // only prints a stack trace.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRecycle() {

    }
}
