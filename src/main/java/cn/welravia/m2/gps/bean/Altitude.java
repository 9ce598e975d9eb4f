/*
 * Holds a server reply: a status string plus data with a default GPS height and a height offset.
 */
package cn.welravia.m2.gps.bean;

import java.io.Serializable;

/**
 * 基础规范配置bean
 */
public class Altitude implements Serializable {

    public String status;
    public Data data;

    public static class Data {

        public double GPS_DEFAULT_HEIGHT;
        public double GPS_HEIGHT_OFFSET;
    }
}
