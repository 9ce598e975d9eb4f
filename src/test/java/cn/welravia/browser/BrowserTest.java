/*
 * Drives the full app through LaunchApp commands, starting each test from a fresh boot through
 * loggedIn() or inBrowser(). Page calls are sent with the "js" command. The answers are read back
 * from the last script the bridge handed to evaluateJavascript, as Robolectric records it. Since
 * only the last script is kept, a test shows "no answer" by comparing with an earlier value. Reply
 * numbering follows every js command in the test, in order.
 */
package cn.welravia.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.main.ui.activity.GswghMainActivity;
import cn.welravia.router_export.rxBus.GsEventBusData;
import cn.welravia.common_config.utils.RxBus;
import cn.welravia.pls.run.AppRunner;
import cn.welravia.pls.run.LaunchApp;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * In-app browser and the JS bridge: the dialog and full-screen browsers, the main screen's web tab, the
 * page's calls to the app (the launcher's js command stands in for the page's bridge script) and the bridge's rules.
 */
@RunWith(AppRunner.class)
public class BrowserTest {

    /** Logs wgy01 in: the main screen opens and the privacy notice comes up in the dialog browser. */
    private static LaunchApp loggedIn() throws Exception {
        // Boots the app and fills the two login fields before pressing the login button.
        LaunchApp device = new LaunchApp();
        device.boot();
        device.command("type userName wgy01");
        device.command("type password Grid#2024a");
        device.command("click btnLogin");
        return device;
    }

    /** From the main screen's 工作台 tab, the menu entry 待办事件 opens in BrowserActivity. */
    private static LaunchApp inBrowser() throws Exception {
        LaunchApp device = loggedIn();
        // Confirming the privacy notice leaves the main screen as the current activity.
        device.command("click btn_sure");
        Activity main = device.currentActivity();
        // Child 0 of tl_home is the strip holding the tab views, and its child 1 is the second
        // tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(cn.welravia.main.R.id.tl_home)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        device.command("wait 100");
        // The entry is found by its exact visible text, not by an id.
        tap(shownText(main, "待办事件"));
        device.command("wait 100");
        assertEquals(BrowserActivity.class, device.currentActivity().getClass());
        return device;
    }

    /**
     * Searches the whole decor view tree depth-first for a shown TextView whose text matches
     * exactly. It fails the test when there is none and returns the first match.
     */
    private static View shownText(Activity a, String text) {
        List<View> hits = new ArrayList<>();
        collect(a.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
                && text.contentEquals(((TextView) v).getText()), hits);
        assertFalse("no text " + text, hits.isEmpty());
        return hits.get(0);
    }

