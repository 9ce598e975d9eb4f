/*
 * Sends Volley POST requests through the shared RequestManager instance, using fixed timeout,
 * retry and cache settings, and logs each request as a flattened URL before sending it. Each send
 * method stores the returned LoadController in one field, so cancel() stops only the most recent
 * request made by this object. The sendRequests and sendRequestForDefault variants first put
 * userName, userOrgCode and tokenKey into the caller's parameter object, which changes that object
 * and puts those values into the log. mContext, inherited from VolleyBo, supplies the stored
 * values.
 */
package cn.welravia.net.bo;

import android.content.Context;

import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.net.listener.BaseRequestListener;
import cn.welravia.net.volley.ParamsEntity;
import cn.welravia.net.volley.RequestParamsArray;
import cn.welravia.net.volley.RequestParamsMap;

import com.android.volley.manager.LoadController;
import com.android.volley.manager.RequestManager;
import com.android.volley.manager.RequestMap;

import java.util.Iterator;

/**
 *@ClassName: BaseVolleyBo
 *@Description: volley 通信 
 */
public class BaseVolleyBo extends VolleyBo {

    /**
     * Overwritten by each send; the controllers of earlier requests are not kept, so cancel()
     * cannot reach them.
     */
    private LoadController mLoadController;
    /** 过期时间设置 */
    private static final int timeOutCount = 1000 * 60;
    /** 尝试次数设置 */
    private static final int retryTimes = 1;
    /** 是否使用缓存 */
    private static final boolean shouldCache = true;

    public BaseVolleyBo(Context context) {
        super(context);
    }

    /**
     * All send overloads call post with the same timeout (1000 * 60), retry count, cache flag and
     * final argument 1; they differ only in the parameter container and the listener type.
     */
    public void sendRequest(String requestUrl, RequestParamsMap map, BaseRequestListener mSaxListener) {
        this.urlOutPrintln(requestUrl, map);
        mLoadController = RequestManager.getInstance().post(requestUrl,
                map, mSaxListener, shouldCache, timeOutCount,
                retryTimes, 1);
    }

    public void sendRequest(String requestUrl, RequestParamsMap map, RequestManager.RequestListener mSaxListener) {
        this.urlOutPrintln(requestUrl, map);
        mLoadController = RequestManager.getInstance().post(requestUrl,
                map, mSaxListener, shouldCache, timeOutCount,
                retryTimes, 1);
    }

    /**
     * <br>Description: 获取默认数据，默认携带userName、tokenKey、userOrgCode</br>
     * <br>param: @param requestUrl
     * <br>param: @param map
     * <br>param: @param mSaxListener</br>
     */
    public void sendRequests(String requestUrl, final RequestParamsMap map,
            BaseRequestListener mSaxListener) {
        // Puts the values into the caller's map before logging and posting, so both the logged URL
        // and the sent request carry them.
        map.put("userName",
                AppContextUtil.getValue(mContext, "userName"));
        map.put("userOrgCode",
                AppContextUtil.getValue(mContext,
                        "userOrgCode"));
        map.put("tokenKey",
                AppContextUtil.getValue(mContext, "tokenKey"));
        this.urlOutPrintln(requestUrl, map);
        mLoadController = RequestManager.getInstance().post(requestUrl,
                map, mSaxListener, shouldCache, timeOutCount,
                retryTimes, 1);
    }

    /**
     * <br>Description: 获取默认数据，默认携带userName、tokenKey、userOrgCode</br>
     * <br>param: @param requestUrl
     * <br>param: @param map
     * <br>param: @param mSaxListener</br>
     */
    public void sendRequestForDefault(String requestUrl, final RequestParamsMap map,
            RequestManager.RequestListener mSaxListener) {
        map.put("userName",
                AppContextUtil.getValue(mContext, "userName"));
        map.put("userOrgCode",
                AppContextUtil.getValue(mContext,
                        "userOrgCode"));
        map.put("tokenKey",
                AppContextUtil.getValue(mContext, "tokenKey"));
        this.urlOutPrintln(requestUrl, map);
        mLoadController = RequestManager.getInstance().post(requestUrl,
                map, mSaxListener, shouldCache, timeOutCount,
                retryTimes, 1);
    }

    public void sendRequest(String requestUrl, RequestParamsArray map, RequestManager.RequestListener mSaxListener) {
        this.urlOutPrintln(requestUrl, map);
        mLoadController = RequestManager.getInstance().post(requestUrl,
                map, mSaxListener, shouldCache, timeOutCount,
                retryTimes, 1);
    }

