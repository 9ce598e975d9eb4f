/*
 * Ties a presenter to the fragment's view rather than to the fragment itself. onCreateView builds
 * the presenter through the callback and attaches the callback's view, and onDestroyView detaches
 * it. A fragment whose view is rebuilt gets a fresh presenter each time onCreateView runs.
 */
package cn.welravia.common_base.base.mvp.delegate;

import android.content.Context;
import android.os.Bundle;

import cn.welravia.common_base.base.mvp.parts.BindMVPCallback;

/**
 * @describe mvp模式监听
 *
 */
public class FragmentDelegate {

    private BindMVPCallback mMvpCallback;

    public FragmentDelegate(BindMVPCallback mvpCallback) {
        this.mMvpCallback = mvpCallback;
    }

    public void onAttach(Context context) {

    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onCreateView() {

        mMvpCallback.setPresenter(mMvpCallback.createPresenter());

        // createPresenter may return null, in which case nothing is attached and onDestroyView
        // skips the detach.
        if (mMvpCallback.getPresenter() != null) {
            mMvpCallback.getPresenter().attachView(mMvpCallback.getMVPView());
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

    public void onDestroyView() {

        if (mMvpCallback.getPresenter() != null) {
            mMvpCallback.getPresenter().detachView();
        }

    }

    public void onDestroy() {

    }

    public void onDetach() {

    }

}
