/*
 * MVP base for fragment activities, and the superclass of BaseBusinessFragmentActivity. An
 * ActivityDelegate built with this activity hears create, start and resume before super, and
 * pause, stop, destroy and finish after super. BaseBusinessFragmentActivity's onResume calls this
 * one first, so its watermark refresh follows the delegate and BaseFragmentActivity. The activity
 * is its own MVP view, and presenter is stored only through the final setPresenter.
 */
package cn.welravia.common_base.base.mvp;

import android.os.Bundle;

import cn.welravia.common_base.base.BaseFragmentActivity;
import cn.welravia.common_base.base.mvp.delegate.ActivityDelegate;
import cn.welravia.common_base.base.mvp.parts.BasePresenter;
import cn.welravia.common_base.base.mvp.parts.BaseView;
import cn.welravia.common_base.base.mvp.parts.BindMVPCallback;
import cn.welravia.common_config.utils.ObjectHelper;

/**
 * 基类（MVP）
 *
 * @param <V> view
 * @param <P> presenter
 */

public abstract class MvpBaseFragmentActivity<V extends BaseView, P extends BasePresenter<V>> extends BaseFragmentActivity implements BaseView, BindMVPCallback<V, P> {

    protected P presenter;
    private ActivityDelegate mDelegate = new ActivityDelegate(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mDelegate.onCreate();
        // Delegate first, then BaseFragmentActivity.onCreate, matching the order of the other
        // activity bases.
        super.onCreate(savedInstanceState);
    }

    @Override
    public P createPresenter() {
        return (P) ObjectHelper.newClassType(this, 1);
    }

    @Override
    public final void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onStart() {
        mDelegate.onStart();
        super.onStart();
    }

    @Override
    public void onResume() {
        mDelegate.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mDelegate.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mDelegate.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        mDelegate.finish();
    }

    @Override
    public V getMVPView() {
        // Unchecked cast: a subclass not implementing V fails only where the result is used as V.
        return (V) this;
    }

}
