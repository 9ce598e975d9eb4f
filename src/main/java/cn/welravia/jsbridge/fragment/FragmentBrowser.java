/*
 * Fragment that hosts a bridge-enabled web view under a title bar, a status bar spacer and a
 * pull-to-refresh layout that starts disabled. initComponents looks up the views, and it must run
 * before initData, because getIntentData and the client setup use them. initData reads url, title
 * and title-bar visibility from the activity intent and then from the fragment arguments. It then
 * wraps the web view with the chrome and page clients and builds a JSBridgeManager from the
 * handler pool and dispatch callback. The protected pool, callback, listener and jumpClass fields
 * are read only in initData, so they take effect only if set before it runs; onDestroy recycles
 * the manager.
 */
package cn.welravia.jsbridge.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.welravia.common_base.base.BaseFragment;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.utils.AppHelper;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.common_ui.view.LoadingView;
import cn.welravia.jsbridge.BridgeWebViewWrap;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.R;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.jsbridge.handlerpool.AbstractBridgeHandlerPool;
import cn.welravia.jsbridge.webviewclient.MainWebChromeClient;
import cn.welravia.jsbridge.webviewclient.MainWebViewClient;
import cn.welravia.web.jsbridge.BridgeWebView;

/**
 * 封装一个fragment浏览器
 */
public class FragmentBrowser extends BaseFragment {
    //加载的url
    protected String url = "";
    protected CommonTitleView titleBar;
    // 控制是否显示返回按钮
    private boolean isShowTitleBack = true;
    protected String title = "";
    protected LoadingView loadingView;
    protected SwipeRefreshLayout mSwipeLayout;
    protected BridgeWebView webView;
    protected MainWebViewClient.OnPageStateListener onPageStateListener;
    /**
     * Source of the name-to-handler map that the bridge manager registers on the web view; read
     * once in initData.
     */
    protected AbstractBridgeHandlerPool abstractBridgeHandlerPool;
    /**
     * Class handed to MainWebViewClient; if it is still null when initData runs, it defaults to
     * the hosting activity's class.
     */
    protected Class jumpClass;

    /**
     * May be null: the shown handlers then skip dispatching, and handlerActivityResult does
     * nothing.
     */
    protected DispatchCallBack dispatchCallBack;
    protected DownloadListener downloadListener;
    private View vStatusBar;
    /**
     * Built in initData and null until then, which is why onDestroy checks it.
     */
    protected JSBridgeManager jsBridgeManager;

    @Override
    protected int getFragmentViewId() {
        return R.layout.ability_fragment_browser;
    }

