/*
 * Fragment base that inflates the layout from getFragmentViewId, then runs initComponents and
 * initData on the new view, in that order, before returning it; mContext is captured in onAttach.
 */
package cn.welravia.common_base.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 基础的Fragment
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;

    //主体内容布局
    protected abstract int getFragmentViewId();

    protected abstract void initComponents(View view);

    protected abstract void initData(View view);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getFragmentViewId(), container, false);
        initComponents(view);
        initData(view);
        return view;
    }

    public Context getFragmentContext() {
        return mContext;
    }
}
