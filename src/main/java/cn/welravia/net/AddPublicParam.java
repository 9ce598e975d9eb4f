/*
 * Attaches the signed-in user's stored values (userName, userOrgCode, tokenKey, and in some
 * variants org codes) to outgoing requests. It either adds them as parameters on an HttpRequest or
 * RequestParamsMap, or appends them as text to a URL query. Each value is read through
 * AppContextUtil.getValue when the method runs, so the request carries whatever is stored at that
 * moment. The URL variants share one separator rule: add '?' when the URL has none, otherwise add
 * '&' unless it already ends with one.
 */
package cn.welravia.net;

import android.content.Context;

import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.net.request.HttpRequest;
import cn.welravia.net.volley.RequestParamsMap;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

/**
 * 添加公共参数
 */
public class AddPublicParam {

    /**
     * http post Request
     *@param request
     *@param context
     *
     */
    public static void addParam(HttpRequest request, Context context) {
        // Keys go in the order userName, userOrgCode, tokenKey; the upload methods call this after
        // adding their own parameters.
        request.addParam("userName",
                AppContextUtil.getValue(context, "userName"));
        request.addParam("userOrgCode",
                AppContextUtil.getValue(context, "userOrgCode"));
        request.addParam("tokenKey",
                AppContextUtil.getValue(context, "tokenKey"));
    }

    /**
     * volley Request
     *@param request
     *@param context
     *
     */
    public static void addParam(RequestParamsMap request, Context context) {
        request.put("userName",
                AppContextUtil.getValue(context, "userName"));
        request.put("userOrgCode",
                AppContextUtil.getValue(context, "userOrgCode"));
        request.put("tokenKey",
                AppContextUtil.getValue(context, "tokenKey"));

    }

    /**
     *  <br/>Description: 在url后拼接公共参数
     *@param url
     *@param context
     *@return
     */
    public static String addParam(String url, Context context) {
        if (url.contains("?")) {
            if (!url.endsWith("&")) {
                url = url + "&";
            }
        } else {
            url = url + "?";
        }

        // Each pair ends with '&', so the returned URL always ends with a trailing '&', e.g.
        // "...?userName=u&tokenKey=t&userOrgCode=o&".
        url = url + "userName"
                + "="
                + AppContextUtil.getValue(context, "userName")
                + "&";

        url = url + "tokenKey"
                + "="
                + AppContextUtil.getValue(context, "tokenKey")
                + "&";
        url = url
                + "userOrgCode"
                + "="
                + AppContextUtil.getValue(context, "userOrgCode")
                + "&";

        return url;
    }

    /**
     *  <br/>Description: 在url后拼接单个参数
     *@param url
     *@param key
     *@param value
     *@return
     */
    public static String addParamForUrl(String url, String key, String value) {
        if (url.contains("?")) {
            if (!url.endsWith("&")) {
                url = url + "&";
            }
        } else {
            url = url + "?";
        }

        // One separator is inserted before the pair and nothing after it, so "h/a?x=1" with key k
        // and value v gives "h/a?x=1&k=v".
        url = url + key + "=" + value;
        return url;
    }

    /**
     * <br>拼接参数：userName,tokenKey,userOrgCode,orgcode,orgCode</br>
     */
    public static String addParamForUrl(String url, Context context) {
        if (url.contains("?")) {
            if (!url.endsWith("&")) {
                url = url + "&";
            }
        } else {
            url = url + "?";
        }

        // The values here are read from the application context returned by Utils.getApp().
        url = url + "userName"
                + "="
                + AppContextUtil.getValue(Utils.getApp(),
                "userName")
                + "&";

        url = url + "tokenKey"
                + "="
                + AppContextUtil.getValue(Utils.getApp(),
                "tokenKey")
                + "&";

        url = url
                + "userOrgCode"
                + "="
                + AppContextUtil.getValue(Utils.getApp(),
                "userOrgCode")
                + "&";

        // orgcode is appended only when it is non-empty, and it keeps its trailing '&'.
        String orgcode = AppContextUtil.getValue(Utils.getApp(),
                "orgcode");
        if (!StringUtils.isEmpty(orgcode)) {

            url = url + "orgcode" + "="
                    + orgcode + "&";
        }

        // The stored rsOrgCode is sent under the key orgCode and, when present, ends the URL
        // without an '&'.
        String rsOrgCode = AppContextUtil.getValue(Utils.getApp(),
                "rsOrgCode");
        if (!StringUtils.isEmpty(rsOrgCode)) {
            url = url + "orgCode" + "=" +
                    rsOrgCode;
        }

        // Removes the trailing '&' left when rsOrgCode is empty, e.g. "...userOrgCode=o&" becomes
        // "...userOrgCode=o".
        if (url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }

        return url;
    }

    /**
     * <br>原参数为：loginCode,orgCode,tokenKey,rsOrgId,rsOrgCode</br>
     */
    public static String addParamForOldUrl(String url, Context context) {
        if (url.contains("?")) {
            if (!url.endsWith("&")) {
                url = url + "&";
            }
        } else {
            url = url + "?";
        }

        //loginCode 取值为 userName
        url = url + "loginCode"
                + "="
                + AppContextUtil.getValue(context.getApplicationContext(),
                "userName");
        // Unlike the other builders, pairs here are prefixed with '&' rather than suffixed, so the
        // result has no trailing '&', e.g. "h/a?loginCode=u&tokenKey=t&orgCode=...".
        url = url + "&" + "tokenKey"
                + "="
                + AppContextUtil.getValue(context.getApplicationContext(),
                "tokenKey");

        // orgCode takes the stored orgcode value, and rsOrgId and rsOrgCode follow it; all five
        // keys are appended whether or not their values are empty.
        url = url
                + "&"
                + "orgCode"
                + "="
                + AppContextUtil.getValue(context.getApplicationContext(),
                "orgcode");

        url = url
                + "&"
                + "rsOrgId"
                + "="
                + AppContextUtil.getValue(context.getApplicationContext(),
                "rsOrgId");

        url = url + "&" + "rsOrgCode" + "="
                + AppContextUtil.getValue(context.getApplicationContext(),
                "rsOrgCode");

        return url;
    }
}
