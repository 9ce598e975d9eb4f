/*
 * Handles the "videoRecordUpload" bridge call. It asks for camera, microphone and storage
 * permissions, records a video in VideoRecordActivity, uploads it to serverUrl, and can also
 * upload the first-frame image to firstFrameUrl. The callback, parameters and page title travel
 * through method arguments instead of fields, so separate calls share no state. The page receives
 * either the raw video upload response or JSON holding both the video and picture responses.
 */
package cn.welravia.browser.pool;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.welravia.common_business.data.db.dao.PersonlInfoDao;
import cn.welravia.common_config.activitycall.ActivityResultCallback;
import cn.welravia.common_config.activitycall.StartActivityForResultHelper;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.utils.SystemUtils;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.file.video_record.activity.VideoRecordActivity;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.net.AddPublicParam;
import cn.welravia.net.bo.BaseVolleyBo;
import cn.welravia.net.exception.HttpException;
import cn.welravia.net.listener.BaseRequestListener;
import cn.welravia.net.request.HttpRequest;
import cn.welravia.net.task.AsyncUploadHttpTask;
import cn.welravia.net.task.HttpTaskCallBack;
import cn.welravia.net.volley.RequestParamsArray;
import cn.welravia.net.volley.RequestParamsUtil;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用手机录像功能，并上传
 */
