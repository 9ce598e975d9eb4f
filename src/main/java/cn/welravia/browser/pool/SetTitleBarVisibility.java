/*
 * Bridge handler that lets a web page show or hide the native title bar through the
 * "setTitleBarVisibility" call. bridgeBindViews picks the title bar and the swipe-refresh layout
 * out of the views it is given. The callback that registerHandler installs reads those fields only
 * when the page calls, so if views are not bound first, a call only reports to the dispatcher.
 * Hiding the bar also asks a BrowserActivity host to redo its status bar, and pull-to-refresh is
 * enabled exactly when the bar is shown.
 */
package cn.welravia.browser.pool;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.welravia.browser.BrowserActivity;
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
 * @desc: 设置TitleBar是否展示
 */
public class SetTitleBarVisibility implements IBridgeHanlder {

    public CommonTitleView titleBar;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void bridgeBindView(View layout_view) {

    }

    @Override
    public void bridgeBindViews(View... views) {
        // Views of other types are ignored, and a later view of the same type replaces an earlier
        // one, so the last match wins.
        if (null != views && views.length > 0) {
            for (View view : views) {
                if (view instanceof CommonTitleView) {
                    this.titleBar = (CommonTitleView) view;
                } else if (view instanceof SwipeRefreshLayout) {
                    this.swipeRefreshLayout = (SwipeRefreshLayout) view;
                }
            }
        }
    }

    @Override
    public void bridgeBindData(String data) {

    }

    @Override
    public void registerHandler(BridgeWebView bridgeWebView, final Fragment fragment, final DispatchCallBack dispatchCallBack, final JSBridgeManager jsBridgeManager) {

        bridgeWebView.registerHandler("setTitleBarVisibility", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {

                    // Dispatch is reported before the payload is parsed, so it happens even when
                    // the JSON is invalid.
                    if (null != dispatchCallBack) {
                        dispatchCallBack.dispatchComplete("setTitleBarVisibility", function, data, jsBridgeManager);
                    }

                    JSONObject obj = new JSONObject(data);
                    // A missing "visibility" key counts as true, so an empty object {} shows the
                    // bar.
                    boolean visibility = obj.optBoolean("visibility", true);
                    if (visibility) {
                        if (null != SetTitleBarVisibility.this.titleBar) {
                            SetTitleBarVisibility.this.titleBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        FragmentActivity activity = fragment.getActivity();
                        // instanceof is false for a null activity, so a detached fragment skips
                        // the status-bar step but still hides the bar.
                        if (activity instanceof BrowserActivity) {
                            ((BrowserActivity) activity).setTranslucentStatusBar(false, false);
                            ((BrowserActivity) activity).initStatusBar();
                        }

                        if (null != SetTitleBarVisibility.this.titleBar) {
                            SetTitleBarVisibility.this.titleBar.setVisibility(View.GONE);
                        }
                    }

                    if (null != SetTitleBarVisibility.this.swipeRefreshLayout) {
                        // Ties refresh to the bar: {"visibility":false} hides the bar and disables
                        // pull-to-refresh, while true shows it and enables refresh again.
                        SetTitleBarVisibility.this.swipeRefreshLayout.setEnabled(visibility);
                    }
                } catch (JSONException e) {
                    // Malformed JSON leaves the bar and the refresh layout as they were.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRecycle() {
    }
}
