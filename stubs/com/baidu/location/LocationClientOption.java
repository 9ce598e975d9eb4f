// Stand-in for the Baidu location SDK (com.baidu.location, a vendor SDK not served by Maven Central): the request
// settings read by the stand-in LocationClient. Settings that only tune the vendor's own engine are accepted and
// have no effect here.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** GPS 与网络定位同时使用 */
        Hight_Accuracy
    }

    /** gcj02（默认）、bd09ll 或 wgs84 */
    String coorType = "gcj02";
    /** 小于 1000 ms 时只定位一次 */
    int scanSpan = 0;
    boolean isNeedAddress;
    boolean isNeedLocationDescribe;
    boolean openGps;
    boolean isNeedAltitude;

    /** 只有高精度一种模式：网络定位，openGps 时加 GPS */
    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        this.isNeedLocationDescribe = isNeedLocationDescribe;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAltitude(boolean isNeedAltitude) {
        this.isNeedAltitude = isNeedAltitude;
    }

    /** 无设备方向传感器结果，不起作用 */
    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    /** 由 scanSpan 决定上报频率，不起作用 */
    public void setLocationNotify(boolean locationNotify) {
    }

    /** 无独立定位进程，不起作用 */
    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    /** 无 POI 数据，不起作用 */
    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    /** 不收集崩溃信息，不起作用 */
    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }
}
