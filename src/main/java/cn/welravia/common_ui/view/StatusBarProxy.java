/*
 * Assembles a header layout from R.layout.v0_layout_status_bar. The caller's bar layout goes
 * inside the StatusBarHeightView, a background view is sized to the same height, and the page
 * content goes into contentFl. All of this happens in the constructor, and the caller attaches the
 * result from getLayout itself.
 */
package cn.welravia.common_ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.welravia.common_ui.utils.DensityUtil;
import cn.welravia.lib_common_ui.R;

public class StatusBarProxy {
    private Context context;
    private View rootView;

    public StatusBarProxy(Context context, View viewContentLayout, int innerLayoutRes, int barHeightDp, int barBgRes) {
        this.context = context;

        // The view is inflated without a parent, so its root's layout params are dropped; initView
        // supplies match_parent params when it adds the view.
        View v = LayoutInflater.from(context).inflate(innerLayoutRes, null);
        initView(viewContentLayout, v, barHeightDp, barBgRes);
    }


    private void initView(View viewContentLayout, View innerLayoutView, int barHeightDp, int barBgRes) {
        rootView = LayoutInflater.from(context).inflate(R.layout.v0_layout_status_bar, null);
        StatusBarHeightView statusBarHeightView = rootView.findViewById(R.id.statusBarHeightView);

        //填充外部内容
        ViewGroup.LayoutParams layoutParams = statusBarHeightView.getLayoutParams();
        float barHeight = barHeightDp;
        // The height is barHeightDp passed through DensityUtil.dip2pxInt, and the background view
        // gets the same value so both stay equal.
        layoutParams.height =DensityUtil.dip2pxInt(context,barHeight);
        statusBarHeightView.setLayoutParams(layoutParams);
        statusBarHeightView.addView(innerLayoutView, new FrameLayout.LayoutParams(-1, -1));

        //背景
        View viewTitleBg = rootView.findViewById(R.id.vTitleBg);
        // A barBgRes of 0 leaves the background from the layout file untouched.
        if (barBgRes != 0) {
            viewTitleBg.setBackgroundResource(barBgRes);
        }
        layoutParams = viewTitleBg.getLayoutParams();
        layoutParams.height = DensityUtil.dip2pxInt(context,barHeight);
        viewTitleBg.setLayoutParams(layoutParams);

        FrameLayout contentFl = rootView.findViewById(R.id.contentFl);
        contentFl.addView(viewContentLayout, new FrameLayout.LayoutParams(-1, -1));
    }


    public View getLayout() {
        return rootView;
    }
}
