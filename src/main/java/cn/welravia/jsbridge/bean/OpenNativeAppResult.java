/*
 * Serializable holder for the Android-specific OpenNativeAppData, read and written through a plain
 * getter and setter.
 */
package cn.welravia.jsbridge.bean;

import java.io.Serializable;

public class OpenNativeAppResult implements Serializable {

    private OpenNativeAppData android;

    public OpenNativeAppData getAndroid() {
        return android;
    }

    public void setAndroid(OpenNativeAppData android) {
        this.android = android;
    }
}
