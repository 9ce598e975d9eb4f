/*
 * Connects an activity to a presenter and forwards its lifecycle to an ActivityDelegate built with
 * the activity itself. The delegate is notified before super on the way up (create, start, resume)
 * and after super on the way down (pause, stop, destroy, finish). This way the base class has
 * finished its own teardown before the delegate reacts. The activity acts as its own view through
 * getMVPView, and presenter stays null until setPresenter is called.
 */
package cn.welravia.common_base.base.mvp;

import android.os.Bundle;

import cn.welravia.common_base.base.BaseActivity;
import cn.welravia.common_base.base.mvp.delegate.ActivityDelegate;
import cn.welravia.common_base.base.mvp.parts.BasePresenter;
import cn.welravia.common_base.base.mvp.parts.BaseView;
import cn.welravia.common_base.base.mvp.parts.BindMVPCallback;
import cn.welravia.common_config.utils.ObjectHelper;

/**
 *
 * 基类（MVP）
 *
 * @param <V> view
 * @param <P> presenter
 */

public abstract class MvpBaseActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseActivity implements BaseView, BindMVPCallback<V, P> {

    /**
     * 中介
     */
    protected P presenter;
    /**
     * 生命周期代理（例如onCreate、onStart）
     */
    private ActivityDelegate mDelegate = new ActivityDelegate(this);

    /**
     * The delegate runs before BaseActivity.onCreate; it already exists because the field was
     * initialised during construction.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 生命周期：onCreate
        mDelegate.onCreate();
        super.onCreate(savedInstanceState);
    }

    /**
     * The presenter is built from this instance by ObjectHelper.newClassType, and the cast to P is
     * unchecked.
     */
    @Override
    public P createPresenter() {
        // 创建中介
        return (P) ObjectHelper.newClassType(this, 1);
    }

    /**
     * 设置Presenter
     */
    @Override
    public final void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    /**
     * 获取Presenter
     */
    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onStart() {
        // 生命周期：onStart
        mDelegate.onStart();
        super.onStart();
    }

    @Override
    protected void onResume() {
        // 生命周期：onResume
        mDelegate.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 生命周期：onPause
        mDelegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 生命周期：onStop
        mDelegate.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 生命周期：onDestroy
        mDelegate.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // 生命周期：finish
        mDelegate.finish();
    }

    @Override
    public V getMVPView() {
        // Unchecked cast: a subclass that does not implement V fails only where the result is used
        // as V.
        return (V) this;
    }

}
