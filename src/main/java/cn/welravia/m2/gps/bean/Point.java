/*
 * Holds one polygon vertex for PolygonUtils; the constructor takes longitude first, the reverse of
 * Gps.
 */
package cn.welravia.m2.gps.bean;

/**
 * 网格多边形的一个顶点（经度、纬度）
 */
public class Point {

    private double longitude;
    private double latitude;

    public Point(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