    /**
     * Climbs from the view to its first clickable ancestor. If an AdapterView is met first, the
     * row is clicked with performItemClick so the list's item listener fires.
     */
    private static void tap(View v) {
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int pos = list.getPositionForView(target);
                list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
                return;
            }
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /**
     * Pre-order walk: each view is tested before its children, so parents come first in the
     * result.
     */
    private static void collect(View v, java.util.function.Predicate<View> test, List<View> into) {
        if (test.test(v)) into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), test, into);
        }
    }

    private static TextView title(LaunchApp device) {
        return device.currentActivity().findViewById(R.id.top_title);
    }

    /** What the bridge last sent to the page. */
    private static String sent(LaunchApp device) {
        // Robolectric's ShadowWebView keeps only the last script passed to evaluateJavascript.
        return shadowOf(device.bridgeWebView()).getLastEvaluatedJavascript();
    }

    /** The reply the page gets to its call number n of the js command (callback id cb_n_...). */
    private static String reply(LaunchApp device, int n) {
        // For example, after the third js command, a reply must begin with {"responseId":"cb_3_…;
        // the prefix also checks that it is the whole reply call.
        String js = sent(device);
        assertNotNull("no reply", js);
        assertTrue(js, js.startsWith("WebViewJavascriptBridge._handleMessageFromNative({\"responseId\":\"cb_" + n + "_"));
        return js;
    }

    // ------------------------------------------------------------------------------------- jobs

    @Test
    public void dialogBrowserShowsThePrivacyNoticeAndClosesOnSure() throws Exception {
        LaunchApp device = loggedIn();
        // After login the dialog-style browser, not the main screen, is in front.
        assertEquals(BrowserDialogActivity.class, device.currentActivity().getClass());
        assertEquals("保密协议", title(device).getText().toString());
        String url = LaunchApp.pageUrl(device.bridgeWebView());
        assertTrue(url, url.contains("/gbp/wap/login/appCommonInfoOpen/getPrivatePolicy.jhtml"));

        device.command("click btn_sure");
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        assertTrue(device.errors.isEmpty());
    }

    @Test
    public void menuPageOpensInTheBrowserWithPublicParamsAndCloses() throws Exception {
        LaunchApp device = inBrowser();
        Activity browser = device.currentActivity();
        // The token saved at login must appear unchanged in the page URL.
        String token = AppContextUtil.getValue(browser, "tokenKey");
        String url = LaunchApp.pageUrl(device.bridgeWebView());
        assertTrue(url, url.contains("zhsq/wap/event/custom/index.jhtml?eventType=todo"));
        assertTrue(url, url.contains("userName=wgy01") && url.contains("userOrgCode=620102001001")
                && url.contains("tokenKey=" + token));
        assertEquals("待办事件", title(device).getText().toString());

        device.command("click top_left");      // back: no web history, so the close flow finishes the page
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        assertTrue(device.errors.isEmpty());
    }

    @Test
    public void webTabOfTheMainScreenLoadsItsUrlWithPublicParams() throws Exception {
        // Confirming the notice opens the main screen, whose web tab holds the bridge web view.
        LaunchApp device = loggedIn();
        device.command("click btn_sure");
        String token = AppContextUtil.getValue(device.currentActivity(), "tokenKey");
        String url = LaunchApp.pageUrl(device.bridgeWebView());
        assertTrue(url, url.contains("/zhsq/wap/mobile/index.jhtml?"));
        // Only the presence of position= is checked, since its value depends on location.
        assertTrue(url, url.contains("userName=wgy01") && url.contains("tokenKey=" + token) && url.contains("position="));
    }

    @Test
    public void handlersAnswerThePage() throws Exception {
        LaunchApp device = inBrowser();
        device.command("js getVersionInfo");
        // responseData is a string holding JSON text, so each quote appears escaped once in the
        // script; in Java source that is \\\".
        assertTrue(reply(device, 1).contains("\"responseData\":\"{\\\"versionName\\\":\\\"sqxxh-pls-pags_v1.0.2\\\",\\\"versionCode\\\":102}\""));
        device.command("js getVersionType");
        assertTrue(reply(device, 2).contains("\"responseData\":\"{\\\"versionType\\\":\\\"sqxxh-pls-pags\\\"}\""));
        device.command("js getTokenKey");
        assertTrue(reply(device, 3).contains("\"responseData\":\"" + AppContextUtil.getValue(device.currentActivity(), "tokenKey") + "\""));
        // This is call 4, which is not checked itself; call 5 reads back the value it set.
        device.command("js setRefreshEnabled {\"enabled\":true}");
        device.command("js getRefreshEnabled");
        assertTrue(reply(device, 5).contains("\"responseData\":\"true\""));
        device.command("js getAppId");
        // getAppId answers with a nested JSON object; only its status "0" is checked.
        assertTrue(reply(device, 6).contains("\\\"status\\\":\\\"0\\\""));

        device.command("js setTitleText {\"titleText\":\"新标题\"}");
        assertEquals("新标题", title(device).getText().toString());
        device.command("js showBackButton {\"isShow\":false}");
        assertFalse(device.currentActivity().findViewById(R.id.top_left).isShown());
        device.command("js setTitleBarVisibility {\"visibility\":false}");
        assertFalse(title(device).isShown());

        List<Object> posted = new ArrayList<>();
        // Subscribes before the call so the post is caught; dispose in finally keeps the
        // subscription from outliving the test.
        Disposable d = RxBus.INSTANCE.tObservable(GsEventBusData.class).subscribe(posted::add);
        try {
            device.command("js gsEventBus {\"busType\":\"refresh\"}");
        } finally {
            d.dispose();
        }
        // Exactly one event must arrive, carrying the page's busType.
        assertEquals(1, posted.size());
        assertEquals("refresh", ((GsEventBusData) posted.get(0)).getBusType());
        assertTrue(device.errors.isEmpty());
    }

    @Test
    public void pageClosesThroughTheBridge() throws Exception {
        LaunchApp device = inBrowser();
        // hookClose: the close asks first; 确定 answers the page "sure" and the page stays
        device.command("js hookClose {\"message\":\"放弃编辑？\"}");
        device.command("js closeWebview");
        // closeWebview is call 2; the confirmation dialog opens instead of closing the page.
        Dialog dialog = device.openDialog();
        assertNotNull(dialog);
        assertTrue(device.describe(dialog), device.describe(dialog).contains("放弃编辑？"));
        device.command("dialog 确定");
        // The answer goes to call 1, the callback stored by hookClose, not to closeWebview.
        assertTrue(reply(device, 1).contains("\"responseData\":\"sure\""));
        assertEquals(BrowserActivity.class, device.currentActivity().getClass());

        // handleAction with isClose: the page closes and hands its action back
        Activity browser = device.currentActivity();
        device.command("js handleAction {\"action\":\"refreshList\",\"isClose\":true}");
        assertTrue(browser.isFinishing() || browser.isDestroyed());
        // The closing page hands its action back as a result intent, which the caller can read.
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals("refreshList", shadowOf(browser).getResultIntent().getStringExtra("popHandleAction"));
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        assertTrue(device.errors.isEmpty());
    }

    // ------------------------------------------------------------------------ the bridge's rules

    @Test
    public void unknownHandlerBadJsonAndNoCallbackIdGetNoAnswer() throws Exception {
        LaunchApp device = inBrowser();
        device.command("js getVersionInfo");
        // Baseline: any later script would replace this value, so equality means nothing new was
        // sent.
        String before = reply(device, 1);
        device.command("js noSuchHandler {}");
        assertEquals(before, sent(device));
        device.command("js setTitleText not-json");      // the handler's parse error is caught
        assertEquals("待办事件", title(device).getText().toString());
        // Bad JSON makes this handler send no reply at all.
        device.command("js setRefreshEnabled not-json");
        assertEquals(before, sent(device));
        device.bridgeWebView().handleMessage("{\"handlerName\":\"getVersionInfo\"}");   // no callback id: no reply
        assertEquals(before, sent(device));
        // a message without a handler name (the page's send) goes to the DefaultHandler: an empty reply
        device.bridgeWebView().handleMessage("{\"data\":\"x\",\"callbackId\":\"cb_send\"}");
        // The page's own id is echoed, and the null answer leaves out responseData.
        assertEquals("WebViewJavascriptBridge._handleMessageFromNative({\"responseId\":\"cb_send\"});", sent(device));
        assertEquals(BrowserActivity.class, device.currentActivity().getClass());
        assertTrue(device.errors.isEmpty());
    }

    @Test
    public void backKeyIsHandedToThePageThatAskedForIt() throws Exception {
        LaunchApp device = inBrowser();
        // Asking for the back key stores this call's callback, which is call 1.
        device.command("js setBackButtonFirst {\"isListenerBack\":true}");
        device.command("back");
        // the app calls the page back on the stored callback (no data) instead of closing
        assertEquals("WebViewJavascriptBridge._handleMessageFromNative({\"responseId\":\"cb_1_"
                + sent(device).split("cb_1_")[1].split("\"")[0] + "\"});", sent(device));
        assertEquals(BrowserActivity.class, device.currentActivity().getClass());

        // Switching the listener off again lets the back key close the page.
        device.command("js setBackButtonFirst {\"isListenerBack\":false}");
        device.command("back");
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        assertTrue(device.errors.isEmpty());
    }
}
