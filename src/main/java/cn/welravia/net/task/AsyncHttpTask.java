/*
 * Runs HttpRequest.execute on the AsyncTask background thread and passes the outcome to
 * HttpTaskCallBack on the main thread. doInBackground stores any failure in the exception field,
 * and onPostExecute reads that field to choose between onFail and onResult. That field is the only
 * channel between the two steps. toHttpException maps the caught exception to a code, and
 * subclasses reuse both the method and the field.
 */
package cn.welravia.net.task;

import android.os.AsyncTask;

import cn.welravia.net.exception.HttpException;
import cn.welravia.net.request.HttpRequest;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 异步执行 HttpRequest，结果在主线程回调给 HttpTaskCallBack
 */
public class AsyncHttpTask extends AsyncTask<Void, Void, String> {

    protected HttpRequest request;
    private HttpTaskCallBack callBack;
    /**
     * Set only in doInBackground; when it is non-null, onPostExecute reports it and ignores the
     * result.
     */
    protected HttpException exception;

    public AsyncHttpTask(HttpRequest request, HttpTaskCallBack callBack) {
        this.request = request;
        this.callBack = callBack;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return request.execute();
        } catch (Exception e) {
            e.printStackTrace();
            exception = toHttpException(e);
            // Returns null; onPostExecute then reports the exception instead of this value.
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Without a callback the outcome is dropped.
        if (callBack == null) {
            return;
        }
        if (exception != null) {
            callBack.onFail(exception);
        } else {
            // result can still be null here if execute returned null without throwing.
            callBack.onResult(result);
        }
    }

    @Override
    protected void onCancelled() {
        // Only cancels the request. AsyncTask calls onCancelled instead of onPostExecute after a
        // cancel, so neither callback method runs.
        request.cancle();
    }

    /**
     * 将请求异常转换为带异常码的 HttpException（子类在前）
     */
    static HttpException toHttpException(Exception e) {
        // The order matters because most types tested below are subclasses of later ones.
        // ConnectException and BindException are SocketExceptions, and every named type is an
        // IOException. For example, a ConnectException gets CONNECT_EXCEPTION only because its
        // branch comes before SocketException. Any other IOException falls to IO_EXCEPTION.
        int code;
        if (e instanceof NoHttpResponseException) {
            code = HttpException.SERVER_CLOSED_EXCEPTION;
        } else if (e instanceof ConnectTimeoutException) {
            code = HttpException.CONNECT_TIMEOUT_EXCEPTION;
        } else if (e instanceof SocketTimeoutException) {
            code = HttpException.SOCKET_TIMEOUT_EXCEPTION;
        } else if (e instanceof ConnectException) {
            code = HttpException.CONNECT_EXCEPTION;
        } else if (e instanceof BindException) {
            code = HttpException.BIND_EXCEPTION;
        } else if (e instanceof SocketException) {
            code = HttpException.SOCKET_EXCEPTION;
        } else if (e instanceof UnknownHostException) {
            code = HttpException.UNKNOWN_HOST_EXCEPTION;
        } else if (e instanceof UnsupportedEncodingException) {
            code = HttpException.UNSUPPORTED_ENCODEING_EXCEPTION;
        } else if (e instanceof ClientProtocolException) {
            code = HttpException.CLIENT_PROTOL_EXCEPTION;
        } else if (e instanceof IOException) {
            code = HttpException.IO_EXCEPTION;
        } else {
            code = HttpException.EXCEPTION;
        }
        // Keeps the original message and passes the caught exception as the cause, so its stack
        // trace survives.
        return new HttpException(code, e.getMessage(), e);
    }
}
