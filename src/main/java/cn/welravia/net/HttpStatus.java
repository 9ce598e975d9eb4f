/*
 * Integer status constants: success 0, error 1, time-out 2.
 */
package cn.welravia.net;

/**
 * http状态
 */
public class HttpStatus {
    public static final int STAUTS_ERROR = 1;
    public static final int STATUS_SUCCESS = 0;
    public static final int STAUTS_TIME_OUT = 2;
}
