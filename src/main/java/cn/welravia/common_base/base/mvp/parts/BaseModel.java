/*
 * Model base that keeps the presenter passed in, for subclasses to call.
 */
package cn.welravia.common_base.base.mvp.parts;

public abstract class BaseModel<T> {

    protected T mPresenter;

    public BaseModel(T presenter){
        this.mPresenter = presenter;
    }
}
