/*
 * Lets the user replace their profile portrait. The title's right text opens a bottom popup
 * offering album, camera or cancel. After camera and storage permission, PictureSelector returns
 * the picked image to onActivityResult. The image is then re-encoded and uploaded as a multipart
 * file. The upload reply's domain plus first path is sent as the photo field of a user-edit
 * request. On success that address is stored in app preferences, loaded into ivImage, and a
 * RefreshPhotoEvent is posted on RxBus. The image field carries the chosen file path between these
 * steps.
 */
package cn.welravia.person_center.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.welravia.common_base.base.BaseBusinessCompatActivity;
import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.BitmapUtil;
import cn.welravia.common_config.utils.RxBus;
import cn.welravia.common_config.utils.SystemUtils;
import cn.welravia.common_config.utils.TipUtils;
import cn.welravia.common_ui.utils.GlideEngine;
import cn.welravia.common_ui.utils.PictureSelectManager;
import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.net.AddPublicParam;
import cn.welravia.net.bo.BaseVolleyBo;
import cn.welravia.net.exception.HttpException;
import cn.welravia.net.listener.BaseHttpTaskCallBack;
import cn.welravia.net.listener.BaseRequestListener;
import cn.welravia.net.request.HttpRequest;
import cn.welravia.net.task.AsyncUploadHttpTask;
import cn.welravia.net.volley.RequestParamsMap;
import cn.welravia.net.volley.RequestParamsUtil;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.person_center.R;
import cn.welravia.person_center.bean.FileWrapper;
import cn.welravia.person_center.bean.Image;
import cn.welravia.person_center.bean.RefreshPhotoEvent;
import cn.welravia.person_center.bean.SavePortraitWrapper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 新头像上传
 */
public class NewPortraitUploadActivity extends BaseBusinessCompatActivity {

    private CommonTitleView title;
    private ImageView ivImage;

    /**
     * Sent as the "module" parameter of every upload.
     */
    private String module = "common";
    /**
     * Starts as an empty Image so filePath can be set even when no extra was passed.
     */
    private Image image = new Image();

