/*
 * Fragment counterpart of the MVP base: a FragmentDelegate built with this fragment receives every
 * lifecycle step from onAttach to onDetach. Creation-side callbacks (attach, create, createView,
 * start, resume) notify the delegate before super. Teardown callbacks (pause, stop, destroyView,
 * destroy, detach) notify it after super. createPresenter and setPresenter are both final, so
 * subclasses cannot change how the presenter is built or stored. presenter stays null until
 * setPresenter runs.
 */
package cn.welravia.common_base.base.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.welravia.common_base.base.BaseFragment;
import cn.welravia.common_base.base.mvp.delegate.FragmentDelegate;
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

public abstract class MvpBaseFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseFragment implements BaseView, BindMVPCallback<V, P> {

    protected P presenter;
    /**
     * Created with the fragment instance at construction, so it exists before onAttach.
     */
    private FragmentDelegate mDelegate = new FragmentDelegate(this);

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public final void setPresenter(P presenter) {
        this.presenter = presenter;

    }

    @Override
    public final P createPresenter() {
        return (P) ObjectHelper.newClassType(this, 1);
    }

    @Override
    public void onAttach(Context context) {
        mDelegate.onAttach(context);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike the activity delegates, this one receives savedInstanceState, and onAttach passes
        // it the context.
        mDelegate.onCreate(savedInstanceState);
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDelegate.onCreateView();
        // The delegate supplies no view; the returned view is whatever BaseFragment.onCreateView
        // builds.
        return super.onCreateView(inflater ,container ,savedInstanceState);
    }

    @Override
    public void onStart() {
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
    public void onStop() {
        super.onStop();
        mDelegate.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDelegate.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDelegate.onDetach();
    }

    @Override
    public V getMVPView() {
        // Unchecked cast: a subclass that does not implement V fails only where the result is used
        // as V.
        return (V) this;
    }
}
