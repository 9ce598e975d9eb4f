/*
 * Lets page script switch the host activity between landscape and portrait through the
 * "setScreenChange" handler, which reads an isHorizontal flag from the JSON payload. The dispatch
 * callback is told first. The JS callback is answered with null only after the new orientation has
 * been requested.
 */
package cn.welravia.jsbridge.handlerpool;

import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class SetScreenChange implements IBridgeHanlder {

    @Override
    public void registerHandler(BridgeWebView bridgeWebView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        bridgeWebView.registerHandler("setScreenChange", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Notification comes before parsing, so it happens even when the payload or the
                // orientation request later fails.
                if (dispatchCallBack != null) {
                    dispatchCallBack.dispatchComplete("setScreenChange", function, data, jsBridgeManager);
                }
                try {
                    FragmentActivity activity = fragment.getActivity();
                    JSONObject object = new JSONObject(data);
                    // A missing isHorizontal reads as false, so {} gives portrait and
                    // {"isHorizontal":true} gives landscape.
                    boolean isHorizontal = object.optBoolean("isHorizontal", false);
                    if (isHorizontal) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    // Reached only when parsing and the orientation request both succeed; any
                    // exception skips it.
                    function.onCallBack(null);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void bridgeBindView(View view) {

    }

    @Override
    public void bridgeBindViews(View... views) {

    }

    @Override
    public void bridgeBindData(String data) {

    }

    @Override
    public void onRecycle() {

    }

}
