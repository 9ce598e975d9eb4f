/*
 * Keeps one shared grid polygon and answers point-in-polygon and distance queries. getInstance
 * returns a lazily created singleton; callers fill the list returned by getPolygon, and
 * insidePolygon reads that list directly.
 */
package cn.welravia.m2.gps.utils;

import cn.welravia.m2.gps.bean.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格多边形工具：判断坐标点是否在网格内，计算两点间距离（米）
 */
public class PolygonUtils {

    /**
     * 地球半径（米）
     */
    private static final double EARTH_RADIUS = 6378137.0;

    private static PolygonUtils instance;

    /**
     * 网格多边形顶点（经纬度），为空表示没有网格数据
     */
    private List<Point> polygon = new ArrayList<>();

    public static synchronized PolygonUtils getInstance() {
        if (instance == null) {
            instance = new PolygonUtils();
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy, so adding or clearing vertices here changes the grid.
     */
    public List<Point> getPolygon() {
        return polygon;
    }

    /**
     * 射线法判断点（经度 lon，纬度 lat）是否在网格多边形内
     */
    public boolean insidePolygon(double lon, double lat) {
        boolean inside = false;
        int size = polygon.size();
        // j trails i by one and starts at the last vertex, so the closing edge is tested too; an
        // empty list skips the loop and returns false.
        for (int i = 0, j = size - 1; i < size; j = i++) {
            Point pi = polygon.get(i);
            Point pj = polygon.get(j);
            // The first test keeps only edges whose latitudes straddle lat, so their latitudes
            // differ and the divisor is never zero. The second asks whether the edge crosses east
            // of the point. Example: for the square (0,0),(0,10),(10,10),(10,0) and the point
            // (5,5), only the edge at longitude 10 toggles, so the point is inside.
            if ((pi.getLatitude() > lat) != (pj.getLatitude() > lat)
                    && lon < (pj.getLongitude() - pi.getLongitude()) * (lat - pi.getLatitude())
                    / (pj.getLatitude() - pi.getLatitude()) + pi.getLongitude()) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * 两点间的球面距离（米）
     */
    public double getDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        // Haversine formula; e.g. two points on the equator one degree of longitude apart give s =
        // 0.017453 rad, about 111319 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }
}
