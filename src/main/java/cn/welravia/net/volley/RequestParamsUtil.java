/*
 * Creates parameter holders, optionally pre-filled with the stored userName, userOrgCode and
 * tokenKey read through AppContextUtil, and appends such values to URLs as query parameters. Every
 * URL helper first makes the URL ready for another parameter: a URL without '?' gets '?', and one
 * with '?' gets '&' unless it already ends with '&'. Names and values are concatenated as given.
 */
package cn.welravia.net.volley;

import android.content.Context;

import cn.welravia.common_config.sharedpref.AppContextUtil;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

/**
 * 参数组装工具类
 */
public class RequestParamsUtil {

    /**
     * Returns an empty holder with no shared fields.
     */
    public static RequestParamsMap getRequestParams() {
        RequestParamsMap requestParams = new RequestParamsMap();
        return requestParams;
    }

    /**
     * Values go through RequestParamsMap.put, so any stored value that comes back null is left out
     * instead of being sent.
     */
    public static RequestParamsMap getRequestParamsWithPubParams(Context context) {
        RequestParamsMap requestParams = new RequestParamsMap();
        requestParams.put("userName", AppContextUtil.getValue(context, "userName"));
        requestParams.put("userOrgCode", AppContextUtil.getValue(context, "userOrgCode"));
        requestParams.put("tokenKey", AppContextUtil.getValue(context, "tokenKey"));
        return requestParams;
    }

    /**
     * Uses putArray, so the same null rule applies and the result can later take repeated names.
     */
    public static RequestParamsArray getArrayRequestParamsWithPubParams(Context context) {
        RequestParamsArray requestParamsArray = new RequestParamsArray();
        requestParamsArray.putArray("userName", AppContextUtil.getValue(context, "userName"));
        requestParamsArray.putArray("userOrgCode", AppContextUtil.getValue(context, "userOrgCode"));
        requestParamsArray.putArray("tokenKey", AppContextUtil.getValue(context, "tokenKey"));
        return requestParamsArray;
    }

    /**
     * 根据url和单个参数拼接url
     *
     * @param url        原始url
     * @param paramsName 参数名称
     * @param paramsVale 参数值
     * @return url
     */
    public static String addRequestParamsWithUrl(String url, String paramsName, String paramsVale) {
        // A null url throws here; for example "a/b" gives "a/b?k=v" and "a/b?x=1" gives
        // "a/b?x=1&k=v".
        if (url.contains("?")) {
            if (!url.endsWith("&")) {
                url += "&";
            }
        } else {
            url += "?";
        }
        url += (paramsName + "=" + paramsVale);
        return url;
    }

    /**
     * 根据url和token拼接url
     *
     * @param url          原始url
     * @param userName     用户名
     * @param userOrgCode  用户组织编码
     * @param tokenKey     tokenkey
     * @return url
     */
    public static String addRequestParamsWithUrl(String url, String userName, String userOrgCode, String tokenKey) {

        // For example "h/p?x=1&" keeps its trailing '&' and then gains
        // "userName=u&userOrgCode=o&tokenKey=t".
        if (url.contains("?")) {
            if (!url.endsWith("&")) {
                url += "&";
            }
        } else {
            url += "?";
        }
        url += ("userName=" + userName + "&");
        url += ("userOrgCode=" + userOrgCode + "&");
        // When "sq-oa-web" occurs at any index above zero the token is sent as token, otherwise as
        // tokenKey; userName and userOrgCode are always followed by '&', so this last pair closes
        // the query.
        if (url.indexOf("sq-oa-web") > 0) {
            url += ("token=" + tokenKey);
        } else {
            url += ("tokenKey=" + tokenKey);
        }
        return url;
    }

    /**
     * 根据url和token拼接url
     *
     * @param context 上下文
     * @param url     原始url
     * @return url
     */
    public static String addRequestParamsWithUrl(Context context, String url) {
        // A null or empty url is returned unchanged instead of throwing, unlike the overloads that
        // take only strings.
        if (!StringUtils.isEmpty(url)) {
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    url += "&";
                }
            } else {
                url += "?";
            }
            // Reads each value from the given context at call time, so the URL reflects whatever
            // is stored when this runs.
            url += ("userName=" + AppContextUtil.getValue(context, "userName") + "&");
            url += ("userOrgCode=" + AppContextUtil.getValue(context, "userOrgCode") + "&");

            if (url.indexOf("sq-oa-web") > 0) {
                url += ("token=" + AppContextUtil.getValue(context, "tokenKey"));
            } else {
                url += ("tokenKey=" + AppContextUtil.getValue(context, "tokenKey"));
            }
        }

        return url;
    }

    /**
     * 根据url和orgcode，tokenkey拼接url
     *
     * @param context 上下文
     * @param url     原始url
     * @return url
     */
    public static String addRequestParamsWithOrgCode(Context context, String url) {
        if (!StringUtils.isEmpty(url)) {
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    url += "&";
                }
            } else {
                url += "?";
            }
            url += ("userName=" + AppContextUtil.getValue(context, "userName") + "&");
            url += ("userOrgCode=" + AppContextUtil.getValue(context, "userOrgCode") + "&");
            String orgcode = AppContextUtil.getValue(context, "orgcode");
            // orgcode is added only when non-empty, and rsOrgCode, read from the application
            // context rather than the passed one, is added as orgCode; both can appear in one URL.
            if (!StringUtils.isEmpty(orgcode)) {
                url += "orgcode=" + orgcode + "&";
            }
            String rsOrgCode = AppContextUtil.getValue(Utils.getApp(), "rsOrgCode");
            if (!StringUtils.isEmpty(rsOrgCode)) {
                url += "orgCode=" + rsOrgCode + "&";
            }
            if (url.indexOf("sq-oa-web") > 0) {
                url += ("token=" + AppContextUtil.getValue(context, "tokenKey"));
            } else {
                url += ("tokenKey=" + AppContextUtil.getValue(context, "tokenKey"));
            }
        }

        return url;
    }

    /**
     * 根据url和rsOrgCode，tokenkey拼接url
     *
     * @param context 上下文
     * @param url     原始url
     * @return url
     */
    public static String addRsOrgCodeParamsWithUrl(Context context, String url) {

        if (!StringUtils.isEmpty(url)) {
            if (url.contains("?")) {
                if (!url.endsWith("&")) {
                    url += "&";
                }
            } else {
                url += "?";
            }
            url += ("userName=" + AppContextUtil.getValue(context, "userName") + "&");
            url += ("userOrgCode=" + AppContextUtil.getValue(context, "userOrgCode") + "&");
            // Unlike addRequestParamsWithOrgCode, orgCode is appended even when the stored
            // rsOrgCode is empty.
            url += ("orgCode=" + AppContextUtil.getValue(context, "rsOrgCode") + "&");
            if (url.indexOf("sq-oa-web") > 0) {
                url += ("token=" + AppContextUtil.getValue(context, "tokenKey"));
            } else {
                url += ("tokenKey=" + AppContextUtil.getValue(context, "tokenKey"));
            }
        }

        return url;
    }

    /**
     * Same joining rule as the three-argument addRequestParamsWithUrl, with the same failure on a
     * null url.
     */
    public static String addParams(String url, String paramsName, String paramsVale) {
        if (url.contains("?")) {
            if (!url.endsWith("&")) {
                url += "&";
            }
        } else {
            url += "?";
        }
        url += (paramsName + "=" + paramsVale);
        return url;
    }

}
