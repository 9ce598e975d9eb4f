/*
 * Holds one coordinate pair; the constructor takes latitude first, and PositionUtil builds its
 * results in that order.
 */
package cn.welravia.m2.gps.data;

/**
 * 一个经纬度坐标点（wgLat 纬度，wgLon 经度）
 */
public class Gps {

    private double wgLat;
    private double wgLon;

    public Gps(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }
}
