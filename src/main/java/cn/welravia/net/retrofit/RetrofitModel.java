/*
 * Each prefix ends in a slash so an endpoint path can be appended to it directly.
 */
package cn.welravia.net.retrofit;

/**
 * url中的model
 */

public interface RetrofitModel {
    String GBP_MODEL = "gbp/";
    String ZHSQ_MODEL = "zhsq/";
    String ZHSQ_EVENT_MODEL = "zhsq_event/zhsq/";

}
