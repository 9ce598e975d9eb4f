// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served by Maven Central): the selection options.
// forResult starts PictureSelectorActivity, which lets the system picker / camera choose the files and returns
// them to the calling activity's onActivityResult(requestCode, ...).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * Options are kept only as Intent extras read by PictureSelectorActivity, and a call overrides the
 * default it sets in the constructor (9 files, multiple mode, camera offered, 100 KB).
 */
public class PictureSelectionModel {

    private final Activity activity;
    private final Intent intent;

    PictureSelectionModel(Activity activity, int mimeType, boolean camera) {
        this.activity = activity;
        intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(PictureSelectorActivity.EXTRA_MIME_TYPE, mimeType);
        intent.putExtra(PictureSelectorActivity.EXTRA_CAMERA, camera);
        intent.putExtra(PictureSelectorActivity.EXTRA_MAX_SELECT_NUM, 9);
        intent.putExtra(PictureSelectorActivity.EXTRA_SELECTION_MODE, PictureConfig.MULTIPLE);
        intent.putExtra(PictureSelectorActivity.EXTRA_IS_CAMERA, true);
        intent.putExtra(PictureSelectorActivity.EXTRA_MINIMUM_COMPRESS_SIZE, 100);
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MAX_SELECT_NUM, maxSelectNum);
        return this;
    }

    /**
     * PictureConfig.SINGLE 或 PictureConfig.MULTIPLE
     */
    public PictureSelectionModel selectionMode(int selectionMode) {
        intent.putExtra(PictureSelectorActivity.EXTRA_SELECTION_MODE, selectionMode);
        return this;
    }

    /**
     * 相册中是否也提供拍照
     */
    public PictureSelectionModel isCamera(boolean isCamera) {
        intent.putExtra(PictureSelectorActivity.EXTRA_IS_CAMERA, isCamera);
        return this;
    }

    /**
     * 图片加载引擎；选择界面由系统提供并自己显示图片，所以不用它
     */
    public PictureSelectionModel loadImageEngine(ImageEngine imageEngine) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        intent.putExtra(PictureSelectorActivity.EXTRA_COMPRESS, compress);
        return this;
    }

    /**
     * 小于该大小（KB）的图片不压缩
     */
    public PictureSelectionModel minimumCompressSize(int minimumCompressSize) {
        intent.putExtra(PictureSelectorActivity.EXTRA_MINIMUM_COMPRESS_SIZE, minimumCompressSize);
        return this;
    }

    /**
     * 打开选择；结果回到 activity.onActivityResult(requestCode, RESULT_OK, data)，
     * 用 PictureSelector.obtainMultipleResult(data) 取选中的文件
     */
    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
