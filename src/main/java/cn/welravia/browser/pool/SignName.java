/*
 * Bridge handler for the "signName" call that opens SignNameActivity to capture a signature and
 * returns its result string to the page. The flow runs in stages: dispatch is reported, the JSON
 * payload supplies the server URL, and write permission is requested. Only after that permission
 * is granted is the activity started for a result. The page callback fires only on RESULT_OK with
 * a non-empty result, so a cancelled screen produces no reply.
 */
package cn.welravia.browser.pool;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.common_config.activitycall.ActivityResultCallback;
import cn.welravia.common_config.activitycall.StartActivityForResultHelper;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.file.sign_name.SignNameActivity;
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
 * @desc: 电子签名
 */
public class SignName implements IBridgeHanlder {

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

        bridgeWebView.registerHandler("signName", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                try {

                    if (null != dispatchCallBack) {
                        dispatchCallBack.dispatchComplete("signName", function, data, jsBridgeManager);
                    }

                    JSONObject obj = new JSONObject(data);

                    // optString yields an empty string rather than throwing when "serverUrl" is
                    // absent, so the activity still starts, with an empty url.
                    final String url = obj.optString("serverUrl");

                    PermissionManagerUtil.requestWrite(fragment.getActivity(), new LoopPermissionCallback() {

                        @Override
                        public void onGranted() {
                            // The grant can arrive after the fragment has left its activity, and
                            // without an activity there is nothing to start the screen from.
                            if (fragment.getActivity() == null) {
                                return;
                            }
                            Intent intent = new Intent(fragment.getActivity(), SignNameActivity.class);
                            // The image goes into the same folder under the external storage root
                            // every time, and the current time in milliseconds prefixes the file
                            // name so repeated signatures get different names.
                            intent.putExtra("savePath", Environment.getExternalStorageDirectory() + "/zhsq/signName/");
                            intent.putExtra("fileName", System.currentTimeMillis() + "qm.png");
                            intent.putExtra("url", url);
                            StartActivityForResultHelper.startActivityForResult(fragment.getActivity(), intent, new ActivityResultCallback() {
                                @Override
                                public void onResult(int resultCode, Intent data) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        String result = data.getStringExtra("result");
                                        if (!StringUtil.isEmptyOrNull(result)) {
                                            function.onCallBack(result);
                                        }
                                    }
                                }

                                @Override
                                public void onError(String msg) {
                                    // Errors reported by the result helper surface only as a
                                    // toast, and the page callback is not invoked.
                                    if (!StringUtil.isEmpty(msg)) {
                                        ToastUtils.showShort(msg);
                                    }
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    // Parse errors and other failures are told apart only by the toast text, and
                    // in neither case does the page get a reply.
                    ToastUtils.showShort("页面参数有误！");
                } catch (Exception e) {
                    ToastUtils.showShort("电子签名异常！");
                }
            }
        });
    }

    @Override
    public void onRecycle() {
    }
}
