/*
 * Shows a web page as a tab on top of CommonBrowser. initData reads the start URL and optional
 * status bar background from the arguments, and startLoad adds common and role parameters before
 * loading, so startLoad depends on initData running first.
 */
package cn.welravia.main.ui.fragment;

import android.os.Bundle;
import android.view.View;

import cn.welravia.browser.fragment.CommonBrowser;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.main.R;
import cn.welravia.net.AddPublicParam;

import com.blankj.utilcode.util.Utils;

public class BottomFragment extends CommonBrowser {
    private String startUrl;

    public static BottomFragment newInstance(String url, int statusBgRes) {
        Bundle args = new Bundle();
        BottomFragment browserFragment = new BottomFragment();
        args.putString("startUrl", url);
        // Non-positive ids are not stored; getInt then reads 0, so for example newInstance(url, 0)
        // ends up with gs_home_status_bar.
        if (statusBgRes > 0) {
            args.putInt("statusBarBg", statusBgRes);
        }
        browserFragment.setArguments(args);
        return browserFragment;
    }

    @Override
    protected void initData(View inflate) {
        isShowRightButton = false;
        super.initData(inflate);
        Bundle arguments = getArguments();
        int statusBgRes = 0;
        if (null != arguments) {
            startUrl = arguments.getString("startUrl");
            statusBgRes = arguments.getInt("statusBarBg");
        }
        setTitleBarVisibility(View.GONE);
        if (statusBgRes > 0)
        updateStatusBarBg(statusBgRes);
        else
            updateStatusBarBg(R.drawable.gs_home_status_bar);
        setStatusBarVisibility(View.VISIBLE);
    }

    public void startLoad(boolean isChange) {
        String url = startUrl;
        // An empty start URL skips all parameters and is passed to webViewLoadUrl unchanged.
        if (!StringUtil.isEmpty(url)) {
            url = AddPublicParam.addParamForUrl(url, getActivity());
            url = AddPublicParam.addParamForUrl(url,
                    "position", AppContextUtil.getValue(Utils.getApp(), "roleName"));//给网页加角色参数
            // isChange is added only when true, as the string "true".
            if (isChange) {
                url = AddPublicParam.addParamForUrl(url, "isChange", "" + isChange);
            }
        }
        webViewLoadUrl(url);
    }


}
