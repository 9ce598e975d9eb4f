/*
 * Bridge handler for the "toQRAddress" call that asks for camera and write permission, then starts
 * a scanning service looked up through ModuleNaviManager and passes the scanned text back to the
 * page. The activity is read once when the call arrives and reused for both the permission request
 * and the service start. The page callback runs only when the service finishes with RESULT_OK and
 * a non-empty result, so other outcomes, including errors, send nothing back.
 */
package cn.welravia.browser.pool;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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

/**
 * @desc: 扫码
 */
public class ToQRAddress implements IBridgeHanlder {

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

        bridgeWebView.registerHandler("toQRAddress", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                if (null != dispatchCallBack) {
                    dispatchCallBack.dispatchComplete("toQRAddress", function, data, jsBridgeManager);
                }

                final FragmentActivity activity = fragment.getActivity();
                PermissionManagerUtil.requestCameraAndWrite(activity, new LoopPermissionCallback() {

                    @Override
                    public void onGranted() {
                        // The service is found by its route path string, and the second argument
                        // to startForResult is passed as null.
                        ModuleNaviManager.getInstance().getService("/ZXingTwoDimensionService/cn.welravia.zxing.ZXingTwoDimensionService").startForResult(activity, (String) null, new ActivityResultCallback() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                // Stays null unless the result is OK, so the emptiness check below
                                // also filters out cancelled scans.
                                String result = null;
                                if (resultCode == Activity.RESULT_OK) {
                                    result = data.getStringExtra("result");
                                }
                                if (!StringUtil.isEmptyOrNull(result)) {
                                    function.onCallBack(result);
                                }
                            }

                            // Errors are dropped silently, with no toast and no reply to the page.
                            @Override
                            public void onError(String msg) {

                            }
                        });
                    }
                });
            }

        });
    }

    @Override
    public void onRecycle() {
    }
}
