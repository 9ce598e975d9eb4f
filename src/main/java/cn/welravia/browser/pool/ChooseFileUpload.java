/*
 * Handles "chooseFileUpload" in four steps. After write permission is granted, it reads count,
 * serverUrl, fileSize and fileType from the page JSON. It then opens FileSelectActivity with those
 * limits. On a confirmed selection, it uploads the returned paths in one Volley request. The steps
 * chain purely through callbacks: permission result, then activity result, then request listener.
 * The page is called back only with the server's response body on success; a cancelled selection,
 * a missing result or an upload error produces a toast or alert instead.
 */
package cn.welravia.browser.pool;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.welravia.common_config.activitycall.ActivityResultCallback;
import cn.welravia.common_config.activitycall.StartActivityForResultHelper;
import cn.welravia.common_config.utils.ExceptionUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.utils.SystemUtils;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.file.select.FileSelectActivity;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.net.bo.BaseVolleyBo;
import cn.welravia.net.volley.RequestParamsArray;
import cn.welravia.net.volley.RequestParamsUtil;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.android.volley.manager.RequestManager;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * chooseFileUpload
 * 点击按钮后，调用系统文件选择本地文件，然后上传文件到指定的接口取上传结果
 */
public class ChooseFileUpload implements IBridgeHanlder {
    @Override
    public void registerHandler(BridgeWebView bridgeWebView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        bridgeWebView.registerHandler("chooseFileUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction scriptCallBack) {
                // The dispatch listener is notified before the permission prompt or any parsing
                // happens.
                if (dispatchCallBack != null) {
                    dispatchCallBack.dispatchComplete("chooseFileUpload", scriptCallBack, data, jsBridgeManager);
                }
                fileSelect(fragment.getActivity(), scriptCallBack, data);
            }
        });
    }

    /**
     * 选择本地文件并上传
     */
    public static void fileSelect(FragmentActivity activity, CallBackFunction callBackFunction, String data) {
        // The JSON is parsed only inside onGranted, so malformed data is reported only after the
        // user has allowed storage access.
        PermissionManagerUtil.requestWrite(activity, new LoopPermissionCallback() {
            @Override
            public void onGranted() {
                try {
                    JSONObject json = new JSONObject(data);
                    Integer count;
                    // optString returns "" for a missing key, so an absent or empty count falls
                    // back to 9. A non-numeric value such as "abc" makes getInt throw
                    // JSONException, which ends in the page-parameter toast.
                    if (StringUtil.isEmptyOrNull(json.optString("count"))) {
                        count = 9;
                    } else {
                        count = json.getInt("count");
                    }
                    //上传文件接口
                    String serverUrl = json.optString("serverUrl");
                    //文件大小限制
                    String fileSize = json.optString("fileSize", 1024 * 1024 + "");
                    //文件类型限制
                    String fileType = json.optString("fileType", ".doc,.docx,.xls,.xlsx,.ppt,.pptx,.pdf");
                    Intent it = new Intent(activity, FileSelectActivity.class);
                    it.putExtra("fileType", fileType);
                    it.putExtra("fileSize", fileSize);
                    it.putExtra("count", count);
                    StartActivityForResultHelper.startActivityForResult(activity, it, new ActivityResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            // An upload starts only on RESULT_OK with a "files" extra; a cancel or
                            // a missing extra ends the flow with no reply to the page.
                            if (resultCode == Activity.RESULT_OK) {
                                if (data != null && data.hasExtra("files")) {
                                    String files = data.getStringExtra("files");
                                    fileUploadExcute(activity, callBackFunction, files, serverUrl);
                                }
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            // Errors with an empty message are dropped silently.
                            if (!StringUtil.isEmpty(msg)) {
                                ToastUtils.showShort(msg);
                            }
                        }
                    });
                } catch (JSONException e) {
                    ToastUtils.showShort("页面参数有误！");
                } catch (Exception e) {
                    ToastUtils.showShort("文件选择异常！");
                }
            }
        });
    }

    /**
     * 文件上传
     *
     * @param activity
     * @param callBackFunction
     * @param files
     * @param serverUrl
     */
    public static void fileUploadExcute(final FragmentActivity activity, final CallBackFunction callBackFunction, String files, String serverUrl) {
        // The loading dialog is shown before the request is built; onError and onSuccess each
        // dismiss it.
        LoadDialog.showLoadingDialog(activity, "正在上传");
        List<File> imageList = new ArrayList<>();
        // The selector returns all chosen paths in one string joined by this separator literal, so
        // splitting yields one path per file. A string without the separator yields a single path.
        String[] fileArray = files.split("ffcs@;");
        for (String s : fileArray) {
            imageList.add(new File(s));
            SystemUtils.systemGc();
        }
        RequestParamsArray array = RequestParamsUtil
                .getArrayRequestParamsWithPubParams(activity);
        for (File f : imageList) {
            array.put("files", f);
        }
        BaseVolleyBo jsonBo = new BaseVolleyBo(activity);
        jsonBo.sendRequest(serverUrl, array, new
                RequestManager.RequestListener() {
                    @Override
                    public void onError(String message, String s, int i) {
                        // The raw error message is turned into display text by ExceptionUtil and
                        // shown in an alert after the dialog is closed.
                        String error = ExceptionUtil.parasException(message);
                        LoadDialog.dismiss();
                        AlertDialogUtils.showAlertDialog(activity, error);
                    }

                    @Override
                    public void onRequest() {
                        // The loading dialog is shown again with a progress message while the
                        // request is under way.
                        LoadDialog.showLoadingDialog(activity, "文件正在上传，请稍候...");
                    }

                    @Override
                    public void onSuccess(String data, Map<String, String> map, String s, int i) {
                        try {
                            LoadDialog.dismiss();
                            // The page gets the response body unchanged; the catch below runs only
                            // if dismissing the dialog or the callback itself throws.
                            callBackFunction.onCallBack(data);
                        } catch (Exception e) {
                            try {
                                // In that case the body is inspected. A login-expired marker gives
                                // a login toast. A non-empty body is read as JSON and its "error"
                                // field is shown. An empty body gives the generic failure toast.
                                if (data.indexOf("重新登录") > 0) {
                                    ToastUtils.showShort("您尚未登录或登录超时,请登录后再试!");
                                    e.printStackTrace();
                                } else if (!TextUtils.isEmpty(data)) {
                                    JSONObject object = new JSONObject(data);
                                    ToastUtils.showShort(object.getString("error"));
                                } else {
                                    ToastUtils.showShort("上传文件失败");
                                    e.printStackTrace();
                                }
                            } catch (Exception e1) {
                                // A body that is not JSON, or has no "error" key, lands here and
                                // shows the generic failure toast.
                                ToastUtils.showShort("上传文件失败");
                            }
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
