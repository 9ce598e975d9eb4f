/*
 * Holds no state: each create and openGallery call builds new objects, so settings from one
 * picking session never carry into the next.
 */
package cn.welravia.common_ui.picture;

import androidx.fragment.app.FragmentActivity;

/**
 * 图片选择入口：PictureSelectorUtils.create().openGallery(activity, mimeType) 得到选择参数，
 * 设置后用 PictureSelectionModelImpl.forResultCallBack 打开选择并在回调中取结果
 */
public class PictureSelectorUtils {

    public static PictureSelectorUtils create() {
        return new PictureSelectorUtils();
    }

    /**
     * @param mimeType PictureMimeType.ofImage() 等
     */
    public PictureSelectionModelImpl openGallery(FragmentActivity activity, int mimeType) {
        return new PictureSelectionModelImpl(activity, mimeType);
    }
}
