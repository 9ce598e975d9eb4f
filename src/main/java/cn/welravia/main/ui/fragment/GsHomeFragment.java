/*
 * Web fragment for the home page: the title bar is hidden, and the status bar gets a background
 * image before it is made visible. startLoad takes the server base URL plus the mobile index path,
 * adds the app's public parameters and loads it.
 */
package cn.welravia.main.ui.fragment;

import android.view.View;

import cn.welravia.browser.fragment.CommonBrowser;
import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.main.R;
import cn.welravia.net.AddPublicParam;

public class GsHomeFragment extends CommonBrowser {

    @Override
    protected void initData(View self) {
        isShowRightButton = false;
        super.initData(self);

        setTitleBarVisibility(View.GONE); // 隐藏标题栏
        updateStatusBarBg(R.drawable.gs_home_status_bar); //  状态栏背景图片
        setStatusBarVisibility(View.VISIBLE); // 显示状态栏
    }

    public void startLoad() {
        String url = ASheqUrl.GET_SERVER_URL() +  "wap/mobile/index.jhtml";
        if (!StringUtil.isEmpty(url)) {
            url = AddPublicParam.addParamForUrl(url, getActivity());
        }
        webViewLoadUrl(url);
    }
}
