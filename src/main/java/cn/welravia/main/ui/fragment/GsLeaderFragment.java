/*
 * Web fragment that fills the whole screen, with both title bar and status bar hidden. startLoad
 * takes a fixed URL constant; public parameters are appended only when that constant is non-empty,
 * and the result is loaded either way.
 */
package cn.welravia.main.ui.fragment;

import android.view.View;

import cn.welravia.browser.fragment.CommonBrowser;
import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.net.AddPublicParam;

/**
 * 领导驾驶舱
 */
public class GsLeaderFragment extends CommonBrowser {

    @Override
    protected void initData(View self) {
        isShowRightButton = false;
        super.initData(self);

        setTitleBarVisibility(View.GONE); // 隐藏标题栏
        setStatusBarVisibility(View.GONE); // 隐藏状态栏
    }

    public void startLoad() {
        String url = ASheqUrl.URL_GRASSROOTS_INDEX;
        if (!StringUtil.isEmpty(url)) {
            url = AddPublicParam.addParamForUrl(url, getActivity());
        }
        webViewLoadUrl(url);
    }
}
