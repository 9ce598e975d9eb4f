/*
 * RxJava2 helpers for use with the Rx Retrofit instance. The scheduler transformers pick the
 * threads for subscription and delivery. The handle transformers unwrap the server envelope with
 * flatMap: on success they emit the payload, otherwise a TokenTimeoutError or ServiceError that
 * HttpObserver turns into a message. They then apply rxSchedulerHelper, so callers need only one
 * compose. A token timeout is also recorded through RecordUtils as a side effect inside the
 * stream.
 */
package cn.welravia.net.retrofit.utils;

import cn.welravia.net.retrofit.entity.BaseResult;
import cn.welravia.net.retrofit.entity.ListResult;
import cn.welravia.net.retrofit.entity.Result;
import cn.welravia.net.retrofit.exception.ServiceError;
import cn.welravia.net.retrofit.exception.TokenTimeoutError;
import cn.welravia.net.utils.RecordUtils;

import com.blankj.utilcode.util.StringUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.reactivestreams.Publisher;

public class RetrofitUtils {

    /**
     * Flowable version of rxSchedulerHelper: upstream work on the io pool, results on the Android
     * main thread.
     */
    public static  <T> FlowableTransformer<T,T> rxFlSchedulerHelper(){
        return  new FlowableTransformer<T, T>() {
            @Override
            public Publisher<T> apply(Flowable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * subscribeOn(io) runs the upstream subscription on the io pool; with Retrofit's RxJava
     * adapter, that subscription executes the call. observeOn moves downstream events to the main
     * looper so observers can update views.
     */
    public static  <T> ObservableTransformer<T,T> rxSchedulerHelper(){
        return new ObservableTransformer<T, T>() {
            @Override
            public Observable<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * trampoline runs the subscription on the subscribing thread itself, so upstream work is
     * synchronous there; only delivery moves to the main thread.
     */
    public static  <T> ObservableTransformer<T,T> rxTrampolineHelper(){
        return new ObservableTransformer<T, T>() {
            @Override
            public Observable<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.trampoline()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Keeps both subscription and delivery on the io pool, for results that are consumed off the
     * main thread.
     */
    public static  <T> ObservableTransformer<T,T> rxIO(){
        return new ObservableTransformer<T, T>() {
            @Override
            public Observable<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
            }
        };
    }

    /**
     * Emits one value, then completes. The handle transformers pass only values they have already
     * checked or received from flatMap, so no null reaches here from them.
     */
    private static <T> Observable<T> createData(final T t) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> subscriber) {
                try {
                    subscriber.onNext(t);
                    subscriber.onComplete();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * List version; an empty list is emitted unchanged.
     */
    private static <T> Observable<List<T>> createDataList(final List<T> t) {
        return Observable.create(new ObservableOnSubscribe<List<T>>() {
            @Override
            public void subscribe(ObservableEmitter<List<T>> subscriber) {
                try {
                    subscriber.onNext(t);
                    subscriber.onComplete();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Success requires both the flag and non-null data. For example, {success true, data null,
     * tokenTimeout false, desc empty} falls to the last line and becomes ServiceError("未知错误").
     */
    public static <T> ObservableTransformer<Result<T>, T> handleResult() { //compose判断结果
        return  new ObservableTransformer<Result<T>, T>() {
            @Override
            public Observable<T> apply(Observable<Result<T>> tObservable) {
               return tObservable.flatMap(new Function<Result<T>, Observable<T>>() {
                   @Override
                   public Observable<T> apply(Result<T> httpResult) {
                       if(httpResult.getSuccess() && httpResult.getData() != null) {
                           return RetrofitUtils.createData(httpResult.getData());
                       } else {
                           // Token timeout is checked before desc, so any server description is
                           // dropped and HttpObserver shows its fixed text. The flag is stored as
                           // "2" on the io thread where flatMap runs.
                           if (httpResult.getTokenTimeout()){
                               RecordUtils.setTokenTimeout(String.valueOf(2));
                               return Observable.error(new TokenTimeoutError());
                           }else if (!StringUtils.isEmpty(httpResult.getDesc())){
                               return Observable.error(new ServiceError(httpResult.getDesc()));
                           }
                           return Observable.error(new ServiceError("未知错误"));
                       }
                   }
               }).compose(rxSchedulerHelper());
            }
        };
    }

    /**
     * For envelopes with no payload, only the success flag is checked, and the result object
     * itself is emitted, so callers receive their own BaseResult subtype.
     */
    public static <T extends BaseResult> ObservableTransformer<T, T> handleResultNoData() { //compose判断结果
        return  new ObservableTransformer<T, T>() {
            @Override
            public Observable<T> apply(Observable<T> tObservable) {
                return tObservable.flatMap(new Function<T, Observable<T>>() {
                    @Override
                    public Observable<T> apply(T baseResult) {
                        if(baseResult.getSuccess()) {
                            return RetrofitUtils.createData(baseResult);
                        } else {
                            if (baseResult.getTokenTimeout()){
                                RecordUtils.setTokenTimeout(String.valueOf(2));
                                return Observable.error(new TokenTimeoutError());

                            }else if (!StringUtils.isEmpty(baseResult.getDesc())){
                                return Observable.error(new ServiceError(baseResult.getDesc()));
                            }
                            return Observable.error(new ServiceError("未知错误"));
                        }
                    }
                }).compose(rxSchedulerHelper());
            }
        };
    }

    /**
     * List version of handleResult: a null list becomes an error, while an empty list is emitted
     * to onNext.
     */
    public static <T> ObservableTransformer<ListResult<T>, List<T>> handleListResult() {
        return  new ObservableTransformer<ListResult<T>, List<T>>() {
            @Override
            public Observable<List<T>> apply(Observable<ListResult<T>> tObservable) {
                return tObservable.flatMap(new Function<ListResult<T>, Observable<List<T>>>() {
                    @Override
                    public Observable<List<T>> apply(ListResult<T> httpResult) {
                        if(httpResult.getSuccess() && httpResult.getData() != null) {
                            return RetrofitUtils.createDataList(httpResult.getData());
                        } else {
                            // Same order as the single-value version: token timeout first, then
                            // desc, then the fallback.
                            if (httpResult.getTokenTimeout()){
                                RecordUtils.setTokenTimeout(String.valueOf(2));
                                return Observable.error(new TokenTimeoutError());

                            }else if (!StringUtils.isEmpty(httpResult.getDesc())){
                                return Observable.error(new ServiceError(httpResult.getDesc()));
                            }
                            return Observable.error(new ServiceError("未知错误"));
                        }
                    }
                }).compose(rxSchedulerHelper());
            }
        };
    }
}
