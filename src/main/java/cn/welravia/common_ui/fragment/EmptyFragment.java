/*
 * Returns a bare FrameLayout built in code, with no layout resource, arguments or state.
 */
package cn.welravia.common_ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * 空白页面（占位用）
 */
public class EmptyFragment extends Fragment {

    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater's context carries the host's theme; the view is not attached to container,
        // since the fragment manager adds the returned view.
        return new FrameLayout(inflater.getContext());
    }
}
