/*
 * Follows the same flow as HttpCallback, but for ListResult envelopes, and delivers a List<T>. An
 * empty list is non-null and reaches onSucceed; only a null list is reported as "data为空".
 */
package cn.welravia.net.retrofit.callback;

import cn.welravia.net.retrofit.entity.ListResult;
import cn.welravia.net.retrofit.utils.ResponseErrorUtils;
import cn.welravia.net.utils.RecordUtils;

import com.blankj.utilcode.util.StringUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpListCallback<T> implements Callback<ListResult<T>> {

    @Override
    public void onResponse(Call<ListResult<T>> call, Response<ListResult<T>> response) {
        ListResult<T> result = response.body();
        if (result!=null){
            if (result.getSuccess()){
                if (result.getData()!=null){
                    onSucceed(result.getData());
                }else {
                    onError("data为空");
                }
            }else {
                // Records the token timeout as "2" before reporting, the same as the single-object
                // callback.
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
            // Without a parsed envelope, only the HTTP status is available; for example, 403 gives
            // "请求被服务器拒绝".
            String errorMessage = ResponseErrorUtils.convertStatusCode(response.code());
            if (!StringUtils.isEmpty(errorMessage)){
                onError(errorMessage);
            }
        }

    }

    @Override
    public void onFailure(Call<ListResult<T>> call, Throwable t) {
        onError(ResponseErrorUtils.handleResponseError(t));
    }

    public abstract void onSucceed(List<T> datas);

    public abstract void onError(String msg);

}
