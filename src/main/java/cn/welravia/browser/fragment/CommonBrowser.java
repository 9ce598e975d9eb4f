/*
 * Shows a jsbridge-enabled web page in a fragment and links page events to the title bar and the
 * host activity. initData wires a CommonCallBackImpl that forwards bridge results into the
 * DispatchComplete below, adds a page-finished listener, then loads the URL. Bridge calls fill
 * shared state: a page back callback, a pending close hook with its callback, and popHandleAction.
 * The back and close paths read that state to decide whether to call the page, go back in history,
 * ask for confirmation, or finish the activity with a result.
 */
package cn.welravia.browser.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import cn.welravia.browser.BrowserActivity;
import cn.welravia.browser.R;
import cn.welravia.browser.bean.GoBackResult;
import cn.welravia.browser.bean.HandleActionResult;
import cn.welravia.browser.bean.HookCloseResult;
import cn.welravia.browser.bean.SetBackResult;
import cn.welravia.browser.eventShare.EventShareClient;
import cn.welravia.browser.pool.BridgeHandlerPoolImpl;
import cn.welravia.browser.utils.WebviewDownloadListener;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.jsbridge.fragment.FragmentBrowser;
import cn.welravia.jsbridge.webviewclient.MainWebViewClient;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.ToastUtils;

/**
 * 描述：XwebView 浏览器 该浏览器可以使用jsbridge 扩展功能
 */
public class CommonBrowser extends FragmentBrowser {

    //关闭页面响应
    private HookCloseResult hookCloseResult;
    /**
     * 返回键回调
     */
    protected CallBackFunction mCallBackFunctionBackBtn;

    /**
     * Set together with hookCloseResult by the hookClose bridge call; while both are non-null, a
     * close attempt shows a confirm dialog instead of finishing.
     */
    protected CallBackFunction mHookCloseCall;

    /**
     * Set by the handleAction bridge call; when non-empty it goes back to the caller as an extra
     * when the page finishes.
     */
    protected String popHandleAction = "";

    /**
     * Only decides whether the close button is made visible; false does not hide a button already
     * shown, and the share button ignores it.
     */
    protected boolean isShowRightButton = true;

    /**
     * Every method here ignores a null result object; only goBack and quit can start a close.
     */
    private DispatchComplete dispatchComplete = new DispatchCompleteImpl() {

        @Override
        public void goBack(GoBackResult goBackResult) {
            if (goBackResult != null) {
                if (goBackResult.isFinishActivity()) {
                    hookCloseEvent();
                }
            }
        }

        @Override
        public void handleAction(HandleActionResult handleActionResult) {
            if (handleActionResult != null) {
                popHandleAction = handleActionResult.getPopHandleAction();
            }
        }

        @Override
        public void quit() {
            if (jsBridgeManager != null) {
                hookCloseEvent();
            }
        }

        @Override
        public void setBackButton(SetBackResult setBackResult, CallBackFunction mCallBackFunctionBackBtn) {
            if (setBackResult != null) {
                // true routes the back key to the page, false restores normal back handling, and a
                // null result changes nothing.
                if (setBackResult.isListenerBack()) {
                    CommonBrowser.this.mCallBackFunctionBackBtn = mCallBackFunctionBackBtn;
                } else {
                    CommonBrowser.this.mCallBackFunctionBackBtn = null;
                }
            }
        }

        @Override
        public void hookClose(HookCloseResult hookCloseResult, CallBackFunction callBackFunction) {
            if (hookCloseResult != null) {
                CommonBrowser.this.hookCloseResult = hookCloseResult;
                mHookCloseCall = callBackFunction;
            }
        }

    };

