/*
 * Runs a QR scan for a page and returns the decoded text. The "defaultQR" bridge handler reports
 * the raw payload to the dispatch callback, requests camera and write permission, and once granted
 * looks up the scanning service by its route path and starts it for a result. The result callback
 * answers the page through function only when the scan returns RESULT_OK with a non-empty "result"
 * extra.
 */
package cn.welravia.browser.pool;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.welravia.common_config.activitycall.ActivityResultCallback;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.router_export.ModuleNaviManager;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

public class QRCall implements IBridgeHanlder {
    @Override
    public void registerHandler(BridgeWebView webView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        webView.registerHandler("defaultQR", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (dispatchCallBack != null) {
                    dispatchCallBack.dispatchComplete("defaultQR", function, data, jsBridgeManager);
                }
                // The activity is captured here and reused inside both nested callbacks, which run
                // later.
                FragmentActivity activity = fragment.getActivity();
                PermissionManagerUtil.requestCameraAndWrite(activity, new LoopPermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The page's payload is not forwarded; the service is started with a null
                        // String as its second argument.
                        ModuleNaviManager.getInstance().getService("/ZXingTwoDimensionService/cn.welravia.zxing.ZXingTwoDimensionService").startForResult(activity, (String) null, new ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                // result stays null for any other result code, so a cancelled scan
                                // sends nothing back and the page gets no reply.
                                String result = null;
                                if (resultCode == Activity.RESULT_OK) {
                                    // 获取识别结果
                                    result = data.getStringExtra("result");
                                }
                                if (!StringUtil.isEmptyOrNull(result)) {
                                    // 回调识别结果
                                    function.onCallBack(result);
                                }
                            }

                            // Scanner errors are ignored, so on failure the page also gets no
                            // reply.
                            @Override
                            public void onError(String error) {

                            }
                        });
                    }
                });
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
