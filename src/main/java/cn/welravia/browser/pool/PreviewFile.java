/*
 * Opens a remote file for download or preview from a page request. The "previewFile" bridge
 * handler reports the raw payload to the dispatch callback, reads the required "url" and derives a
 * file name from its last path segment. It then asks for write permission and, once granted,
 * starts BaseDownloadActivity with the URL and name as extras. Bad parameters and other failures
 * during parsing or the request are shown as short toasts.
 */
package cn.welravia.browser.pool;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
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

public class PreviewFile implements IBridgeHanlder {

    @Override
    public void registerHandler(BridgeWebView webView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        webView.registerHandler("previewFile", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (dispatchCallBack != null) {
                    dispatchCallBack.dispatchComplete("previewFile", function, data, jsBridgeManager);
                }
                try {
                    // 截取路径中的文件名称进行赋值
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws JSONException when "url" is missing, which leads to the
                    // parameter-error toast below.
                    String url = jsonObject.getString("url");
                    // Example: "files/docs/report.pdf" gives "report.pdf"; a URL with no "/" gives
                    // lastIndexOf -1, so the start index is 0 and the whole string becomes the
                    // name.
                    final String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                    PermissionManagerUtil.requestWrite(fragment.getActivity(), new LoopPermissionCallback() {
                        @Override
                        public void onGranted() {
                            // The grant may arrive after the fragment has left its activity, so
                            // the launch is skipped when there is none.
                            if (fragment.getActivity() == null) {
                                return;
                            }
                            Intent intent = new Intent(fragment.getActivity(), BaseDownloadActivity.class);
                            intent.putExtra("filePath", url);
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
