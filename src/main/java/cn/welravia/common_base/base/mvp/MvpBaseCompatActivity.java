/*
 * Provides the same presenter binding and lifecycle forwarding as MvpBaseActivity, built on
 * BaseCompatActivity. An ActivityDelegate created with this activity is notified before super for
 * create, start and resume, and after super for pause, stop, destroy and finish. onResume and
 * onPause are public here, so other code can call them directly. The activity is its own MVP view,
 * and presenter is null until the final setPresenter stores one.
 */
package cn.welravia.common_base.base.mvp;

import android.os.Bundle;

import cn.welravia.common_base.base.BaseCompatActivity;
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
public abstract class MvpBaseCompatActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseCompatActivity implements BaseView, BindMVPCallback<V, P> {

    /**
     * 中介
     */
    protected P presenter;
    /**
     * 生命周期代理（例如onCreate、onStart）
     */
    private ActivityDelegate mDelegate = new ActivityDelegate(this);

    /**
     * The delegate runs ahead of BaseCompatActivity.onCreate; it was constructed with this
     * activity when the instance was created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 生命周期：onCreate
        mDelegate.onCreate();
        super.onCreate(savedInstanceState);
    }

    /**
     * Not final here, so a subclass may replace the newClassType-based construction with its own
     * presenter.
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
    public void onResume() {
        // 生命周期：onResume
        mDelegate.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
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
        // Unchecked cast: if the subclass does not implement V, the error appears only where the
        // result is used as V.
        return (V) this;
    }

}
