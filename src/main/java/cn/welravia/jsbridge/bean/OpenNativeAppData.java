/*
 * Serializable holder for launching another screen: a package name, a class name and an extra
 * parameter string, all read-only in this type.
 */
package cn.welravia.jsbridge.bean;

import java.io.Serializable;

/**
 * openNativeApp 参数中 "android" 部分：要启动的包名（空则本应用）、Activity 类名、透传参数
 */
public class OpenNativeAppData implements Serializable {

    private String packageName;
    private String clsName;
    private String thirdAppParams;

    public String getPackageName() {
        return packageName;
    }

    public String getClsName() {
        return clsName;
    }

    public String getThirdAppParams() {
        return thirdAppParams;
    }
}
