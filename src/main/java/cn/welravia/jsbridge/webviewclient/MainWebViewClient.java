/*
 * Adds an optional page-finished listener on top of JSBridgeWebViewClient; URL handling and SSL
 * errors go straight to the base class. The listener runs right after the base onPageFinished
 * returns, so it fires before the base class's delayed JavaScript hooks.
 */
package cn.welravia.jsbridge.webviewclient;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;


import cn.welravia.jsbridge.fragment.FragmentBrowser;
import cn.welravia.web.jsbridge.BridgeWebView;

public class MainWebViewClient extends JSBridgeWebViewClient {

    public interface OnPageStateListener{
        void onPageFinished(WebView view, String url);
    }
    private OnPageStateListener listenerPage;
    public MainWebViewClient(BridgeWebView webView, FragmentBrowser fragment, Class clazz) {
        super(webView, fragment, clazz);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(listenerPage != null){
            listenerPage.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }


    /**
     * A null argument is ignored, so once set, the listener cannot be cleared through this method.
     */
    public void setOnPageStateListener(OnPageStateListener et){
        if(et != null)
            this.listenerPage = et;
    }

}
