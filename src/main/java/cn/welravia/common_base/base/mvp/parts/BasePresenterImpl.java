/*
 * Presenter base that keeps the view only through a WeakReference and collects RxJava
 * subscriptions; detachView drops the reference and clears the subscriptions.
 */
package cn.welravia.common_base.base.mvp.parts;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 中介基类：持有View的弱引用，并在解绑时取消订阅
 */
public abstract class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {

    private WeakReference<V> viewRef;

    private CompositeDisposable mCompositeDisposable;

    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        if (mCompositeDisposable != null) {
            // clear, unlike dispose, leaves the container reusable if the presenter is attached
            // again.
            mCompositeDisposable.clear();
        }
    }

    @Override
    public V getView() {
        // Returns null before attachView, after detachView, or once the view has been garbage
        // collected, so callers must check.
        return viewRef != null ? viewRef.get() : null;
    }

    public void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }
}
