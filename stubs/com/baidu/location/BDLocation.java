// Stand-in for the Baidu location SDK (com.baidu.location, a vendor SDK not served by Maven Central): one position
// result as the SDK hands it to its listeners. A field that was not obtained keeps Double.MIN_VALUE (prints as
// "4.9E-324"), which is how the callers recognise a failed fix or a missing altitude.
package com.baidu.location;

public class BDLocation {

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private double altitude = Double.MIN_VALUE;
    private String addrStr;
    private String locationDescribe;

    public double getLatitude() {
        return latitude;
    }

    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    /**
     * 详细地址，需 setIsNeedAddress(true)
     */
    public String getAddrStr() {
        return addrStr;
    }

    void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    /**
     * 位置描述（如“在XX附近”），需 setIsNeedLocationDescribe(true)
     */
    public String getLocationDescribe() {
        return locationDescribe;
    }

    void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }
}
