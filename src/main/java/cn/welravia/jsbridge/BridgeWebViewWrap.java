/*
 * Fluent wrapper that sets up a BridgeWebView. Each setter forwards to the view and returns the
 * wrapper for chaining, and wrapWeb hands the view back at the end. The settings methods enable
 * JavaScript, DOM storage and file access, apply the cache mode, and append the app version to the
 * user agent. They also set the text zoom from the stored font scale. setHandler installs a
 * DefaultHandler as the bridge's default handler.
 */
package cn.welravia.jsbridge;

import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.AppHelper;
import cn.welravia.jsbridge.ustils.WebSettingsUtils;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.DefaultHandler;

import com.blankj.utilcode.util.Utils;

/**
 * 装配BridgeWebView
 */
public class BridgeWebViewWrap {


    /**
     * The wrapped view, which every setter acts on directly.
     */
    private BridgeWebView bridgeWebView;

    /**
     * Static factory equal to the constructor, so a chain can start in one expression.
     */
    public static BridgeWebViewWrap create(BridgeWebView bridgeWebView) {
        return new BridgeWebViewWrap(bridgeWebView);
    }

    public BridgeWebViewWrap(BridgeWebView bridgeWebView) {
        this.bridgeWebView = bridgeWebView;
    }

    public BridgeWebViewWrap setWebViewClient(WebViewClient webViewClient) {
        bridgeWebView.setWebViewClient(webViewClient);
        return this;
    }

    public BridgeWebViewWrap setWebChromeClient(WebChromeClient webChromeClient) {
        bridgeWebView.setWebChromeClient(webChromeClient);
        return this;
    }

    public BridgeWebViewWrap setDownloadListener(DownloadListener downloadListener) {
        bridgeWebView.setDownloadListener(downloadListener);
        return this;
    }

    /**
     * Applies the settings to the view's own WebSettings; settings(int, WebSettings) applies the
     * same steps to a settings object passed in.
     */
    public BridgeWebViewWrap settings(int cacheMode) {
        //获取此WebView的webSetting属性
        WebSettings settings = bridgeWebView.getSettings();
        // Call this once per settings object. A second call reads the already extended user agent
        // and appends the version suffix again.
        settings.setUserAgentString(getUserAgent(settings));

        //允许执行js
        settings.setJavaScriptEnabled(true);
        //设置js可以直接打开窗口，如window.open()，默认为false
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //增加对flash的兼容性
        settings.setPluginState(WebSettings.PluginState.ON);
        //设置文件访问权限
        WebSettingsUtils.setWebAllowFileAccess(settings);
        //缩放至屏幕大小
        settings.setLoadWithOverviewMode(true);
        //设置缓存模式，默认是LOAD_DEFAULT，定义了缓存应该如何被使用
        //
        //         - 优先使用缓存:
        //         WebSettings.LOAD_CACHE_ELSE_NETWORK;
        //         - 使用当前缓存:
        //         WebSettings.LOAD_CACHE_ONLY;
        //         - 不使用缓存:
        //         WebSettings.LOAD_NO_CACHE;
        settings.setCacheMode(cacheMode);
        //优化渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        settings.setDomStorageEnabled(true);
        // fontScale is stored as a string. An empty or absent value keeps scale 1, and an
        // unparsable one is logged and also leaves 1.
        String fontScale = AppContextUtil.getValue(Utils.getApp(), "fontScale");
        float scale = 1;
        try {
            if (!TextUtils.isEmpty(fontScale)) {
                scale = Float.parseFloat(fontScale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //政企
        if (PackageUtils.isJXPro()) {
            //是否是领导用户
            String isLeaderUser = AppContextUtil.getValue(Utils.getApp(), "isAppLeader");
            // When PackageUtils.isJXPro() is true, users whose isAppLeader is "1" get a fixed 100%
            // zoom. All other users and builds use the stored scale.
            if (!"1".equals(isLeaderUser)) {
                // Text zoom is a percentage, truncated toward zero; a fontScale of "1.5" gives
                // 150.
                settings.setTextZoom((int) (scale * 100));
            } else {
                settings.setTextZoom(100);
            }
        } else {
            settings.setTextZoom((int) (scale * 100));
        }
        return this;
    }

    /**
     * Same steps as settings(int), but applied to the given WebSettings rather than fetched from
     * the wrapped view.
     */
    public BridgeWebViewWrap settings(int cacheMode, WebSettings settings) {
        settings.setUserAgentString(getUserAgent(settings));
        //允许执行js
        settings.setJavaScriptEnabled(true);
        //设置js可以直接打开窗口，如window.open()，默认为false
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //增加对flash的兼容性
        settings.setPluginState(WebSettings.PluginState.ON);
        //设置文件访问权限
        WebSettingsUtils.setWebAllowFileAccess(settings);

        //缩放至屏幕大小
        settings.setLoadWithOverviewMode(true);
        //设置缓存模式，默认是LOAD_DEFAULT，定义了缓存应该如何被使用
        //
        //         - 优先使用缓存:
        //         WebSettings.LOAD_CACHE_ELSE_NETWORK;
        //         - 使用当前缓存:
        //         WebSettings.LOAD_CACHE_ONLY;
        //         - 不使用缓存:
        //         WebSettings.LOAD_NO_CACHE;
        settings.setCacheMode(cacheMode);
        //优化渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDomStorageEnabled(true);
        // Same font-scale parsing and leader rule as in settings(int).
        String fontScale = AppContextUtil.getValue(Utils.getApp(), "fontScale");
        float scale = 1;
        try {
            if (!TextUtils.isEmpty(fontScale)) {
                scale = Float.parseFloat(fontScale);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //政企
        if (PackageUtils.isJXPro()) {
            //是否是领导用户
            String isLeaderUser = AppContextUtil.getValue(Utils.getApp(), "isAppLeader");
            if (!"1".equals(isLeaderUser)) {
                settings.setTextZoom((int) (scale * 100));
            } else {
                settings.setTextZoom(100);
            }
        } else {
            settings.setTextZoom((int) (scale * 100));
        }
        return this;
    }

    public BridgeWebViewWrap setHandler() {
        // Each call replaces the default handler with a new DefaultHandler.
        bridgeWebView.setDefaultHandler(new DefaultHandler());
        return this;
    }

    public BridgeWebView wrapWeb(){
        return bridgeWebView;
    }

    /**
     * Adds " <versionName>/<versionCode>" and a fixed tag to the current user agent; for example,
     * name 2.3.1 and code 45 add " 2.3.1/45". If reading either version throws, the user agent is
     * returned unchanged.
     */
    private String getUserAgent(WebSettings settings) {
        String userAgent = settings.getUserAgentString();

        try {
            String appVersion = String.valueOf(AppHelper.getVersionCode(Utils.getApp()));
            userAgent += " " + AppHelper.getVersionName(Utils.getApp()) + "/" + appVersion + "@ffcsxm";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAgent;
    }

}