    public void sendRequestForDefault(String requestUrl, RequestParamsArray map, RequestManager.RequestListener mSaxListener) {
        // For the array container the public values are added with putArray, as entries alongside
        // the caller's own entries.
        map.putArray("userName", AppContextUtil.getValue(mContext, "userName"));
        map.putArray("userOrgCode", AppContextUtil.getValue(mContext, "userOrgCode"));
        map.putArray("tokenKey", AppContextUtil.getValue(mContext, "tokenKey"));
        this.urlOutPrintln(requestUrl, map);
        mLoadController = RequestManager.getInstance().post(requestUrl,
                map, mSaxListener, shouldCache, timeOutCount,
                retryTimes, 1);
    }

    public void sendRequestNoHint(String requestUrl, RequestParamsMap map, RequestManager.RequestListener mSaxListener) {
        this.urlOutPrintln(requestUrl, map);
        mLoadController = RequestManager.getInstance().post(requestUrl,
                map, mSaxListener, shouldCache, timeOutCount,
                retryTimes, 1);
    }

    public void sendRequest(String requestUrl, RequestParamsArray map, BaseRequestListener mSaxListener) {
        this.urlOutPrintln(requestUrl, map);
        mLoadController = RequestManager.getInstance().post(requestUrl,
                map, mSaxListener, shouldCache, timeOutCount,
                retryTimes, 1);
    }

    public void sendRequestNoHint(String requestUrl, RequestParamsArray map, RequestManager.RequestListener mSaxListener) {

        this.urlOutPrintln(requestUrl, map);
        mLoadController = RequestManager.getInstance().post(requestUrl,
                map, mSaxListener, shouldCache, timeOutCount,
                retryTimes, 1);
    }

    /**
     * The regex replaces everything after "tokenKey=" up to the next '&', so
     * "h?a=1&tokenKey=abc&b=2" is logged as "h?a=1&tokenKey=***&b=2"; logging runs before post, so
     * every send is recorded.
     */
    public void urlOutPrintln(String url, RequestMap params) {
        // tokenKey 不写入日志
        String logUrl = getRequestUrl(url, params).replaceAll("tokenKey=[^&]*", "tokenKey=***");
        XLogUtils.print("XVolleyInterceptorLog", logUrl);
    }

    /**
     * Builds a readable URL for logging only; it is not what gets posted. For example, "h/a" with
     * map {x=1,y=2} becomes "h/a?x=1&y=2": the first pair follows the added '?' directly and later
     * pairs get '&'. If url already holds "?k=v", every pair is prefixed with '&'.
     */
    public String getRequestUrl(String url, RequestMap params) {
        if (url.indexOf("?") < 0) {
            url = url + "?";
        }
        RequestParamsMap map = null;
        // A null params, or a RequestMap that is neither a RequestParamsMap nor a
        // RequestParamsArray, adds nothing, so the result is just url plus '?' when it had none.
        if (params != null && params instanceof RequestParamsMap) {
            map = (RequestParamsMap) params;
            for (String key : map.getUrlParams().keySet()) {
                if (url.endsWith("?")) {
                    url = url + key + "=" + map.getUrlParams().get(key);
                } else {
                    url = url + "&" + key + "=" + map.getUrlParams().get(key);
                }
            }
        }
        RequestParamsArray mapArray = null;
        if (params != null && params instanceof RequestParamsArray) {
            mapArray = (RequestParamsArray) params;
            // Array entries are written in iteration order, and a repeated name appears once per
            // entry, e.g. name=a&name=b.
            Iterator<ParamsEntity> iterator = mapArray.getArrayParams().iterator();
            while (iterator.hasNext()) {
                ParamsEntity paramsEntity = iterator.next();
                if (url.endsWith("?")) {
                    url = url + paramsEntity.getParamsName() + "=" + paramsEntity.getParamsValue();
                } else {
                    url = url + "&" + paramsEntity.getParamsName() + "=" + paramsEntity.getParamsValue();
                }
            }
        }
        return url;
    }

    /**
     * Cancels only the controller of the last request sent; nothing happens when no request has
     * been sent yet.
     */
    @Override
    public void cancel() {
        if (mLoadController != null) {
            mLoadController.cancel();
        }
    }
}
