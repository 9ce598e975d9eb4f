/*
 * Picks one file path per LocalMedia, preferring the compressed copy when toMedia in
 * PictureSelectionModelImpl set one.
 */
package cn.welravia.common_ui.utils;

import com.luck.picture.lib.entity.LocalMedia;

/**
 * 图片选择结果处理
 */
public class PictureSelectManager {

    /**
     * 选中图片最终可用的文件路径：压缩过的用压缩后的文件，否则用原文件
     */
    public static String getImagePefectPathUri(LocalMedia media) {
        if (media.isCompressed()) {
            return media.getCompressPath();
        }
        return media.getPath();
    }
}
