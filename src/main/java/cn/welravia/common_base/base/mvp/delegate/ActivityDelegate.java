/*
 * Drives a presenter's life through an activity's lifecycle. onCreate asks the callback to build a
 * presenter, stores it back through the callback and attaches the callback's view, and onDestroy
 * detaches it. The other hooks do nothing.
 */
package cn.welravia.common_base.base.mvp.delegate;

import cn.welravia.common_base.base.mvp.parts.BindMVPCallback;

/**
 *  @describe mvp代理监听
 *
 */
public class ActivityDelegate {

    private BindMVPCallback mBMCallback;

    public ActivityDelegate(BindMVPCallback mvpCallback){
        this.mBMCallback = mvpCallback;
    }

    public void onCreate() {

        // The callback owns the presenter, and this class keeps no copy of its own.
        mBMCallback.setPresenter(mBMCallback.createPresenter());

        if (mBMCallback.getPresenter() != null) {
            mBMCallback.getPresenter().attachView(mBMCallback.getMVPView());
        }

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

        if (mBMCallback.getPresenter() != null) {
            mBMCallback.getPresenter().detachView();
        }

    }

    public void finish() {

    }
}