public class VideoRecordUpload implements IBridgeHanlder {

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
    public void registerHandler(BridgeWebView webView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        webView.registerHandler("videoRecordUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A payload that is not JSON raises JSONException and only shows a toast; the page
                // gets no callback.
                try {
                    if (dispatchCallBack != null) {
                        dispatchCallBack.dispatchComplete("videoRecordUpload",
                                function,
                                data,
                                jsBridgeManager);
                    }

                    final JSONObject jsonObject = new JSONObject(data);

                    // The title is read now so the later upload can name its personal-info record
                    // after the page.
                    final String title = webView.getTitle();

                    final FragmentActivity activity = fragment.getActivity();

                    // The privacy-mode variant also shows a text explaining why the permissions
                    // are needed; in both variants recording starts only from onGranted.
                    if (PackageUtils.isFixedUserPrivacy()) {
                        PermissionManagerUtil.requestCameraAndWriteAndAudioWithReason(activity, new LoopPermissionCallback() {
                            @Override
                            public void onGranted() {
                                startVideo(activity, jsonObject, function, title);
                            }
                        }, "录制小视频功能需要相机、麦克风、存储权限，用于录制视频并上传到服务器，需要您授权相机、麦克风、存储权限");
                    } else {
                        PermissionManagerUtil.requestCameraAndWriteAndAudio(activity, new LoopPermissionCallback() {
                            @Override
                            public void onGranted() {
                                startVideo(activity, jsonObject, function, title);
                            }
                        });
                    }
                } catch (JSONException e) {
                    ToastUtils.showShort("页面参数有误！");
                } catch (Exception e) {
                    ToastUtils.showShort("录制视频异常！");
                }
            }
        });
    }

    private void startVideo(FragmentActivity activity, final JSONObject jsonObject, final CallBackFunction function, final String title) {
        // optString gives "" when serverUrl is missing; recordMaxTime defaults to 11000
        // milliseconds.
        final String serverUrl = jsonObject.optString("serverUrl");
        int recordMaxTime = jsonObject.optInt("recordMaxTime", 11 * 1000);
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        intent.putExtra("recordMaxTime", recordMaxTime);
        StartActivityForResultHelper.startActivityForResult(activity, intent, new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // The result code is not checked: a non-empty "path" extra alone means a recording
                // exists.
                if (data != null && !TextUtils.isEmpty(data.getStringExtra("path"))) {
                    final String firstFrameUrl = jsonObject.optString("firstFrameUrl");
                    String newUrl = firstFrameUrl;
                    if (!TextUtils.isEmpty(firstFrameUrl)) {
                        // Public request parameters are appended to the first-frame URL only when
                        // one was given; otherwise newUrl stays empty.
                        newUrl = AddPublicParam.addParamForUrl(firstFrameUrl, Utils.getApp());
                    }
                    uploadVideo(data.getStringExtra("path"), serverUrl, activity, function, newUrl, title);
                } else {
                    ToastUtils.showShort("录制失败，请重新录制!");
                }
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    /**
     * Posts the recorded file as "files" with the public parameters. A file that no longer exists
     * shows a toast and returns without answering the page.
     */
    public void uploadVideo(String path, String serverUrl, FragmentActivity activity, CallBackFunction function, final String firstFrameUrl, final String title) {
        RequestParamsArray paramArrays = RequestParamsUtil
                .getArrayRequestParamsWithPubParams(activity);
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showShort("文件已被删除!");
            return;
        }

        LoadDialog.showLoadingDialog(activity, "正在上传..");
        paramArrays.put("files", file);
        new BaseVolleyBo(activity).sendRequest(serverUrl, paramArrays, new BaseRequestListener(activity, true, "正在上传，请稍候...") {

            @Override
            protected void onSuccess(String serviceReturn) {
                LoadDialog.dismiss();
                try {
                    // Re-parsing checks that the response is a JSON object; non-JSON text falls
                    // into the catch below, which shows a toast and sends nothing to the page.
                    String mResultData = new JSONObject(serviceReturn).toString();

                    String content = "用于事件录像描述";
                    String name = "录制小视频";
                    // A page title replaces the default texts, for example title "Report" gives
                    // name "Report" and content "用于Report录像描述".
                    if (!StringUtil.isEmpty(title)) {
                        content = "用于" + title + "录像描述";
                        name = title;
                    }

                    PersonlInfoDao.getInstance().save("图像信息", "视频", content, name, "录像");

                    // The first frame is uploaded only when a URL was given and the recorder left
                    // "<path>.jpg" next to the video; otherwise the video response alone is
                    // returned.
                    if (!TextUtils.isEmpty(firstFrameUrl)) {
                        if (new File(path + ".jpg").exists()) {
                            fileUploadFirstFrameExcute(path + ".jpg", firstFrameUrl, activity, function, mResultData);
                        } else {
                            function.onCallBack(mResultData);
                        }
                    } else {
                        function.onCallBack(mResultData);
                    }
                } catch (Exception e) {
                    if (serviceReturn.indexOf("重新登录") > 0) {
                        ToastUtils.showShort("您尚未登录或登录超时,请登录后再试!");
                        e.printStackTrace();
                    } else {
                        ToastUtils.showShort("上传文件失败");
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Uploads the first-frame image(s) on the thread-pool executor and answers the page with both
     * results. It returns silently, without calling back, when the activity is gone or finishing.
     */
    private void fileUploadFirstFrameExcute(String paths, String url, final FragmentActivity activity,
                                            final CallBackFunction function, final String videoResult) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Paths are joined by the "ffcs@;" separator, so one path without it yields a single file.
        String[] imagePathArr = paths.split("ffcs@;");
        List<File> imageList = new ArrayList<File>();
        for (String path : imagePathArr) {
            imageList.add(new File(path));
            SystemUtils.systemGc();
        }
        HttpRequest httpRequest = new HttpRequest(url);
        httpRequest.addFile("files", imageList);
        AddPublicParam.addParam(httpRequest, Utils.getApp());
        HttpTaskCallBack callBack = new HttpTaskCallBack() {

            @Override
            public void onResult(String serviceReturn) {
                try {
                    LoadDialog.dismiss();

                    // The video response is stored as a JSON string value, so the page gets
                    // {"video":"<text>","picture":"<text>"} and must parse each part again.
                    JSONObject rObj = new JSONObject();
                    rObj.put("video", videoResult);
                    rObj.put("picture", serviceReturn);

                    function.onCallBack(rObj.toString());
                } catch (Exception e) {
                    // The page gets videoResult here only if showing the error toast itself
                    // throws; otherwise only a toast is shown.
                    try {
                        if (serviceReturn.indexOf("重新登录") > 0) {
                            TipsToast.makeErrorTips(activity, "您尚未登录或登录超时,请登录后再试!");
                            e.printStackTrace();
                        } else if (!TextUtils.isEmpty(serviceReturn)) {
                            JSONObject jsonObject = new JSONObject(serviceReturn);
                            TipsToast.makeErrorTips(activity, jsonObject.getString("error"));
                        } else {
                            TipsToast.makeErrorTips(activity, "上传文件失败");
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                        TipsToast.makeErrorTips(activity, "上传预览图失败");
                        function.onCallBack(videoResult);
                    }
                }
            }

            @Override
            public void onFail(HttpException httpException) {
                // A network failure on the frame upload still returns the video result alone,
                // without "picture".
                function.onCallBack(videoResult);
            }
        };
        AsyncUploadHttpTask task = new AsyncUploadHttpTask(activity, httpRequest, callBack);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRecycle() {

    }
}
