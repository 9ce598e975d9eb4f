/*
 * Handles "chooseImageUpload". It obtains camera and storage permission and opens a multi-select
 * image picker with camera capture. The picked items become ImageEntity records for
 * FileUploadActivity, which performs the upload. pictureSelector chooses the permission prompt.
 * pictureSelectorImpl parses the page JSON and runs the picker. startFileUploadActivity requests
 * permission again and launches the upload screen. The page is called back only with a non-empty
 * "result" string from that screen; a cancel at any step sends nothing.
 */
package cn.welravia.browser.pool;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.welravia.common_business.data.db.dao.PersonlInfoDao;
import cn.welravia.common_config.activitycall.ActivityResultCallback;
import cn.welravia.common_config.activitycall.StartActivityForResultHelper;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.picture.PictureSelectionModelImpl;
import cn.welravia.common_ui.picture.PictureSelectorUtils;
import cn.welravia.common_ui.utils.GlideEngine;
import cn.welravia.common_ui.utils.PictureSelectManager;
import cn.welravia.file.FileUploadActivity;
import cn.welravia.file.bean.ImageEntity;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * chooseImageUpload
 * 点击按钮后，从相册选择图片或拍照，然后上传图片到指定的接口取上传结果
 */
public class ChooseImageUpload implements IBridgeHanlder {
    @Override
    public void registerHandler(final BridgeWebView bridgeWebView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        bridgeWebView.registerHandler("chooseImageUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction scriptCallBack) {
                if (dispatchCallBack != null) {
                    dispatchCallBack.dispatchComplete("chooseImageUpload", scriptCallBack, data, jsBridgeManager);
                }
                // The activity is read once here and captured by every later callback in the
                // chain.
                FragmentActivity activity = fragment.getActivity();
                pictureSelector(activity, scriptCallBack, data, bridgeWebView);
            }
        });
    }

    /**
     * 申请权限后选择图片并上传
     */
    public void pictureSelector(FragmentActivity activity, CallBackFunction callBackFunction, String data, BridgeWebView webView) {
        // With the fixed-privacy flag, the prompt carries an explanation of why camera and storage
        // are needed; both branches continue to the same picker.
        if (PackageUtils.isFixedUserPrivacy()) {
            PermissionManagerUtil.requestCameraAndWriteWithReason(activity, new LoopPermissionCallback() {
                @Override
                public void onGranted() {
                    pictureSelectorImpl(activity, callBackFunction, data, webView);
                }
            }, "图片选择功能需要获取相机、存储权限，用于获取相册图片并写入到本地SD卡，需要您授权相机、存储权限");
        } else {
            PermissionManagerUtil.requestCameraAndWrite(activity, new LoopPermissionCallback() {
                @Override
                public void onGranted() {
                    pictureSelectorImpl(activity, callBackFunction, data, webView);
                }
            });
        }
    }

    /**
     * 打开图片选择器，选择完成后跳转上传页面
     *
     * @param activity
     * @param callBackFunction
     * @param data
     * @param webView
     */
    private static void pictureSelectorImpl(FragmentActivity activity, CallBackFunction callBackFunction, String data, BridgeWebView webView) {
        try {
            JSONObject json = new JSONObject(data);
            Integer count;
            // A missing or empty count means up to 9 images, and the same value is later handed to
            // the upload screen.
            if (StringUtil.isEmptyOrNull(json.optString("count"))) {
                count = 9;
            } else {
                count = json.getInt("count");
            }
            //上传图片接口
            String serverUrl = json.getString("serverUrl");
            //水印处理 true:有水印;false:没水印
            boolean watermark = json.optBoolean("watermark", true);
            // The picker allows multiple selection up to count, loads images through Glide,
            // compresses the picks and offers a camera entry.
            PictureSelectionModelImpl psmi = PictureSelectorUtils.create().openGallery(activity, PictureMimeType.ofImage()).maxSelectNum(count)
                    .selectionMode(PictureConfig.MULTIPLE).loadImageEngine(GlideEngine.createGlideEngine()).compress(true)
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .isCamera(true);
            psmi.forResultCallBack(new ActivityResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    // 用户点击的确认
                    if (resultCode == Activity.RESULT_OK) {
                        // The title falls back to "图片上传" when the web view is null or its title is
                        // empty. For example, a page title "Report" gives the description
                        // "用于Report图片描述".
                        String title = null;
                        if (webView != null) {
                            if (!StringUtil.isEmpty(webView.getTitle())) {
                                title = webView.getTitle();
                            }
                        }
                        String description;
                        if (!StringUtil.isEmpty(title)) {
                            description = "用于" + title + "图片描述";
                        } else {
                            title = "图片上传";
                            description = "用于图片描述";
                        }
                        //保存个人信息采集记录
                        PersonlInfoDao.getInstance().save("图像信息", "照片", description, title, "照片");
                        // Each picked item is converted to a path, and each path is later wrapped
                        // in an ImageEntity. The list travels in the intent as a Serializable
                        // ArrayList.
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        List<String> paths = new ArrayList<>();
                        for (LocalMedia localMedia : selectList) {
                            String imagePath = PictureSelectManager.getImagePefectPathUri(localMedia);
                            paths.add(imagePath);
                        }
                        // The personal-info record above is saved before this check, so it is
                        // written even when no path was collected; with no paths, the page gets no
                        // reply.
                        if (paths.size() > 0) {
                            List<ImageEntity> imageList = new ArrayList<>();
                            for (String s : paths) {
                                ImageEntity imageOption = new ImageEntity();
                                imageOption.setFilePath(s);
                                imageList.add(imageOption);
                            }
                            Intent fileUploadIntent = new Intent(activity, FileUploadActivity.class);
                            fileUploadIntent.putExtra("count", count);
                            fileUploadIntent.putExtra("imas", (Serializable) imageList);
                            fileUploadIntent.putExtra("url", serverUrl);
                            fileUploadIntent.putExtra("watermark", watermark);//图片水印处理
                            startFileUploadActivity(activity, fileUploadIntent, callBackFunction);
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    if (!StringUtil.isEmpty(msg)) {
                        ToastUtils.showShort(msg);
                    }
                }
            });
        } catch (JSONException e) {
            ToastUtils.showShort("页面参数有误！");
        } catch (Exception e) {
            ToastUtils.showShort("图片选择异常！");
        }
    }

    /**
     * 打开文件上传Activity
     *
     * @param activity
     * @param fileUploadIntent
     * @param callBackFunction
     */
    public static void startFileUploadActivity(FragmentActivity activity, Intent fileUploadIntent, CallBackFunction callBackFunction) {
        // Camera and write permission are requested again here, because this public static method
        // can also be called without going through pictureSelector.
        PermissionManagerUtil.requestCameraAndWrite(activity, new LoopPermissionCallback() {
            @Override
            public void onGranted() {
                StartActivityForResultHelper.startActivityForResult(activity, fileUploadIntent, new ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        // 用户点击的确认
                        if (resultCode == Activity.RESULT_OK) {
                            // Only RESULT_OK with a non-empty "result" extra reaches the page, and
                            // the string is passed on unchanged.
                            String result = data.getStringExtra("result");
                            if (!StringUtil.isEmptyOrNull(result)) {
                                callBackFunction.onCallBack(result);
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
