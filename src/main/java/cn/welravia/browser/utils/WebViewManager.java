/*
 * Static helpers that open a URL in the browser screen through ARouter, after adding the shared
 * request parameters to the URL.
 */
package cn.welravia.browser.utils;

import android.content.Context;

import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.net.AddPublicParam;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * <p>
 * WebViewManage
 */
public class WebViewManager {


    public static void openH5(final Context context, String url) {
        // Opens with an empty title.
        openH5(context, url, "");
    }

    /**
     * 设置统一请求参数后打开网页
     */
    public static void openH5(final Context context, String url, String title) {
        // Empty URLs skip the parameter step and are still passed unchanged to the browser screen.
        if (!StringUtil.isEmpty(url)) {
            url = AddPublicParam.addParamForUrl(url,context);
        }

        ARouter.getInstance().build("/BrowserActivity/cn.welravia.browser.BrowserActivity")
                .withString("key_browser_url", url)
                .withString("key_browser_title", title)
                .navigation(context, new NavCallback() {
            @Override
            public void onLost(Postcard postcard) {
                // Runs when no route matches the browser path; an error tip is shown and no page
                // opens.
                TipsToast.makeErrorTips(context, "没有找到要启动的功能模块");
            }

            @Override
            public void onArrival(Postcard postcard) {
            }
        });
    }

}
