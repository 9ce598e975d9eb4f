/*
 * Exposes a "downloadFile" bridge call to the web page. It notifies the dispatch callback with the
 * raw request, reads the server URL and file name from the JSON payload, and asks for write
 * permission. Once permission is granted, it opens BaseDownloadActivity with both values as
 * extras. Parse failures and other exceptions are reported to the user with a short toast, not as
 * a reply to the page.
 */
package cn.welravia.browser.pool;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.file.BaseDownloadActivity;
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
 * 下载文件
 */
public class DownloadFile implements IBridgeHanlder {

    @Override
    public void registerHandler(BridgeWebView webView,
                                 Fragment fragment,
                                 DispatchCallBack dispatchCallBack,
                                 JSBridgeManager jsBridgeManager) {
        webView.registerHandler("downloadFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The dispatch callback is told about every call before parsing, so it sees the
                // request even when the payload is malformed.
                if (dispatchCallBack != null) {
                    dispatchCallBack.dispatchComplete("downloadFile", function, data, jsBridgeManager);
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws JSONException when the key is absent, so a missing
                    // serverUrl or fileName lands in the first catch and shows the parameter-error
                    // toast.
                    String serverUrl = jsonObject.getString("serverUrl");//服务器地址
                    String fileName = jsonObject.getString("fileName");//文件名

                    PermissionManagerUtil.requestWrite(fragment.getActivity(), new LoopPermissionCallback() {
                        @Override
                        public void onGranted() {
                            // The grant can arrive after the fragment has been detached; without
                            // this check the Intent would be built with a null context.
                            if (fragment.getActivity() == null) {
                                return;
                            }
                            Intent intent = new Intent(fragment.getActivity(), BaseDownloadActivity.class);
                            // The remote URL is passed under the extra key "filePath", not
                            // "serverUrl", so the receiving screen must read it under that key.
                            intent.putExtra("filePath", serverUrl);
                            intent.putExtra("fileName", fileName);
                            fragment.startActivity(intent);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showShort("页面参数有误！");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort("附件下载异常！");
                }

            }
        });
    }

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
