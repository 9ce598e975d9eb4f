/*
 * Serializable holder of three share payloads, an image URL, text and a file URL, exposed through
 * getters only.
 */
package cn.welravia.file.systemShare.bean;

import java.io.Serializable;

/**
 * 页面传来的分享内容：图片地址、文本、文件地址，按分享类型取其一
 */
public class ShareContent implements Serializable {

    private String imageUrl;
    private String text;
    private String fileUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
