/*
 * Handles the page's "goBack" call by stepping back in the web view history when possible, or
 * otherwise closing the hosting activity. Either way the dispatch callback receives a serialized
 * GoBackResult whose finishActivity flag says which of the two happened. The handler itself never
 * calls the reply function.
 */
package cn.welravia.browser.pool;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.browser.bean.GoBackResult;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.GsonUtils;

/**
 * 返回上一页，无法返回时关闭页面
 */
public class GoBack implements IBridgeHanlder {

    @Override
    public void registerHandler(final BridgeWebView webView,
                                 final Fragment fragment,
                                 final DispatchCallBack dispatchCallBack,
                                 final JSBridgeManager jsBridgeManager) {
        webView.registerHandler("goBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (webView != null) {
                    if (webView.canGoBack()) {
                        // Navigation happens first, and then a result with finishActivity false is
                        // reported.
                        webView.goBack();
                        if (dispatchCallBack != null) {
                            GoBackResult goBackResult = new GoBackResult();
                            goBackResult.setFinishActivity(false);
                            dispatchCallBack.dispatchComplete("goBack", function, GsonUtils.toJson(goBackResult), jsBridgeManager);
                        }
                    } else {
                        if (dispatchCallBack != null) {
                            GoBackResult goBackResult = new GoBackResult();
                            goBackResult.setFinishActivity(true);
                            // The result is dispatched before finish(), so listeners learn the
                            // activity is closing while it still exists.
                            dispatchCallBack.dispatchComplete("goBack", function, GsonUtils.toJson(goBackResult), jsBridgeManager);
                        }
                        // Requires the fragment to be attached, since getActivity() returns null
                        // otherwise.
                        fragment.getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * The four bind and recycle hooks are empty because this handler holds no data, views or
     * resources between calls.
     */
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
