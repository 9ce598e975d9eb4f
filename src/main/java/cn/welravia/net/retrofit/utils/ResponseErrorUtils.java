/*
 * Turns network failures into user-facing messages. handleResponseError classifies a Throwable,
 * convertStatusCode maps HTTP status codes, and getErrorOffLine tells whether a message is one of
 * the three connectivity texts. The Retrofit callbacks and HttpObserver both route errors through
 * here, so the callback and Rx paths produce the same strings, and getErrorOffLine depends on
 * those exact constants.
 */
package cn.welravia.net.retrofit.utils;

import android.net.ParseException;

import cn.welravia.common_config.xlog.XLogUtils;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

public class ResponseErrorUtils {

    // 状态码定义

    private static final int UNAUTHORIZED = 401;

    private static final int FORBIDDEN = 403;

    private static final int NOT_FOUND = 404;

    private static final int REQUEST_TIMEOUT = 408;

    private static final int INTERNAL_SERVER_ERROR = 500;

    private static final int BAD_GATEWAY = 502;

    private static final int SERVICE_UNAVAILABLE = 503;

    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * Code 400, checked in convertStatusCode along with the others.
     */
    private static final int PARAMS_ERROR = 400;

    /**
     * Unable to resolve host "xxx": No address associated with hostname
     */
    public static final String UNKNOWN_HOST_DESC = "无法解析域名，请检查网络连接是否正常";

    public static final String CONNECT_TIMEOUT_DESC = "网络连接超时";
    public static final String SOCKET_TIMEOUT_DESC = "连接超时";

    /**
     * Order matters. UnknownHostException, SocketTimeoutException, ConnectTimeoutException and
     * UnsupportedEncodingException are all IOExceptions, so they must be tested before the generic
     * IOException branch. Otherwise each would read "服务器读取异常".
     */
    public static String handleResponseError(Throwable t) {
        String errorMsg;
        if (t instanceof UnknownHostException) {
            errorMsg = UNKNOWN_HOST_DESC;
        } else if (t instanceof SocketTimeoutException) {
            errorMsg = SOCKET_TIMEOUT_DESC;
        } else if (t instanceof ConnectTimeoutException) {
            errorMsg = CONNECT_TIMEOUT_DESC;
        } else if (t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            errorMsg = convertStatusCode(httpException);
        } else if (t instanceof JsonParseException
                || t instanceof ParseException
                || t instanceof JSONException
                || t instanceof JsonIOException
        ) {
            errorMsg = "数据解析错误";
        } else if (t instanceof UnsupportedEncodingException) {
            errorMsg = "不支持的编码";
        } else if (t instanceof IllegalArgumentException) {
            errorMsg = "非法参数异常";
        } else if (t instanceof IOException) {
            errorMsg = "服务器读取异常";
        } else {
            errorMsg = "未知错误";
        }
        // Every result is logged, including the fallback.
        XLogUtils.print("OkhttpInterceptorLog", "handleResponseError:" + errorMsg);

        return errorMsg;
    }

    private static String convertStatusCode(HttpException httpException) {
        return convertStatusCode(httpException.code());
    }

    /**
     * Compares by string content; null or empty input returns false. Only the exact constant texts
     * match: "连接超时" returns true, but "请求超时" from a 408 returns false.
     */
    public static boolean getErrorOffLine(String error){
        boolean errorOffline = false;
        if (!StringUtils.isEmpty(error)){
            switch (error){
                case UNKNOWN_HOST_DESC:
                case CONNECT_TIMEOUT_DESC:
                case SOCKET_TIMEOUT_DESC:
                    errorOffline = true;
                    break;
                default:
                    errorOffline = false;
                    break;
            }
        }
        return errorOffline;

    }

    /**
     * Any unlisted code, including 200 or 204, gives "未知错误", so the result is never null or empty.
     * For example, 401 gives "请求需要验证用户".
     */
    public static String convertStatusCode(int statusCode) {
        String error;
        switch (statusCode) {
            case REQUEST_TIMEOUT:
                error = "请求超时";
                break;
            case UNAUTHORIZED:
                error = "请求需要验证用户";
                break;
            case FORBIDDEN:
                error = "请求被服务器拒绝";
                break;
            case NOT_FOUND:
                error = "请求地址不存在";
                break;
            case PARAMS_ERROR:
                error = "请求参数有误";
                break;
            case INTERNAL_SERVER_ERROR:
                error = "服务器发生错误";
                break;
            case BAD_GATEWAY:
                error = "网关验证错误";
                break;
            case SERVICE_UNAVAILABLE:
                error = "链接人数过多";
                break;
            case GATEWAY_TIMEOUT:
                error = "网关验证超时";
                break;
            default:
                error = "未知错误";
                break;
        }
        return error;
    }
}
