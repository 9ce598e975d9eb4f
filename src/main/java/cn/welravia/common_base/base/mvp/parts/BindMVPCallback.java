/*
 * Lets a delegate create, store and read a presenter and the view it attaches.
 */
package cn.welravia.common_base.base.mvp.parts;

/**
 * @describe MVP mvp结构绑定接口
 *
 */
public interface BindMVPCallback<V extends BaseView, P extends BasePresenter<V>> {

    P getPresenter();

    void setPresenter(P presenter);

    V getMVPView();

    P createPresenter();
}
