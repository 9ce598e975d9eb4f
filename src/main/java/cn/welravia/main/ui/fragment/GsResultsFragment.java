/*
 * Web fragment for the ranking page: the title bar is hidden and the status bar shows a background
 * image. Its URL is built on the GBP base URL, not the server base URL, with the app's public
 * parameters appended before loading.
 */
package cn.welravia.main.ui.fragment;

import android.view.View;

import cn.welravia.browser.fragment.CommonBrowser;
import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.main.R;
import cn.welravia.net.AddPublicParam;

public class GsResultsFragment extends CommonBrowser {

    @Override
    protected void initData(View self) {
        isShowRightButton = false;
        super.initData(self);

        setTitleBarVisibility(View.GONE); // 隐藏标题栏
        updateStatusBarBg(R.drawable.gs_result_status_bar); //  状态栏背景图片
        setStatusBarVisibility(View.VISIBLE); // 显示状态栏
    }


    public void startLoad() {
        String url = ASheqUrl.GET_GBP_URL() +  "wap/admin/v2/integral/toRank.jhtml";
        if (!StringUtil.isEmpty(url)) {
            url = AddPublicParam.addParamForUrl(url, getActivity());
        }
        webViewLoadUrl(url);
    }
}
