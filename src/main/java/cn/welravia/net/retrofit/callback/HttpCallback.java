/*
 * Unwraps a Result<T> envelope. Success with data goes to onSucceed. Success with null data, a
 * server-side failure, or a response with no parsed body goes to onError. Transport failures are
 * mapped to messages by ResponseErrorUtils. When the server reports a token timeout, the flag is
 * recorded through RecordUtils before the error is reported.
 */
package cn.welravia.net.retrofit.callback;

import cn.welravia.net.retrofit.entity.Result;
import cn.welravia.net.retrofit.utils.ResponseErrorUtils;
import cn.welravia.net.utils.RecordUtils;

import com.blankj.utilcode.util.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallback<T> implements Callback<Result<T>> {


    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
        Result<T> result = response.body();
        if (result!=null){
            if (result.getSuccess()){
                if (result.getData()!=null){
                    onSucceed(result.getData());
                }else {
                    // A success envelope with no data counts as an error, so endpoints that return
                    // no payload cannot use this callback.
                    onError("data为空");
                }
            }else {
                // The timeout flag is stored as the string "2", and the error message is still
                // delivered afterwards.
                if (result.getTokenTimeout()){
                    RecordUtils.setTokenTimeout(String.valueOf(2));
                }
                if (!StringUtils.isEmpty(result.getDesc())){
                    onError(result.getDesc());
                }else {
                    onError("未知错误");
                }
            }
        }else {
            // Reached when Retrofit gave no body, for example on a 500 response, which maps to
            // "服务器发生错误".
            String errorMessage = ResponseErrorUtils.convertStatusCode(response.code());
            if (!StringUtils.isEmpty(errorMessage)){
                onError(errorMessage);
            }
        }

    }

    @Override
    public void onFailure(Call<Result<T>> call, Throwable t) {
        onError(ResponseErrorUtils.handleResponseError(t));
    }

    public abstract void onSucceed(T data);

    public abstract void onError(String msg);
}
