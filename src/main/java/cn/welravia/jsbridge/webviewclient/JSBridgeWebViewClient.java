/*
 * Intercepts navigations in a BridgeWebView. URLs containing "openNewPager" open a new screen of
 * the configured class. tel: and sms: links go to the dialer or messaging app after the matching
 * permission, and all other URLs go to BridgeWebViewClient. When a page finishes, two page-side
 * JavaScript hooks are called after a short delay. A screen opened this way can return a
 * popHandleAction extra, which returnPopList passes back into the page through returnList.
 */
package cn.welravia.jsbridge.webviewclient;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import cn.welravia.common_config.activitycall.ActivityResultCallback;
import cn.welravia.common_config.activitycall.StartActivityForResultHelper;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.BridgeWebViewClient;

import com.blankj.utilcode.util.ToastUtils;

public class JSBridgeWebViewClient extends BridgeWebViewClient {

    public static final String TAG = "JSBridgeWebViewClient";
    private Fragment mFragment;
    /**
     * Activity class started by openNewPager.
     */
    private Class mJumpClass;

    /**
     * Bound to the main looper, so the delayed hook calls run on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected Intent intent;

    private BridgeWebView mWebView;

    public JSBridgeWebViewClient(BridgeWebView webView, Fragment mFragment, Class clazz) {
        super(webView);
        this.mFragment = mFragment;
        this.mJumpClass = clazz;
        this.mWebView = webView;
    }


    public void setIntent(Intent intent){
        this.intent = intent;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String finalUrlTel) {
        XLogUtils.print("XWebViewLog", "JSBridgeWebViewClient.shouldOverrideUrlLoading url :" + finalUrlTel);

        // Checked first, so any URL containing this text anywhere, even a tel: or sms: one, opens
        // a new page.
        if (finalUrlTel.contains("openNewPager")) {
            openNewPager(finalUrlTel);
            return true;
        }

        if (finalUrlTel.startsWith("tel:")) {
            // The length counts the "tel:" prefix: "tel:1234567" (11 chars) passes, while
            // "tel:123456" (10) shows the format toast. Returning true in both cases keeps the
            // WebView from loading the URL itself.
            if (finalUrlTel.length() > 10) {
                PermissionManagerUtil.requestCallPhone(mFragment.getActivity(), new LoopPermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(finalUrlTel));
                        mFragment.startActivity(intent);
                    }
                });
            } else {
                showToast("电话号码格式错误！");
            }
            return true;
        }

        if (finalUrlTel.startsWith("sms:")) {
            // Same length rule as tel:, so "sms:1234567" passes; the same error text is shown.
            if (finalUrlTel.length() > 10) {

                PermissionManagerUtil.requestSendSMS(mFragment.getActivity(), new LoopPermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrlTel));
                        mFragment.startActivity(intent);
                    }
                });

            } else {
                showToast("电话号码格式错误！");
            }
            return true;
        }

        return super.shouldOverrideUrlLoading(view, finalUrlTel);

    }

    protected void showToast(String msg) {
        // Skips the toast when the fragment is detached or its activity is finishing.
        if (mFragment.getActivity() != null && !mFragment.getActivity().isFinishing()) {
            TipsToast.makeErrorTips(mFragment.getActivity(), msg);
        }
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (handler != null) {
            // The hooks run 100 ms after the base handling; each is wrapped separately so a
            // failure in the first still lets the second run.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {


                    try {
                        mWebView.loadUrl("javascript:browserRefresh()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        mWebView.loadUrl("javascript:onPageFinished()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        }
    }


    protected void openNewPager(String url){
        // Defaults backToCurrentPage to true.
        openNewPager(url, true);
    }
    protected void openNewPager(String url, boolean backToCurrentPage){
        Intent intent = new Intent(mFragment.getActivity(), mJumpClass);
        // The URL is stored under both "key_browser_url" and "url", and the flag under
        // "openNewPager", for the started screen to read.
        intent.putExtra("key_browser_url", url);
        intent.putExtra("openNewPager", backToCurrentPage);
        intent.putExtra("url", url);
        StartActivityForResultHelper.startActivityForResult(mFragment.getActivity(), intent, new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent intent) {
                // Any result code is accepted; only a non-empty popHandleAction extra triggers
                // returnList in the page.
                if (intent != null) {
                    String popHandleAction = intent.getStringExtra("popHandleAction");
                    if (!TextUtils.isEmpty(popHandleAction)) {
                        returnPopList(popHandleAction);
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                ToastUtils.showShort(errorMessage);
            }
        });
    }

    public void returnPopList(String popHandleAction) {
        // 转义后作为 JS 字符串字面量传入，避免脚本注入
        String escaped = popHandleAction.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        String method = "javascript:returnList('" + escaped + "')";
        loadUrl(method);
    }

    private void loadUrl(String url) {
        XLogUtils.print("XWebViewLog", "startLoadUrl url:" + url);
        // Logs every call but loads only when the bridge view exists.
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

}
