/*
 * Presenter contract: attach a view, detach it, and read it back.
 */
package cn.welravia.common_base.base.mvp.parts;

public interface BasePresenter<V extends BaseView> {

    void attachView(V view);
    void detachView();
    V getView();
}
