package cn.welravia.common_base.base;

import cn.welravia.common_base.base.mvp.MvpBaseFragment;
import cn.welravia.common_base.base.mvp.parts.BasePresenter;
import cn.welravia.common_base.base.mvp.parts.BaseView;

/**
 * 基础的Fragment
 */
public abstract class BaseBusinessFragment<V extends BaseView, P extends BasePresenter<V>> extends MvpBaseFragment<V, P> {

}
