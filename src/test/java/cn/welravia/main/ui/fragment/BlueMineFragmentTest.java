/*
 * Logs in through GswghMainActivityTest.logIn, opens the 我的 tab and follows its entries with
 * LaunchApp commands, checking the screens, toasts, stored preferences and the stub server's
 * users.json. Tests that change a user on the server save users.json first and write it back in
 * finally, since the server is shared by all tests. The last test removes the fragment while a
 * version check is still in flight and checks that the late answer opens no dialog.
 */
package cn.welravia.main.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.welravia.browser.BrowserActivity;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.login.activity.CenterPasswordActivity;
import cn.welravia.login.activity.LoginActivity;
import cn.welravia.main.R;
import cn.welravia.main.ui.activity.GswghMainActivity;
import cn.welravia.main.ui.activity.GswghMainActivityTest;
import cn.welravia.person_center.activity.AboutUsActivity;
import cn.welravia.person_center.activity.PersonCenterActivity;
import cn.welravia.pls.run.AppRunner;
import cn.welravia.pls.run.LaunchApp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import server.StubServer;

/** The "我的" tab: the logged-in user, personal info, password, privacy, cache, about, logout. */
@RunWith(AppRunner.class)
public class BlueMineFragmentTest {

    /**
     * Parses users.json anew on each call, so it shows what the server holds at that moment;
     * returns the first entry whose userName matches, or null when none does.
     */
    private static JsonObject user(StubServer server, String userName) throws Exception {
        for (JsonElement e : JsonParser.parseString(server.readData("users.json")).getAsJsonArray()) {
            if (userName.equals(e.getAsJsonObject().get("userName").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Looks the id up in the current activity only, so a field inside a dialog is not found here.
     */
    private static String text(LaunchApp device, int id) {
        return ((TextView) device.currentActivity().findViewById(id)).getText().toString();
    }

    /**
     * The tab shows the logged-in account's name and organisation; a name edited in personal info
     * must reach the screen, the server's record and the locally stored partyName.
     */
    @Test
    public void mineShowsTheUserAndEditsTheName() throws Exception {
        StubServer server = AppRunner.server();
        String shipped = server.readData("users.json");
        try {
            LaunchApp device = GswghMainActivityTest.logIn("wgy01", "Grid#2024a");
            device.command("tap 我的");
            assertEquals("张明", text(device, R.id.tv_name));
            assertEquals("雁南社区", text(device, R.id.tv_org));

            device.command("tap 个人信息");
            assertEquals(PersonCenterActivity.class, device.currentActivity().getClass());
            assertEquals("雁南社区", text(device, R.id.pc_grid));
            device.command("click nameLayout");
            assertTrue(device.describe(device.openDialog()).contains("姓名"));
            // The type command searches the open dialog before the activity, so this writes into
            // the dialog's field.
            device.command("type tip 张明远");
            device.command("click btn_sure");
            assertEquals("修改成功", device.lastToast());
            assertEquals("张明远", text(device, R.id.pc_name));
            // Checks the server's copy as well as the screen, so a change that only updated the
            // view would fail here.
            assertEquals("张明远", user(server, "wgy01").get("partyName").getAsString());
            assertEquals("张明远", AppContextUtil.getValue(device.currentActivity(), "partyName"));
            assertTrue(device.errors.isEmpty());
        } finally {
            server.writeData("users.json", shipped);
        }
    }

    /**
     * A wrong current password is refused and the screen stays; the right one changes the
     * password, and after logging out only the new password gets past the log-in screen.
     */
    @Test
    public void passwordChangeLogsInWithTheNewOne() throws Exception {
        StubServer server = AppRunner.server();
        String shipped = server.readData("users.json");
        try {
            LaunchApp device = GswghMainActivityTest.logIn("wgy01", "Grid#2024a");
            device.command("tap 我的");
            device.command("tap 账户与安全");
            assertEquals(CenterPasswordActivity.class, device.currentActivity().getClass());
            device.command("type oldPassword Grid#2024x");
            device.command("type password Ws9#kT2pq");
            device.command("type repassword Ws9#kT2pq");
            device.command("click button1");
            assertEquals("您输入的当前密码不正确！", device.lastToast());
            assertEquals(CenterPasswordActivity.class, device.currentActivity().getClass());

            // Only oldPassword is typed again: the new and repeated passwords from the refused
            // attempt are still in their fields, because that screen stayed open.
            device.command("type oldPassword Grid#2024a");
            device.command("click button1");
            assertEquals("密码重置成功", device.lastToast());
            assertEquals(GswghMainActivity.class, device.currentActivity().getClass());

            // next time: log out, then the old password is refused and the new one logs in
            device.command("tap 我的");
            device.command("click rl_logout");
            device.command("dialog 确认");
            assertEquals(LoginActivity.class, device.currentActivity().getClass());
            device.command("type userName wgy01");
            device.command("type password Grid#2024a");
            device.command("click btnLogin");
            // The old password no longer logs in, so the app stays on the log-in screen.
            assertEquals(LoginActivity.class, device.currentActivity().getClass());
            device.command("type password Ws9#kT2pq");
            device.command("click btnLogin");
            // The class name is the failure message, so a failure shows where the app landed; any
            // screen other than log-in passes.
            assertTrue(device.currentActivity().getClass().getName(),
                    device.currentActivity().getClass() != LoginActivity.class);
            assertTrue(device.errors.isEmpty());
        } finally {
            server.writeData("users.json", shipped);
        }
    }

    /**
     * Walks the privacy, cache, about and logout entries of the tab in one login.
     */
    @Test
    public void privacyCacheAboutAndLogout() throws Exception {
        LaunchApp device = GswghMainActivityTest.logIn("wgy01", "Grid#2024a");
        device.command("tap 我的");

        device.command("tap 隐私政策");
        assertEquals(BrowserActivity.class, device.currentActivity().getClass());
        Intent web = device.currentActivity().getIntent();
        assertEquals("隐私条款", web.getStringExtra("key_browser_title"));
        assertTrue(web.getStringExtra("key_browser_url").contains("termsFile/index.json?type=wangge"));
        device.command("back");

        File cached = new File(device.currentActivity().getCacheDir(), "page.tmp");
        // createNewFile returns false if the file already exists, so this also requires that no
        // earlier run left it behind.
        assertTrue(cached.createNewFile());
        device.command("tap 清理缓存");
        device.command("dialog 确定");
        assertEquals("清除缓存成功", device.lastToast());
        assertTrue(!cached.exists());

        device.command("tap 关于我们");
        assertEquals(AboutUsActivity.class, device.currentActivity().getClass());
        assertTrue(text(device, R.id.ver_name).startsWith("当前版本:"));
        device.command("back");

        device.command("click rl_logout");
        assertTrue(device.describe(device.openDialog()).contains("确定要退出吗？"));
        device.command("dialog 确认");
        // Logout calls System.exit once; LaunchApp counts it instead of ending the JVM and carries
        // on with what the app started before, which must be the log-in screen.
        assertEquals(1, device.exits);
        assertNotNull(device.currentActivity());
        assertEquals(LoginActivity.class, device.currentActivity().getClass());
        // Logout empties the token but keeps the user name in the stored preferences.
        assertEquals("", AppContextUtil.getValue(device.currentActivity(), "tokenKey"));
        assertEquals("wgy01", AppContextUtil.getValue(device.currentActivity(), "userName"));
        assertTrue(device.errors.isEmpty());
    }

    @Test
    public void versionAnswerAfterTheTabIsGoneShowsNothing() throws Exception {
        LaunchApp device = GswghMainActivityTest.logIn("wgy01", "Grid#2024a");
        device.command("tap 我的");
        // Finds the tab's fragment instance by its type among the activity's fragments.
        FragmentManager fragments = ((FragmentActivity) device.currentActivity()).getSupportFragmentManager();
        Fragment mine = null;
        for (Fragment f : fragments.getFragments()) {
            if (f instanceof BlueMineFragment) mine = f;
        }
        device.tapOnly("版本更新");          // the check is sent; its answer waits for the main thread
        // commitNow removes the fragment at once, before any queued main-looper message is
        // handled.
        fragments.beginTransaction().remove(mine).commitNow();
        for (int i = 0; i < 100 && device.openDialog() != null; i++) {   // "版本检测中..." until the answer
            Thread.sleep(50);
            // The 50 ms sleep gives the background reply real time to arrive and idleMainLooper
            // delivers what it posted; at most 100 rounds, about 5 s, are tried.
            ShadowLooper.idleMainLooper();
        }
        // Fails if a dialog is still open after the 100 rounds.
        assertNull(device.openDialog());
    }
}
