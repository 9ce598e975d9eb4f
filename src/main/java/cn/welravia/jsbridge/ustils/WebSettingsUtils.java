/*
 * Static helpers that tighten a WebView before use: one turns off file-scheme access in its
 * WebSettings, and the other removes a fixed set of named JavaScript interfaces from the WebView.
 * Each does nothing when given null, and they can be called in either order.
 */
package cn.welravia.jsbridge.ustils;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebSettingsUtils {

    /**
     *  如下是关闭可能存在的高危漏洞而设
     * @param webSettings
     */

    public static void setWebAllowFileAccess(WebSettings webSettings){
        if(webSettings != null){
            webSettings.setAllowFileAccess(false);
            // 禁用访问任意的本地存储文件
            webSettings.setAllowFileAccessFromFileURLs(false);
            // 禁用跨源设置
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    public static void removeJavascriptInterfaces(WebView webView){
        if (webView != null) {
            // 禁止Searchbox接口
            webView.removeJavascriptInterface("searchBoxJavaBridge_");

            // 删除潜在危险的系统API
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }
}
