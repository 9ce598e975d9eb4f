/*
 * Handles "downloadDoc". It reads a server URL and a file name from the page JSON and cuts the
 * name down to its last path component. After write permission is granted, it starts
 * BaseDownloadActivity with both values. Nothing is returned to the page; failures only produce
 * toasts.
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

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * downloadDoc
 * 点击此按钮，根据文件路径从服务器上下载文档(文档类型为doc、pdf等，office文档)
 */
public class DownloadDoc implements IBridgeHanlder {
    @Override
    public void registerHandler(BridgeWebView bridgeWebView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        bridgeWebView.registerHandler("downloadDoc", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction scriptCallBack) {

                if (dispatchCallBack != null) {
                    dispatchCallBack.dispatchComplete("downloadDoc", scriptCallBack, data, jsBridgeManager);
                }

                try {
                    JSONObject json = new JSONObject(data);
                    String serverUrl = json.getString("serverUrl");
                    // getName keeps only the part after the last '/', so "docs/a/report.pdf"
                    // becomes "report.pdf" and the saved name carries no directory part.
                    String fileName = new File(json.getString("fileName")).getName();
                    // An empty input or "/" leaves an empty name; that case and the current or
                    // parent directory names are rejected before any permission prompt.
                    if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                        ToastUtils.showShort("页面参数有误！");
                        return;
                    }
                    PermissionManagerUtil.requestWrite(fragment.getActivity(), new LoopPermissionCallback() {
                        @Override
                        public void onGranted() {
                            // The permission result can arrive after the fragment has detached;
                            // without an activity, the download is skipped rather than building an
                            // intent with a null context.
                            if (fragment.getActivity() == null) {
                                return;
                            }
                            Intent i = new Intent(fragment.getActivity(),
                                    BaseDownloadActivity.class);
                            //在线附件路径（即url）
                            i.putExtra("filePath", serverUrl);
                            //附件保存名称
                            i.putExtra("fileName", fileName);
                            // The download screen is started from the fragment and not for a
                            // result, so its outcome is never reported back to the page.
                            fragment.startActivity(i);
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

    /**
     * The handler keeps no state, so the lifecycle and binding hooks have nothing to do.
     */
    @Override
    public void onRecycle() {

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
}
