/*
 * Reuses the shared browser fragment for the privacy page, hiding its title bar after base setup.
 */
package cn.welravia.login.activity.privacy;

import android.view.View;

import cn.welravia.jsbridge.fragment.FragmentBrowser;

public class PrivacyBrowser extends FragmentBrowser {

    @Override
    protected void initData(View rootView) {
        super.initData(rootView);
        setTitleBarVisibility(View.GONE);
    }
}
