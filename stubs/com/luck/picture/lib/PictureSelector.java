// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served by Maven Central): entry point
// (create(activity).openGallery/openCamera(...)...forResult(requestCode)) and reading the selected files
// out of a selection result Intent.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * 从相册选择（isCamera 时也可拍照）
     *
     * @param mimeType PictureMimeType.ofImage() 等
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    /**
     * 直接拍照
     */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            List<LocalMedia> result = data.getParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
            if (result != null) {
                return result;
            }
        }
        return new ArrayList<>();
    }
}
