/*
 * Gson fills this response and its nested AppInfo directly through their private fields, which
 * have getters only; UpdateModel reads them to choose an UpdateType. The fixed serialVersionUIDs
 * keep the serialized form of both classes stable when they are passed around as Serializable.
 */
package cn.welravia.update.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 版本检查返回：status "0" 成功；appInfo 为最新版本信息，无新版本时为空
 */
public class VersionCheckResp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;
    private String desc;
    private AppInfo appInfo;

    public String getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * Static nested class, so it can be serialized and handed on without its enclosing response.
     */
    public static class AppInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Compared numerically with the installed version code in UpdateModel; any value not above
         * it means no update.
         */
        private int versionCode;
        /** "1" 强制更新 */
        private String forceUpdate;
        private String appName;
        private String description;
        /** 全量安装包地址 */
        private String publishUrl;
        /** 安装包大小（KB） */
        private String fileSize;
        /** 新安装包的 MD5 */
        private String md5;
        /** 增量包下载域名 */
        private String domain;
        /** 下载二维码图片地址 */
        private String qrCode;
        /**
         * One entry per older version that has a patch; Gson leaves it null when the response has
         * no increment field.
         */
        private List<Increment> increment;

        public int getVersionCode() {
            return versionCode;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }

        public String getAppName() {
            return appName;
        }

        public String getDescription() {
            return description;
        }

        public String getPublishUrl() {
            return publishUrl;
        }

        public String getFileSize() {
            return fileSize;
        }

        public String getMd5() {
            return md5;
        }

        public String getDomain() {
            return domain;
        }

        public String getQrCode() {
            return qrCode;
        }

        public List<Increment> getIncrement() {
            return increment;
        }
    }
}
