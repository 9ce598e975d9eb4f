/*
 * Response shape holding a numeric code, a message and a nested integer status.
 */
package cn.welravia.m8.mpush.api.bean;

import java.io.Serializable;

public class Trace implements Serializable{

    public static class Data {
        public int status;
    }

    public int code;
    public String msg;
    public Data data;

}
