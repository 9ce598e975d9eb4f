package cn.welravia.pls.run;

import android.webkit.ValueCallback;
import android.webkit.WebView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's WebView keeps only the last script it was given. This shadow also keeps every one, in order,
 * until LaunchApp takes them: what the app sent to its pages (evaluateJavascript, javascript: loads), printed
 * after every command. Registered in src/test/resources/robolectric.properties (shadows=).
 */
@Implements(WebView.class)
public class ShadowPageWebView extends org.robolectric.shadows.ShadowWebView {
    /**
     * One list for every WebView in the process, oldest first; touched only through the
     * synchronized methods below.
     */
    private static final List<String> SENT = new ArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        // Call super first so the stock shadow still records its last script as before.
        super.evaluateJavascript(script, callback);
        sent(script);
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        // Only javascript: URLs count as scripts sent to a page; ordinary navigations and null
        // URLs are not recorded.
        if (url != null && url.startsWith("javascript:")) sent("loadUrl " + url);
    }

    private static synchronized void sent(String what) {
        SENT.add(what);
    }

    /** What the app sent to any page since the last call, oldest first. */
    static synchronized List<String> takeSent() {
        // Copy before clearing so the returned list stays intact when later scripts arrive.
        List<String> sent = new ArrayList<>(SENT);
        SENT.clear();
        return sent;
    }
}
