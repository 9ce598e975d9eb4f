/*
 * Runs the common browser setup, then hides the status bar and both title-bar buttons, and clears
 * isShowRightButton so later close-button setups no longer show it.
 */
package cn.welravia.browser.fragment;

import android.view.View;

/**
 * 描述：无标题的xwebview
 */
public class NotitleFragmentBrowser extends CommonBrowser {

    @Override
    protected void initData(View view) {
        super.initData(view);

        isShowRightButton = false;
        setStatusBarVisibility(View.GONE);
        titleBar.setLeftButtonVisibility(View.GONE);
        titleBar.setRightButtonVisibility(View.GONE);
    }
}
