/*
 * Provides one app-wide event bus as an enum singleton. post pushes any object into a
 * PublishSubject, and tObservable filters that stream down to one type. PublishSubject keeps no
 * history, so subscribers see only events posted after they subscribe.
 */
package cn.welravia.common_config.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/*
 * apk post观察者
 */
public enum RxBus {
    INSTANCE;

    //用于存储和分发事件
    private PublishSubject<Object> mSubject = PublishSubject.create();

    /**
     * 发送事件
     *
     */
    public void post(Object o) {
        if (mSubject != null) {
            mSubject.onNext(o);
        }
    }

    /**
     * 获取被观察者
     *
     */
    public <T> Observable<T> tObservable(Class<T> tClass) {
        return mSubject.ofType(tClass);
    }
}