    /**
     * The listeners and callbacks are assigned before super.initData(view); bridgeBindView runs
     * after it, and the URL is loaded last and only when non-empty.
     */
    @Override
    protected void initData(View view) {
        //告诉BaseWebview activity 跳到那个类
        jumpClass = BrowserActivity.class;
        //jsbridge 注册相关 jsbridge需要自己实现
        abstractBridgeHandlerPool = new BridgeHandlerPoolImpl();
        //jsbridge 回调
        dispatchCallBack = new CommonCallBackImpl(dispatchComplete);
        //页面加载完成监听
        onPageStateListener = new MainWebViewClient.OnPageStateListener() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Skipped when the activity is gone or closing, since the later steps read the
                // activity's intent.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                //设置title
                setTitleBar(view, url);

                //native call js function
                native2Js();
            }
        };

        downloadListener = new WebviewDownloadListener(getActivity());

        super.initData(view);

        //桥方法绑定view
        bridgeBindView();

        if (!StringUtil.isEmpty(url)) {
            webViewLoadUrl(url);
        }
    }

    /**
     * 设置标题栏及按钮事件
     */
    private void setTitleBar(WebView view, String url) {
        // Runs on every finished page load, so the right button's icon, visibility and click
        // action are reset for each URL.
        if (titleBar != null) {

            if (PackageUtils.isJczl() || PackageUtils.isJczlLd()) {
                // When either PackageUtils check holds and the URL contains wap/event/view, the
                // right button shares the current page URL through EventShareClient; any exception
                // while starting the share becomes a short failure toast.
                if (url.contains("wap/event/view")) {
                    titleBar.setRightButtonImage(R.drawable.title_share_right);
                    titleBar.setRightButtonVisibility(View.VISIBLE);
                    titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                EventShareClient.getInstance().eventDetail(url, getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showShort("分享失败");
                            }
                        }
                    });
                } else {
                    titleBar.setRightButtonImage(R.drawable.head_close_a);
                    if (isShowRightButton)
                        titleBar.setRightButtonVisibility(View.VISIBLE);

                    setRightClick();
                }
            } else {
                titleBar.setRightButtonImage(R.drawable.head_close_a);
                if (isShowRightButton)
                    titleBar.setRightButtonVisibility(View.VISIBLE);

                setRightClick();
            }

            String title = view.getTitle();

            Intent intent = getActivity().getIntent();
            // A title containing both a dot and a slash, such as a/b.html, is replaced by the
            // key_browser_title extra; a title such as 事件详情 is shown as is.
            if (intent != null && title.contains(".") && title.contains("/")) {
                titleBar.setTitleText(intent.getStringExtra("key_browser_title"));
            } else {
                //赋值动态标题
                titleBar.setTitleText(view.getTitle());
            }

            // Goes through onBackKeyClick, so a page back listener intercepts this button too.
            titleBar.setLeftButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackKeyClick();
                }
            });
        }
    }

    @Override
    protected void initComponents(View view) {
        super.initComponents(view);
        // Wires the close action as soon as the components exist, before any page has finished
        // loading.
        setRightClick();
    }

    private void setRightClick() {
        if (titleBar != null) {
            titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hookCloseEvent();
                }
            });
        }
    }

    /**
     * jsbridge 调用view
     */
    private void bridgeBindView() {
        if (jsBridgeManager != null) {
            jsBridgeManager.bridgeBindView("setRefreshEnabled", mSwipeLayout);
            jsBridgeManager.bridgeBindView("showBackButton", titleBar);
            jsBridgeManager.bridgeBindView("setTitleText", titleBar);
            jsBridgeManager.bridgeBindViews("setTitleBarVisibility", titleBar, mSwipeLayout);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置了jsbrigde 方法获取返回键点击事件 或者主动关闭页面事件
     */
    public void onBackKeyClick() {
        // Precedence: a page back callback, called with null data, then WebView history, then the
        // close path.
        if (mCallBackFunctionBackBtn != null) {
            mCallBackFunctionBackBtn.onCallBack(null);
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                hookCloseEvent();
            }
        }
    }

    private void hookCloseEvent() {
        // Example: after hookClose with an empty message the dialog asks 是否保存为草稿; 确定 sends sure to
        // the page and keeps it open, while 取消 closes it. Either answer clears the hook, so the
        // next close finishes without asking.
        if (hookCloseResult != null && mHookCloseCall != null) {
            String message = !StringUtil.isEmpty(hookCloseResult.getMessage()) ? hookCloseResult.getMessage() : "是否保存为草稿";
            AlertDialogUtils.showAlertDialog(mContext, "提示", message, "确定", "取消",
                    new AlertDialogListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {//确定
                            if (mHookCloseCall != null) {
                                mHookCloseCall.onCallBack("sure");
                            }

                            hookCloseResult = null;
                            mHookCloseCall = null;
                        }
                    }, new AlertDialogListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {//取消
                            hookCloseResult = null;
                            mHookCloseCall = null;
                            // 取消时直接关闭页面
                            setHandleActionResult();
                        }
                    });
        } else {
            setHandleActionResult();
        }
    }

    private void setHandleActionResult() {
        // The activity's own launch intent is reused as the result data, and the activity is
        // finished whether or not a result was set.
        if (!TextUtils.isEmpty(popHandleAction)) {
            Intent intent = getActivity().getIntent();
            intent.putExtra("popHandleAction", popHandleAction);
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * native call js 语音
     */
    private void native2Js() {
        // Runs on each page load, so while the extras stay on the intent the page is called again
        // after every navigation; speechRecognition wins over addScan, and exceptions are only
        // printed.
        try {

            Intent intent = getActivity().getIntent();
            if (intent != null && intent.hasExtra("speechRecognition")) {
                if (!TextUtils.isEmpty(intent.getStringExtra("action"))) {
                    speechRecognition(intent.getStringExtra("action"), intent.getStringExtra("params"));
                }
            } else if (intent != null && intent.hasExtra("addScan")) {
                addScanCard(intent.getStringExtra("params"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 语音识别结果回调
     */
    public void speechRecognition(String action, String params) {
        // js调用接口
        webView.loadUrl("javascript:" + "speechRecognition('" + escapeJs(action) + "','" + escapeJs(params) + "')");

    }

    /**
     * 转义放入js单引号字符串中的内容
     */
    private static String escapeJs(String value) {
        // null passes through and is then concatenated as the text null.
        if (value == null) {
            return null;
        }
        // Backslashes go first so the backslashes added by later replacements are not doubled,
        // e.g. it's becomes it\'s. U+2028 and U+2029 would end a JavaScript string literal, and %
        // is written as \x25 so it is not read as a URL escape.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("%", "\\x25").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }

    /**
     * 扫描卡片结果回调
     */
    public void addScanCard(String params) {
        // js调用接口
        String arg = TextUtils.isEmpty(params) ? "" : "JSON.parse('" + escapeJs(params) + "')";
        // Empty params call scanCardAdd() with no argument; params {"a":1} give
        // scanCardAdd(JSON.parse('{"a":1}')), so the page receives an object rather than a string.
        webView.loadUrl("javascript:" + "scanCardAdd(" + arg + ")");

    }


}
