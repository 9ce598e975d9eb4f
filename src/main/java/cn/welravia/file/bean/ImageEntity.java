/*
 * Serializable pair of a local image path and the path reported after upload; this type lets the
 * upload path be read but not set.
 */
package cn.welravia.file.bean;

import java.io.Serializable;

/**
 * 待上传的图片：本地路径，上传后的地址（未上传为 null）
 */
public class ImageEntity implements Serializable {

    private String filePath;
    private String uploadPath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUploadPath() {
        return uploadPath;
    }
}
