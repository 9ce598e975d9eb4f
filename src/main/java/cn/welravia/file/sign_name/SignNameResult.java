/*
 * Serializable response holder in which only data can be read from outside; inside data, only
 * bitmapBase4 has a setter, and filePaths and domain have no accessors in this type.
 */
package cn.welravia.file.sign_name;

import java.io.Serializable;
import java.util.List;

/**
 * 签名图片上传接口的返回：status，data 中是上传后的文件地址（filePaths、domain）；
 * 返回给页面前在 data 中加上签名图片的 Base64（bitmapBase4）。Gson 读写，字段原样带回页面
 */
public class SignNameResult implements Serializable {

    private String status;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<String> filePaths;
        private String domain;
        private String bitmapBase4;

        public void setBitmapBase4(String bitmapBase4) {
            this.bitmapBase4 = bitmapBase4;
        }
    }
}