    @Override
    protected void initComponents(View view) {
        initStatusBar(view);
        titleBar = (CommonTitleView) view.findViewById(R.id.titlebar);
        titleBar.setRightButtonVisibility(View.GONE);
        webView = (BridgeWebView) view.findViewById(R.id.webView);
        loadingView = (LoadingView) view.findViewById(R.id.loadView);
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        mSwipeLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark);
        // Pulling down reloads the current page, but refreshing stays off until something calls
        // setEnabled(true) on mSwipeLayout.
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        // 默认禁用下拉刷新
        mSwipeLayout.setEnabled(false);
    }

    @Override
    protected void initData(View view) {
        this.getIntentData();
        MainWebChromeClient mainWebChromeClient = new MainWebChromeClient(webView, loadingView, mSwipeLayout, getActivity(),FragmentBrowser.this);
        if(jumpClass == null) {
            jumpClass = getActivity().getClass();
        }
        MainWebViewClient client = new MainWebViewClient(webView, FragmentBrowser.this, jumpClass);
        client.setOnPageStateListener(onPageStateListener);
        int webCacheType = -1;
        if (PackageUtils.isNanAn()){
            webCacheType = 2;
        }
        client.setIntent(getActivity().getIntent());
        // The wrapper returns the configured web view and it replaces the field, so reloadUrl,
        // clearCache and the bridge manager all use the wrapped instance.
        webView = BridgeWebViewWrap.create(webView)
                .settings(webCacheType).setHandler()
                .setWebViewClient(client)
                .setWebChromeClient(mainWebChromeClient)
                .setDownloadListener(downloadListener)
                .wrapWeb();
        // Remote WebView debugging is switched on only when the app's ApplicationInfo carries
        // FLAG_DEBUGGABLE.
        BridgeWebView.setWebContentsDebuggingEnabled(
                (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Built after the web view is wrapped, so the manager binds its handlers to the configured
        // instance.
        jsBridgeManager = new JSBridgeManager.Builder()
                .bindFragment(this)
                .setBridgeWebView(webView)
                .addHandlers(abstractBridgeHandlerPool)
                .setDispatchCallBack(dispatchCallBack)
                .build().execute();

        jsBridgeManager.setTitle(title);
    }

    /**
     * Arguments take priority: when a bundle exists, its values replace the intent's even if its
     * keys are absent. Example: an intent url A plus arguments without key_browser_url leaves url
     * null.
     */
    private void getIntentData(){
        boolean isShowTitle = true;
        if(getActivity().getIntent() != null){
            url = getActivity().getIntent().getStringExtra("key_browser_url");
            title = getActivity().getIntent().getStringExtra("key_browser_title");
            // The title bar is hidden only when hide_title_bar holds false; a missing key yields
            // true and keeps the bar shown.
            isShowTitle = getActivity().getIntent().getBooleanExtra("hide_title_bar", true);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("key_browser_url");
            title = bundle.getString("key_browser_title");
            isShowTitle = bundle.getBoolean("hide_title_bar", true);
        }
        // 默认显示导航栏
        if (! isShowTitle) {
            titleBar.setVisibility(View.GONE);
        }
        if(!isShowTitleBack){
            titleBar.setLeftButtonVisibility(View.GONE);
        }
        // Only a title that StringUtil.isEmpty judges non-empty replaces the bar text.
        if(!StringUtil.isEmpty(title)) {
            titleBar.setTitleText(title);
        }
    }

    /**
     * Only stores the URL. initData later reassigns url from the intent or arguments, so a value
     * set before then is replaced whenever either one is present.
     */
    public void setLoadUrl(String url) {
        this.url = url;
    }

    /**
     * Does nothing, not even storing url, until the web view exists; after that it records and
     * loads the URL.
     */
    public void reloadUrl(String url) {
        if (webView == null) return;
        this.url = url;
        this.webViewLoadUrl(url);
        XLogUtils.print("XWebViewLog", "reloadUrl url:" + url);
    }

    @Override
    public void onDestroy() {
        // The manager is null if the fragment is destroyed before initData ran; it is recycled
        // before the base class tears down.
        if (jsBridgeManager != null) {
            jsBridgeManager.recycler();
        }
        super.onDestroy();
    }

    public void webViewLoadUrl(String url){
        XLogUtils.print("XWebViewLog","webViewLoadUrl："+url);
        if (webView != null) {
            webView.loadUrl(url);
        }

    }

    /**
     * Passes an activity result, together with the bridge manager, to the dispatch callback; it
     * does nothing when no callback is set.
     */
    public void handlerActivityResult(int requestCode, int resultCode, Intent data) {
        if (dispatchCallBack != null) {
            dispatchCallBack.handlerActivityResult(requestCode, resultCode, data, jsBridgeManager);
        }
    }

    public void setTitleBarVisibility(int visibility){
        if(titleBar != null){
            titleBar.setVisibility(visibility);
        }
    }

    private void initStatusBar(View view) {
        vStatusBar = view.findViewById(R.id.vStatusBar);
        // Sizes the spacer to the status bar height; the cast requires vStatusBar's parent to hand
        // out LinearLayout params.
        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) vStatusBar.getLayoutParams();
        params.height = AppHelper.getStatusBarHeightNew(mContext);
        vStatusBar.setLayoutParams(params);
    }

    public void updateStatusBarBg(int bg) {
        if (vStatusBar != null) vStatusBar.setBackgroundResource(bg);
    }

    public void setStatusBarVisibility(int visibility){
        if(vStatusBar != null){
            vStatusBar.setVisibility(visibility);
        }
    }

    public void clearCache(){
        if(webView != null) {
            // Passing true clears the disk cache files as well as the in-memory cache.
            webView.clearCache(true);
            webView.clearHistory();
            //noinspection deprecation
            webView.clearFormData();
        }
    }
}
