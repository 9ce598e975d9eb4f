/*
 * Bridge handler for the "startCamera" call that opens FileUploadActivity in camera mode and
 * returns its result to the page. The handler builds the intent from the payload's server URL and
 * picture count. startFileUploadActivity then asks for camera and write permission and, once it is
 * granted, starts the activity through StartActivityForResultHelper. Only a RESULT_OK with a
 * non-empty "result" extra reaches the page callback, so cancellation and errors send nothing
 * back.
 */
package cn.welravia.browser.pool;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.common_config.activitycall.ActivityResultCallback;
import cn.welravia.common_config.activitycall.StartActivityForResultHelper;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.file.FileUploadActivity;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 调起系统照相机
 */
public class StartCamera implements IBridgeHanlder {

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
        bridgeWebView.registerHandler("startCamera", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {

                // Reported before the payload is checked, so the dispatcher sees the call even
                // when the parameters are rejected.
                if (null != dispatchCallBack) {
                    dispatchCallBack.dispatchComplete("startCamera", function, data, jsBridgeManager);
                }

                final Activity activity = fragment.getActivity();
                try {
                    JSONObject obj = new JSONObject(data);
                    // Unlike optString, getString throws when "serverUrl" is absent, which leads
                    // to the parameter-error toast.
                    String url = obj.getString("serverUrl");
                    // An absent or empty "count" gives the default of 9, and a non-numeric one
                    // throws and shows the parameter-error toast.
                    int count = (StringUtil.isEmptyOrNull(obj.optString("count")) ? 9 : (obj.getInt("count")));
                    Intent intent = new Intent(fragment.getActivity(),
                            FileUploadActivity.class);
                    intent.putExtra("count", count);
                    // Puts the upload screen into camera capture, while count and url come from
                    // the page.
                    intent.putExtra("imageSelectType", "camera");
                    intent.putExtra("url", url);
                    startFileUploadActivity(fragment, intent, function);
                } catch (JSONException e) {
                    ToastUtils.showShort("页面参数有误！");
                } catch (Exception e) {
                    ToastUtils.showShort("文件选择异常！");
                }
            }
        });
    }

    /**
     * Runs the permission-then-start sequence for any prepared upload intent. The callback is
     * invoked at most once per finished activity, and only with a non-empty result.
     */
    public void startFileUploadActivity(final Fragment fragment, final Intent fileUploadIntent, final CallBackFunction callBackFunction) {
        PermissionManagerUtil.requestCameraAndWrite(fragment.getActivity(), new LoopPermissionCallback() {

            @Override
            public void onGranted() {
                StartActivityForResultHelper.startActivityForResult(fragment.getActivity(), fileUploadIntent, new ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            String result = data.getStringExtra("result");


                            if (!StringUtil.isEmptyOrNull(result)) {
                                callBackFunction.onCallBack(result);
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Helper errors are shown as a toast and never forwarded to the page.
                        if (!StringUtil.isEmpty(msg)) {
                            ToastUtils.showShort(msg);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onRecycle() {
    }
}
