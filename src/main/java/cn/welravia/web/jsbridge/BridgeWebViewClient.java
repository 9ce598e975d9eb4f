/*
 * Keeps the BridgeWebView passed at construction and forwards to it, not to the view WebView hands
 * in, so it must be set on that same view.
 */
package cn.welravia.web.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 配合 BridgeWebView 的 WebViewClient：
 * 页面加载完后注入桥脚本；拦截桥的 yy:// 通知地址，取走页面排队的消息。
 * 子类覆盖这两个方法时要调用 super。
 */
public class BridgeWebViewClient extends WebViewClient {

    private BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BridgeWebView.SCHEME)) {
            if (url.startsWith(BridgeWebView.QUEUE_URL)) {
                webView.flushMessageQueue();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after super on every finished load; the bridge itself sends its queued startup
        // messages only the first time.
        webView.onPageFinished();
    }
}
