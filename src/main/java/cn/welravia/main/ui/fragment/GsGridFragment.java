/*
 * Web fragment that shows a server page without a title bar but with the status bar visible.
 * isShowRightButton is set before super.initData so the base class sees it. startLoad appends the
 * app's public parameters to the server base URL plus the analysis path, then loads it.
 */
package cn.welravia.main.ui.fragment;

import android.view.View;

import cn.welravia.browser.fragment.CommonBrowser;
import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.net.AddPublicParam;

public class GsGridFragment extends CommonBrowser {

    @Override
    protected void initData(View self) {
        isShowRightButton = false;
        super.initData(self);

        setTitleBarVisibility(View.GONE); // 隐藏标题栏
        setStatusBarVisibility(View.VISIBLE); // 显示状态栏
    }


    public void startLoad() {
        String url = ASheqUrl.GET_SERVER_URL() +  "wap/grassroots/gansu/analysisNew.jhtml";
        if (!StringUtil.isEmpty(url)) {
            url = AddPublicParam.addParamForUrl(url, getActivity());
        }
        webViewLoadUrl(url);
    }
}
