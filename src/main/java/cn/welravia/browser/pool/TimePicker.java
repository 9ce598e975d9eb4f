/*
 * Registers a TimePickerBridge under the "timePicker" name, built with the fragment's activity as
 * read at registration time. The callback given to it only reports each call to the dispatcher,
 * and everything else about the call is left to TimePickerBridge.
 */
package cn.welravia.browser.pool;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.browser.utils.TimePickerBridge;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

public class TimePicker implements IBridgeHanlder {

    @Override
    public void bridgeBindView(View layout_view) {

    }

    @Override
    public void bridgeBindViews(View... views) {

    }

    @Override
    public void bridgeBindData(String data) {

    }

    @Override
    public void registerHandler(BridgeWebView bridgeWebView, final Fragment fragment, final DispatchCallBack dispatchCallBack, final JSBridgeManager jsBridgeManager) {
        bridgeWebView.registerHandler("timePicker", new TimePickerBridge(fragment.getActivity(), new TimePickerBridge.HandlerCallback() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // With a null dispatchCallBack the callback does nothing.
                if (null != dispatchCallBack) {
                    dispatchCallBack.dispatchComplete("timePicker", function, data, jsBridgeManager);
                }
            }
        }));
    }

    @Override
    public void onRecycle() {
    }
}
