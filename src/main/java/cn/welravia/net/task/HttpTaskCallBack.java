package cn.welravia.net.task;

import cn.welravia.net.exception.HttpException;

/**
 * HttpClient 异步请求回调（在主线程回调）
 */
public interface HttpTaskCallBack {

    /**
     * 请求完成，返回服务器响应内容
     */
    void onResult(String result);

    /**
     * 请求失败，异常码见 HttpException
     */
    void onFail(HttpException e);
}
