/*
 * Splits a Retrofit response into two hooks: onSucceed for a non-null parsed body and onError for
 * a readable failure message.
 */
package cn.welravia.net.retrofit.callback;

import cn.welravia.net.retrofit.utils.ResponseErrorUtils;

import com.blankj.utilcode.util.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class EntityCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T data = response.body();
        if (data!=null){
            onSucceed(data);
        }else {
            // A null body falls through to this branch, for example on a non-2xx response.
            // convertStatusCode never returns an empty string, so onError always fires here; a 404
            // gives "请求地址不存在".
            String errorMessage = ResponseErrorUtils.convertStatusCode(response.code());
            if (!StringUtils.isEmpty(errorMessage)){
                onError(errorMessage);
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(ResponseErrorUtils.handleResponseError(t));
    }

    public abstract void onSucceed(T result);

    public abstract void onError(String msg);
}
