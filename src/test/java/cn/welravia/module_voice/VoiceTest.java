/*
 * Drives both voice paths through the bridge of the main screen's BridgeWebView: a "js" command
 * hands the handler message to the bridge, the recogniser dialog opens, text typed into its input
 * field plays the recognised words, and button1 confirms. One test checks the H5 page a spoken
 * command opens, the other checks that the words reach the page.
 */
package cn.welravia.module_voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.welravia.browser.BrowserActivity;
import cn.welravia.main.ui.activity.GswghMainActivity;
import cn.welravia.pls.run.AppRunner;
import cn.welravia.pls.run.LaunchApp;

import com.iflytek.cloud.ui.RecognizerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Voice: a spoken command opens the H5 page it names (gsEventBus "iflytekTTS"), and a
 * page's voice input (handler voiceRecognition) gets the recognised words back.
 */
@RunWith(AppRunner.class)
public class VoiceTest {

    /**
     * Fails at once if log-in did not end on GswghMainActivity, so later failures point at the
     * voice code.
     */
    private static LaunchApp mainScreen() throws Exception {
        LaunchApp device = LaunchApp.loggedIn("wgy01", "Grid#2024a");
        assertEquals(GswghMainActivity.class, device.currentActivity().getClass());
        return device;
    }

    @Test
    public void voiceCommandOpensTheNamedPage() throws Exception {
        LaunchApp device = mainScreen();
        device.command("js gsEventBus {\"busType\":\"iflytekTTS\"}");
        assertTrue(device.openDialog() instanceof RecognizerDialog);

        // find() looks in the open dialog first, so "input" and "button1" are views of the
        // RecognizerDialog.
        device.command("type input 查询人口赵强");
        device.command("click button1");

        assertTrue(device.errors.isEmpty());
        assertNull(device.openDialog());
        assertEquals(BrowserActivity.class, device.currentActivity().getClass());
        // started records every intent in order, services included; the last one must be the
        // browser's intent for the checks below to hold.
        Intent page = device.started.get(device.started.size() - 1);
        assertEquals("人口管理", page.getStringExtra("key_browser_title"));
        String url = page.getStringExtra("key_browser_url");
        // The query value is percent-encoded in the URL, and the user name comes from the
        // logged-in account.
        assertTrue(url, url.contains("/wap/cirs/list.jhtml?q=%E8%B5%B5%E5%BC%BA&userName=wgy01"));
        assertEquals("query", page.getStringExtra("action"));
    }

    @Test
    public void voiceInputGoesBackToThePage() throws Exception {
        LaunchApp device = mainScreen();
        device.command("js voiceRecognition {}");
        assertTrue(device.openDialog() instanceof RecognizerDialog);

        device.command("type input 今天走访了三户");
        device.command("click button1");

        assertTrue(device.errors.isEmpty());
        assertNull(device.openDialog());
        // The reply to the page goes through the WebView's evaluateJavascript, so the last
        // evaluated script must carry the typed words.
        String reply = shadowOf(device.bridgeWebView()).getLastEvaluatedJavascript();
        assertTrue(reply, reply.contains("今天走访了三户"));
    }
}
