package cn.welravia.browser.pool;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.welravia.common_config.AConstant;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.net.retrofit.utils.DownLoadStatus;
import cn.welravia.net.retrofit.utils.DownLoadUtils;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载视频
 */
public class DownloadVideo implements IBridgeHanlder {

    @Override
    public void registerHandler(BridgeWebView webView,
                                Fragment fragment,
                                DispatchCallBack dispatchCallBack,
                                JSBridgeManager jsBridgeManager) {
        webView.registerHandler("downloadVideo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    if (dispatchCallBack != null) {
                        dispatchCallBack.dispatchComplete("downloadVideo", function, data, jsBridgeManager);
                    }
                    JSONObject jsonObject = new JSONObject(data);
                    String serverUrl = jsonObject.getString("serverUrl");//服务器地址
                    String fileName = jsonObject.getString("fileName");//文件名
                    // The activity is read once here, so the permission callback and the download
                    // callbacks all use the same instance.
                    final FragmentActivity activity = fragment.getActivity();
                    PermissionManagerUtil.requestWrite(activity, new LoopPermissionCallback() {
                        @Override
                        public void onGranted() {
                            toDownloadFile(serverUrl, fileName, activity);
                        }
                    });
                } catch (JSONException e) {
                    ToastUtils.showShort("页面参数有误！");
                } catch (Exception e) {
                    ToastUtils.showShort("下载视频异常！");
                }
            }
        });
    }

    /**
     * Runs after permission is granted; fileName is resolved relative to AConstant.videoDir and
     * must not leave it.
     */
    public void toDownloadFile(String serverUrl, final String fileName, final FragmentActivity activity) {
        final String path = AConstant.videoDir + "/";
        // Rejects names such as "../other/x.mp4" that would resolve outside the video directory,
        // before any dialog or network work is started.
        if (TextUtils.isEmpty(fileName) || !isInsideDir(path, fileName)) {
            TipsToast.makeErrorTips(activity, "加载失败，请重试");
            return;
        }
        //显示加载框
        LoadDialog.showLoadingDialog(activity, "正在加载视频...");
        // The loading dialog shown above is dismissed only on DOWNLOAD_COMPLETE, CONNECT_FAIL or
        // DOWNLOAD_FAIL; any other status leaves it showing.
        DownLoadUtils.downloadFile(serverUrl, path, fileName, new DownLoadUtils.Callback() {
            @Override
            public void enqueue(DownLoadStatus status, int totalCount, long total, long current) {
                if (status != null) {
                    switch (status) {
                        case DOWNLOAD_COMPLETE:
                            // Skips UI work when the activity is finishing. The posted Runnable
                            // runs on the main thread, so the dialog and toast calls do not depend
                            // on which thread delivers the status.
                            if (activity != null && !activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // path already ends in "/", so videoDir "/sdcard/video"
                                        // and fileName "a.mp4" give "/sdcard/video/a.mp4".
                                        downLoadComplete(path + fileName, activity);
                                    }
                                });
                            }
                            break;
                        case CONNECT_FAIL:
                        case DOWNLOAD_FAIL:
                            if (activity != null && !activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadDialog.dismiss();
                                        TipsToast.makeErrorTips(activity, "加载失败，请重试");
                                    }
                                });
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Compares canonical paths, which resolve "..", "." and symbolic links. With dir "/data/v/"
     * and name "../x.mp4", base is "/data/v/" and target is "/data/x.mp4", so the prefix test
     * fails and the method returns false. Any IOException while resolving also yields false.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            // The trailing separator stops a sibling such as "/data/v2/x.mp4" from passing a
            // prefix test against "/data/v".
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void downLoadComplete(String path, FragmentActivity mActivity) {
        LoadDialog.dismiss();
        TipsToast.makeSuccessTips(mActivity, "加载成功");
        //播放视频
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority "<package>.fileprovider" must match a provider declared in the
                // manifest, and the video directory must be covered by its path configuration, or
                // getUriForFile throws IllegalArgumentException.
                Uri contentUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "video/*");
                mActivity.startActivity(intent);
            } else {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setType("application/vnd.android.package-archive");
                intent.setData(Uri.fromFile(file));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "video/*");
                mActivity.startActivity(intent);
            }
        } else {
            TipsToast.makeErrorTips(mActivity, "加载失败，请重试");
        }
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
