/*
 * Reusable ObservableTransformers for compose() that move downstream work to the Android main
 * thread, with one also subscribing on the io scheduler.
 */
package cn.welravia.common_config.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava 线程切换
 */
public class RxUtils {

    /**
     * 结果切到主线程
     */
    public static <T> ObservableTransformer<T, T> rxUIThread() {
        return upstream -> upstream.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 在 io 线程执行，结果切到主线程
     */
    public static <T> ObservableTransformer<T, T> rxSchedulerHelper() {
        // subscribeOn moves the upstream work to io, while observeOn only affects the operators
        // after it.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
