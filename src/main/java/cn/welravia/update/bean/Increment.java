/*
 * One patch entry inside VersionCheckResp.AppInfo, filled field-by-field by Gson when the version
 * response is parsed. With no setters, its values come only from that parsing. All three values,
 * including the size, are kept as strings.
 */
package cn.welravia.update.bean;

import java.io.Serializable;

/**
 * 增量包：从 oldVersion 升级到新版本的补丁
 */
public class Increment implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 适用的旧版本号（versionCode） */
    private String oldVersion;
    /** 补丁路径，拼在 AppInfo.domain 之后 */
    private String path;
    /** 补丁大小（KB） */
    private String fileSize;

    public String getOldVersion() {
        return oldVersion;
    }

    public String getPath() {
        return path;
    }

    public String getFileSize() {
        return fileSize;
    }
}