    /**
     * Placeholder and error use the same default drawable, and disk caching is off, so each load
     * fetches the address again instead of reading a cached copy.
     */
    private RequestOptions options = RequestOptions.placeholderOf(R.drawable.main_user_photo)
            .error(R.drawable.main_user_photo)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.NONE);


    @Override
    protected int getMainContentViewId() {
        return R.layout.v0_activity_new_portrait_upload;
    }

    @Override
    protected void initComponents() {
        title = (CommonTitleView) findViewById(R.id.titleBar);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        title.setRightButtonVisibility(View.GONE);
        title.setRightTxtVisibility(View.VISIBLE);
        title.setRightTxt("上传");
        title.setRightTxtOnClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
    }

    @Override
    protected void initData() {
        // Created here because savePortrait uses it, and savePortrait only runs after an upload
        // started from this screen.
        baseVolleyBo = new BaseVolleyBo(this);
        // An "EXTRA_PORTRAIT" extra replaces the default Image; without it the empty default
        // stays.
        if (getIntent() != null && getIntent().getSerializableExtra("EXTRA_PORTRAIT") != null) {
            image = (Image) getIntent().getSerializableExtra("EXTRA_PORTRAIT");
        }
        // Loads the current portrait only when a download address is present; otherwise the view
        // keeps its layout image.
        if (image != null && image.downloadUrl != null) {//online mode
            Glide.with(mContext).load(image.downloadUrl)
                    .apply(options)
                    .into(ivImage);
        }
    }


    private void displayPortrait(Intent data) {
        // Returns early on a null or empty result; only the first item is used, matching the
        // single-selection picker.
        List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
        if (localMedias == null || localMedias.size() == 0) {
            return;
        }

        // The resolved path is stored in image.filePath, which fileUploadPortrait reads next.
        String path = PictureSelectManager.getImagePefectPathUri(localMedias.get(0));
        // 照片的真实路径
        image.filePath = path;
        fileUploadPortrait();
    }

    private void fileUploadPortrait() {
        //头像没有获取的情况
        if (image.filePath == null) {
            // Reached when no image has been picked yet; no request is sent.
            TipUtils.showToast(mContext, "请先选择照片");
            return;
        }

        // The picked file is decoded with BitmapUtil's sampling, re-encoded as JPEG at quality
        // 100, and written to the same directory and name. The file returned by writeFile is the
        // one uploaded.
        File file = new File(image.filePath);
        // 压缩后写回原文件
        file = BitmapUtil.writeFile(
                BitmapUtil.compressWithJPEG(
                        new SoftReference<Bitmap>(
                                BitmapUtil.decodeFileInSampleSize(image.filePath, 1000))
                                .get(), 100),
                file.getParent(), file.getName());

        SystemUtils.systemGc();

        // 创建http请求
        HttpRequest mHttpRequest = new HttpRequest(ASheqUrl.URL_FILES_UPLOAD);
        // 添加param参数
        mHttpRequest.addParam("module", module);

        // "files" is the multipart field name the upload endpoint receives; the public parameters
        // are added after the file.
        mHttpRequest.addFile("files", file);
        AddPublicParam.addParam(mHttpRequest, mContext);
        // 创建httpTask并异步执行
        new AsyncUploadHttpTask(this, mHttpRequest,
                fileUploadCallBack).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 保存头像
     *
     * @param sPhoto
     */
    private void savePortrait(String sPhoto) {
        // Starts from the shared public parameters and adds photo, the full address built from the
        // upload reply.
        RequestParamsMap requestParamsMap = RequestParamsUtil.getRequestParamsWithPubParams(mContext);
        requestParamsMap.put("photo", sPhoto);
        baseVolleyBo.sendRequest(ASheqUrl.URL_USER_EDIT, requestParamsMap, new BaseRequestListener(mContext, "头像上传中...") {
            @Override
            protected void onSuccess(String content) {
                try {
                    Gson gson = new Gson();
                    SavePortraitWrapper portraitWrapper = gson.fromJson(content, SavePortraitWrapper.class);
                    // A null wrapper or null data counts as failure, and nothing is saved locally.
                    if (portraitWrapper == null || portraitWrapper.data == null) {
                        TipUtils.showToast(mContext, "头像上传失败！");
                    } else {
                        // The preference is written before the view and the event are updated, so
                        // listeners that read "photo" see the new value.
                        AppContextUtil.setValue(mContext, "photo", sPhoto);
                        TipUtils.showToast(mContext, "头像上传成功！");
                        Glide.with(mContext).load(sPhoto)
                                .apply(options)
                                .into(ivImage);
                        RxBus.INSTANCE.post(new RefreshPhotoEvent());
                    }
                } catch (Exception e) {
                    // A parse error here is only printed, and no toast is shown.
                    e.printStackTrace();
                }
            }
        });
    }


    private BaseVolleyBo baseVolleyBo;

    /**
     * 文件上传监听
     */
    private BaseHttpTaskCallBack fileUploadCallBack = new BaseHttpTaskCallBack(this) {
        // Parses the upload reply. Success needs non-null data, a non-empty filePaths list and a
        // non-empty domain; any missing part gives the failure toast and no edit request.
        @Override
        protected void onSuccess(String content) {
            try {
                Gson gson = new Gson();
                FileWrapper fileWrapper = gson.fromJson(content, FileWrapper.class);
                if (fileWrapper == null || fileWrapper.data == null || fileWrapper.data.filePaths == null || fileWrapper.data.filePaths.isEmpty() || fileWrapper.data.domain == null || fileWrapper.data.domain.isEmpty()) {
                    TipUtils.showToast(mContext, "头像上传失败！");
                } else {
                    // Plain concatenation with no separator added. For example, domain "D/" and
                    // path "p.jpg" give "D/p.jpg", so the domain must end where the path begins.
                    String sPhoto = fileWrapper.data.domain + fileWrapper.data.filePaths.get(0);
                    savePortrait(sPhoto);
                }
            } catch (Exception e) {
                // A JSON parse error gets the same failure toast as an empty reply.
                TipUtils.showToast(mContext, "头像上传失败！");
            }
        }

        @Override
        public void onFail(HttpException e) {
            // Transport or HTTP failures show the same toast as a bad reply.
            TipUtils.showToast(mContext, "头像上传失败！");
        }
    };


    /**
     * Built on the first showPopupWindow call and reused afterwards.
     */
    private PopupWindow pop; //声明PopupWindow对象

    private void showPopupWindow() {
        // The views, the shared listener and the window settings are set up only once.
        if (pop == null) {       //首次使用时创建PopupWindow
            View popView = View.inflate(this, R.layout.v0_popwindow_picture_selector, null);
            TextView tvAlbum = (TextView) popView.findViewById(R.id.tv_album);
            TextView tvCamera = (TextView) popView.findViewById(R.id.tv_camera);
            TextView tvCancel = (TextView) popView.findViewById(R.id.tv_cancel);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.tv_album) {
                        // Album and camera both need camera and write permission; the picker opens
                        // only inside onGranted.
                        PermissionManagerUtil.requestCameraAndWrite(NewPortraitUploadActivity.this, new LoopPermissionCallback() {
                            @Override
                            public void onGranted() {
                                // Opens the gallery for one image, with an in-picker camera
                                // option. The result comes back under CHOOSE_REQUEST, which
                                // onActivityResult matches.
                                PictureSelector.create(NewPortraitUploadActivity.this)
                                        .openGallery(PictureMimeType.ofImage())
                                        .maxSelectNum(1)
                                        .selectionMode(PictureConfig.SINGLE)
                                        .isCamera(true)
                                        .loadImageEngine(GlideEngine.createGlideEngine())
                                        .forResult(PictureConfig.CHOOSE_REQUEST);
                            }
                        });
                    } else if (id == R.id.tv_camera) {
                        PermissionManagerUtil.requestCameraAndWrite(NewPortraitUploadActivity.this, new LoopPermissionCallback() {
                            @Override
                            public void onGranted() {
                                // Shoots a photo with the picker's own compression enabled;
                                // fileUploadPortrait still re-encodes the result afterwards.
                                PictureSelector.create(NewPortraitUploadActivity.this)
                                        .openCamera(PictureMimeType.ofImage())
                                        .compress(true)
                                        .minimumCompressSize(100)
                                        .loadImageEngine(GlideEngine.createGlideEngine())
                                        .forResult(PictureConfig.CHOOSE_REQUEST);
                            }
                        });
                    } else if (id == R.id.tv_cancel) {
                        closePopupWindow();
                    }
                    // Runs for every button, so the popup closes even while the permission request
                    // or picker is still opening.
                    closePopupWindow();
                }
            };

            tvAlbum.setOnClickListener(onClickListener);
            tvCamera.setOnClickListener(onClickListener);
            tvCancel.setOnClickListener(onClickListener);

            // Spans the full width and sizes its height to the three options.
            pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Together with focusable, this lets a touch outside or the back key dismiss the
            // popup.
            pop.setOutsideTouchable(true);   //设置点击屏幕其它地方关闭PopupWindow
            pop.setFocusable(true);
        }
        // Anchored to the bottom of the decor view on every call, including reuse.
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);   //设置PopupWindow显示位置
    }


    private void closePopupWindow() {
        // Dismisses only a popup that exists and is showing, so calling this before the first show
        // does nothing.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();   //关闭PopupWindow
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //结果不是 RESULT_OK 时不处理
        if (resultCode != RESULT_OK)
            return;

        // Other request codes are ignored, and the result-code check above means a cancelled pick
        // leaves the portrait unchanged.
        if (PictureConfig.CHOOSE_REQUEST == requestCode) {
            displayPortrait(data);
        }
    }
}
