/*
 * Drives the app's start-up through LaunchApp against the shared stub server and checks where the
 * version check leads: straight to log-in, to an update dialog, or past the check on the VPN
 * network type. Each test that changes the server's versions.json reads the shipped content first
 * and writes it back in finally, because the server outlives a single test. The VPN test also
 * restores the static network type and clears the NetWorkTypeManager instance again.
 */
package cn.welravia.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.welravia.business_adapter.network.NetWorkTypeManager;
import cn.welravia.common_config.GlobalParams;
import cn.welravia.pls.run.AppRunner;
import cn.welravia.pls.run.LaunchApp;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.StubServer;

/** Start-up: the splash checks the version against the server, then leads to the log-in screen. */
@RunWith(AppRunner.class)
public class WelcomeActivityTest {

    /** Lists release 103 beside the installed 102; below minVersionCode the update is forced. */
    private static void offer103(StubServer server, int minVersionCode) throws Exception {
        // The list is keyed by the package id and holds only this one release, so any releases the
        // shipped file listed for that id are gone until the test restores it.
        server.writeData("versions.json", "{\"cn.welravia.pls.gswgh\":[{\"versionCode\":103,\"appName\":\"网格E通\","
                + "\"description\":\"新版本\",\"minVersionCode\":" + minVersionCode
                + ",\"apk\":\"gswgh-103.apk\",\"qrCode\":\"\",\"increments\":[]}]}");
        // The release names this apk file, so the server is given a file of that name to serve.
        server.writeData("gswgh-103.apk", "apk 103");
    }

    /**
     * With the shipped versions.json, boot ends on the log-in screen with no dialog open and
     * nothing thrown.
     */
    @Test
    public void sameVersionGoesStraightToLogin() throws Exception {
        LaunchApp device = new LaunchApp();
        device.boot();
        assertTrue(device.errors.isEmpty());
        assertNull(device.openDialog());
        assertEquals(LoginActivity.class, device.currentActivity().getClass());
    }

    /**
     * With minVersionCode 100, boot stops on the welcome screen with the update dialog, and
     * choosing 退出 in it still leads on to log-in.
     */
    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        StubServer server = AppRunner.server();
        String shipped = server.readData("versions.json");
        try {
            offer103(server, 100);
            LaunchApp device = new LaunchApp();
            device.boot();
            assertEquals(WelcomeActivity.class, device.currentActivity().getClass());
            Dialog dialog = device.openDialog();
            assertNotNull(dialog);
            String shown = device.describe(dialog);
            assertTrue(shown, shown.contains("升级提示") && shown.contains("发现新版本，是否立即升级？"));

            // Presses the dialog button whose text is exactly 退出, then lets the app settle so the
            // next assertion sees where it went.
            device.command("dialog 退出");
            assertEquals(LoginActivity.class, device.currentActivity().getClass());
        } finally {
            server.writeData("versions.json", shipped);
        }
    }

    /**
     * Even with minVersionCode 103 no dialog appears when the network type is the VPN one.
     */
    @Test
    public void vpnNetworkSkipsTheVersionCheck() throws Exception {
        StubServer server = AppRunner.server();
        String shipped = server.readData("versions.json");
        Field manager = NetWorkTypeManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        try {
            offer103(server, 103);
            GlobalParams.NET_WORK_TYPE = "SANG_VPN";     // a build for the VPN tunnel
            // Clearing the static instance drops any NetWorkTypeManager made under the earlier
            // network type before the app boots.
            manager.set(null, null);
            LaunchApp device = new LaunchApp();
            device.boot();
            assertNull(device.openDialog());
            assertEquals(LoginActivity.class, device.currentActivity().getClass());
        } finally {
            GlobalParams.NET_WORK_TYPE = "NORMAL";
            // Cleared again after NORMAL is restored, so later tests get no manager made under the
            // VPN type.
            manager.set(null, null);
            server.writeData("versions.json", shipped);
        }
    }
}
