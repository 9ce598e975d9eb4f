/*
 * Registers a "timeOut" handler that first tells the dispatch callback, if any, with the handler
 * name, the JS callback and the raw data. It then opens the app's launcher activity through
 * ActivityUtils. The payload is never read here, and the JS callback is only passed on, not
 * answered. The remaining interface hooks are empty.
 */
package cn.welravia.jsbridge.handlerpool;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * JSBridge直接调用ActivityUtils类方法例子，进行启动应用程序的app主界面
 */
public class TimeOut implements IBridgeHanlder {

    @Override
    public void registerHandler(BridgeWebView bridgeWebView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        bridgeWebView.registerHandler("timeOut", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The launcher start does not depend on this check, so it runs whether or not a
                // dispatch callback was supplied.
                if (dispatchCallBack != null) {
                    dispatchCallBack.dispatchComplete("timeOut", function, data, jsBridgeManager);
                }
                //启动应用程序的app主界面，供JS调用
                ActivityUtils.startLauncherActivity();
            }
        });
    }

    @Override
    public void bridgeBindView(View view) {

    }

    @Override
    public void bridgeBindViews(View... resourceIds) {

    }

    @Override
    public void bridgeBindData(String data) {

    }

    @Override
    public void onRecycle() {

    }
}
