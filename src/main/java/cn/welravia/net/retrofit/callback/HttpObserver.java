/*
 * Base RxJava observer that turns any stream error into one message passed to onFailure;
 * subclasses still implement onSubscribe and onNext. Errors from the RetrofitUtils handle
 * transformers arrive as ServiceError, whose message is passed on, or TokenTimeoutError, which
 * gets a fixed text. All other errors are mapped by ResponseErrorUtils.
 */
package cn.welravia.net.retrofit.callback;

import android.content.Context;

import cn.welravia.net.retrofit.exception.ServiceError;
import cn.welravia.net.retrofit.exception.TokenTimeoutError;
import cn.welravia.net.retrofit.utils.ResponseErrorUtils;

import io.reactivex.Observer;

public abstract class HttpObserver<T> implements Observer<T> {

    private Context mContext;

    public HttpObserver(Context context) {
        mContext = context;
    }

    public HttpObserver() {
    }


    @Override
    public void onError(Throwable e) {
        if (e instanceof ServiceError){
            onFailure(e.getMessage());
        }else if (e instanceof TokenTimeoutError){
            // TokenTimeoutError has no message, so a fixed text is used.
            onFailure("token过期");
        }else {
            onFailure(ResponseErrorUtils.handleResponseError(e));
        }
    }

    @Override
    public void onComplete() {

    }

    protected abstract void onFailure(String msg);

}
