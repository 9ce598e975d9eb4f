/*
 * Holds constant key names only, not URLs or hosts.
 */
package cn.welravia.net.retrofit;

/**
 *retrofit url替换时匹配的host值参数
 */
public interface RetrofitApi {
    String GBP_DOMAIN_NAME_V3 = "gbp_v3";
    String GBP_DOMAIN_NAME_V6 = "gbp_v6";
    String APP_HOST = "app_host";
    String EVENT_HOST = "event_host";
}
