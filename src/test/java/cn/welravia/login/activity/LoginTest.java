/*
 * Drives the log-in screens through LaunchApp against the stub server, typing and clicking as a
 * user would. It then checks the saved preferences, the recorded intents, the toasts and the open
 * dialogs. Each test boots a fresh device. Tests that change server data, by swapping the login
 * endpoint or writing users.json or sms.json, save the old value first and restore it in a finally
 * block, so later tests see the same data. SMS codes are read back from the server's sms.json.
 * Preferences persist across boots within a test, which lets the pattern tests start the app a
 * second time and land on the pattern screen.
 */
package cn.welravia.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.MD5;
import cn.welravia.login.R;
import cn.welravia.main.ui.activity.GswghMainActivity;
import cn.welravia.pls.run.AppRunner;
import cn.welravia.pls.run.LaunchApp;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Endpoint;
import server.StubServer;

/**
 * Log-in (GSWGH build), from the launcher start as a user drives it: password, gesture pattern, SMS code,
 * forgotten password, organisation and position choice, up to the main screen.
 */
@RunWith(AppRunner.class)
public class LoginTest {
    /**
     * Path of the log-in endpoint; the result-code test swaps in a stub here and puts the original
     * back afterwards.
     */
    private static final String LOGIN = "zhsq/v4/index/login.json";
    /** Gesture patterns as finger paths over the 3x3 points: 0-1-2-4 and 0-3-6-7. */
    private static final String PATTERN = "0.17,0.17 0.5,0.17 0.83,0.17 0.5,0.5";
    /**
     * Coordinates are fractions of the view's width and height, with 0.17, 0.5 and 0.83 being the
     * centres of the three columns and rows; this path shares only point 0 with PATTERN.
     */
    private static final String OTHER_PATTERN = "0.17,0.17 0.17,0.5 0.17,0.83 0.5,0.83";

    /**
     * Same application context the app writes its preferences through, so the assertions read
     * exactly what log-in saved.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * With no saved log-in the app starts at LoginActivity; the check fails fast if leftover
     * preferences open the pattern screen instead.
     */
    private static LaunchApp boot() throws Exception {
        LaunchApp device = new LaunchApp();
        device.boot();
        assertEquals(LoginActivity.class, device.currentActivity().getClass());
        return device;
    }

    private static void logIn(LaunchApp device, String userName, String password) throws Exception {
        device.command("type userName " + userName);
        device.command("type password " + password);
        device.command("click btnLogin");
    }

    /**
     * Searches every recorded intent rather than the current activity, since the main screen may
     * already be covered or the log-in screen still finishing; intents without a component are
     * skipped.
     */
    private static boolean mainScreenOpened(LaunchApp device) {
        for (Intent intent : device.started) {
            if (intent.getComponent() != null
                    && GswghMainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The last SMS code the server sent to this mobile (sms.json is the phone's inbox). */
    private static String smsCode(String mobile) throws Exception {
        // The file is re-read on each call, so the code from the latest send is returned; if
        // nothing was sent to that mobile, getAsJsonObject yields null and the next call throws.
        JsonObject sms = JsonParser.parseString(AppRunner.server().readData("sms.json")).getAsJsonObject();
        return sms.getAsJsonObject(mobile).get("code").getAsString();
    }

    @Test
    public void passwordLogInOpensTheMainScreen() throws Exception {
        LaunchApp device = boot();
        Activity login = device.currentActivity();
        logIn(device, "wgy01", "Grid#2024a");

        assertTrue(mainScreenOpened(device));
        // The log-in screen must finish once the main screen opens.
        assertTrue(login.isFinishing());
        assertEquals("620102001001", AppContextUtil.getValue(app, "userOrgCode"));
        assertEquals("雁南社区", AppContextUtil.getValue(app, "userOrgName"));
        assertEquals("网格员", AppContextUtil.getValue(app, "roleName"));
        // Only checks that some token was saved, because its value comes from the server.
        assertFalse(AppContextUtil.getValue(app, "tokenKey").isEmpty());
        assertTrue(device.errors.isEmpty());
    }

    @Test
    public void emptyFieldsWrongPasswordAndUnknownUserAreRefused() throws Exception {
        LaunchApp device = boot();
        // The empty-field checks come before any request, in order: user name first, then
        // password.
        device.command("click btnLogin");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        device.command("type userName wgy01");
        device.command("click btnLogin");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // A wrong password and an unknown user get the same toast.
        logIn(device, "wgy01", "Grid#2024x");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        logIn(device, "nobody", "Grid#2024a");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        assertEquals(LoginActivity.class, device.currentActivity().getClass());
        assertFalse(mainScreenOpened(device));
        assertTrue(device.errors.isEmpty());
    }

    @Test
    public void resultCodeFailuresOfLoginJsonShowTheirMessages() throws Exception {
        StubServer server = AppRunner.server();
        // One-element arrays let the lambda read the code the loop sets and pass back the IMSI the
        // request carried, because a lambda can capture only effectively final locals.
        final int[] resultCode = {0};
        final String[] imsi = {null};
        Endpoint real = server.register(LOGIN, request -> {
            imsi[0] = request.param("IMSI");
            // status is always 0, so each failure comes only from data.resultCode; desc is filled
            // only for code 7, whose toast is the server's own text.
            return "{\"status\":\"0\",\"desc\":\"" + (resultCode[0] == 7 ? "账号已锁定" : "")
                    + "\",\"data\":{\"resultCode\":" + resultCode[0] + "}}";
        });
        try {
            LaunchApp device = boot();
            // Indexed by result code, and codes 0 to 2 are not tried. Code 6's message is
            // completed below with the IMSI the stub captured, e.g. code 6 expects its fixed text
            // followed by imsi[0].
            String[] expected = {
                    null, null, null,
                    "系统写入数据失败!",
                    "该账号无手机登录权限！",
                    "您的账号已欠费，详情请咨询本地电信!",
                    "账号与手机号不一致或未正确绑定IMSI码,当前IMSI号为:",
                    "账号已锁定"};
            for (int code = 3; code <= 7; code++) {
                resultCode[0] = code;
                logIn(device, "wgy01", "Grid#2024a");
                String message = expected[code] + (code == 6 ? imsi[0] : "");
                assertEquals(message, ShadowToast.getTextOfLatestToast());
            }
            assertEquals(LoginActivity.class, device.currentActivity().getClass());
            assertFalse(mainScreenOpened(device));
            assertTrue(device.errors.isEmpty());
        } finally {
            // Restoring the replaced endpoint keeps this stub from answering later tests' log-ins.
            server.register(LOGIN, real);
        }
    }

    @Test
    public void severalOrganisationsAndPositionsAreChosenInDialogs() throws Exception {
        LaunchApp device = boot();
        // This account has several organisations and positions, so log-in stops at choice dialogs
        // instead of opening the main screen.
        logIn(device, "wgz02", "Grid#2024b");

        Dialog orgs = device.openDialog();
        assertNotNull(orgs);
        String shown = device.describe(orgs);
        // The describe output lists the title first, then the organisations in order.
        assertTrue(shown, shown.contains("\"请选择组织\", \"雁南社区\", \"东岗街道\""));
        device.command("dialog 雁南社区");

        Dialog positions = device.openDialog();
        assertNotNull(positions);
        shown = device.describe(positions);
        assertTrue(shown, shown.contains("\"请选择职位\", \"社区网格长\", \"专职网格员\""));
        // The main screen must stay closed until a position is chosen as well.
        assertFalse(mainScreenOpened(device));
        device.command("dialog 专职网格员");

        assertTrue(mainScreenOpened(device));
        assertEquals("1001", AppContextUtil.getValue(app, "userOrgId"));
        assertEquals("网格员", AppContextUtil.getValue(app, "roleName"));
        assertTrue(device.errors.isEmpty());
    }

    @Test
    public void patternSetAfterPasswordLogInLogsInOnTheNextStart() throws Exception {
        LaunchApp device = boot();
        // Remembering the password is what takes this password log-in to the pattern setup screen.
        device.command("click savePassword");
        logIn(device, "wgy01", "Grid#2024a");
        assertEquals(LoginSetPatternActivity.class, device.currentActivity().getClass());
        device.command("swipe PatternPasswordView_SetPatternPassword " + PATTERN);
        device.command("click Button_SetPatternPassword_Next");
        assertTrue(mainScreenOpened(device));

        // A second device boots against the same saved preferences, so it opens on the pattern
        // screen.
        LaunchApp nextStart = new LaunchApp();
        nextStart.boot();
        assertEquals(LoginPatternActivity.class, nextStart.currentActivity().getClass());
        // Read before drawing, so the comparison below proves that the pattern triggered a real
        // log-in.
        String tokenBefore = AppContextUtil.getValue(app, "tokenKey");
        nextStart.command("swipe PatternPasswordView_PatternLogin " + PATTERN);

        assertTrue(mainScreenOpened(nextStart));
        assertFalse(tokenBefore.equals(AppContextUtil.getValue(app, "tokenKey")));   // logged in anew
        assertTrue(device.errors.isEmpty() && nextStart.errors.isEmpty());
    }

    @Test
    public void wrongPatternIsRefusedAndTheFifthSendsToPasswordLogIn() throws Exception {
        // what a password log-in with "remember password" and a drawn pattern left behind
        AppContextUtil.setBoolean(app, "savePassWord", true);
        AppContextUtil.setValue(app, "userName", "wgy01");
        AppContextUtil.setValue(app, "passWordOld", "Grid#2024a");
        // The password is saved as lowercase MD5 hex, and the pattern as the MD5 of its point
        // indices; 0124 is PATTERN, so OTHER_PATTERN cannot match.
        AppContextUtil.setValue(app, "passWord", new MD5().getMD5ofStr("Grid#2024a").toLowerCase());
        AppContextUtil.setValue(app, "PatternPassword", new MD5().getMD5ofStr("0124"));

        LaunchApp device = new LaunchApp();
        device.boot();
        Activity patternScreen = device.currentActivity();
        assertEquals(LoginPatternActivity.class, patternScreen.getClass());
        // The wrong-pattern messages appear in this title view, not as toasts, so it is held
        // across the attempts.
        TextView title = patternScreen.findViewById(R.id.TextView_PatternLoginTitle);

        device.command("swipe PatternPasswordView_PatternLogin " + OTHER_PATTERN);
        assertEquals("图形码错误,请重试!", title.getText().toString());
        // Attempts two to four; after the fourth, the title counts down to one try left.
        for (int i = 2; i <= 4; i++) {
            device.command("wait 300");      // the view clears the pattern after 200 ms
            device.command("swipe PatternPasswordView_PatternLogin " + OTHER_PATTERN);
        }
        assertEquals("图形码错误,你还可以再试1次!", title.getText().toString());
        device.command("wait 300");
        // The fifth wrong pattern switches from the title message to a dialog that sends the user
        // back to password log-in.
        device.command("swipe PatternPasswordView_PatternLogin " + OTHER_PATTERN);

        Dialog dialog = device.openDialog();
        assertNotNull(dialog);
        String shown = device.describe(dialog);
        assertTrue(shown, shown.contains("图形码错误,请使用账号密码登录！"));
        device.command("dialog 确认");
        assertEquals(LoginActivity.class, device.currentActivity().getClass());
        assertFalse(mainScreenOpened(device));
        assertTrue(device.errors.isEmpty());
    }

    /**
     * The GSWGH log-in screen has no view leading to the SMS log-in (tvToMsgLogin is bound only in other
     * builds' layouts), so the test starts it as LoginActivity does: an Intent with extra "userName".
     */
    @Test
    public void smsCodeLogsIn() throws Exception {
        StubServer server = AppRunner.server();
        // Requesting a code writes to sms.json, so the inbox is saved for restoring.
        String inbox = server.readData("sms.json");
        try {
            LaunchApp device = boot();
            Activity login = device.currentActivity();
            login.startActivity(new Intent(login, LoginMessageActivity.class).putExtra("userName", "wgy01"));
            // Finishing the log-in screen leaves the SMS screen alone in front.
            login.finish();
            // The start is queued, and the short wait lets the new activity come to the front
            // before the class check.
            device.command("wait 100");
            assertEquals(LoginMessageActivity.class, device.currentActivity().getClass());

            // This click asks the server to send a code, which smsCode then reads back for the
            // mobile bound to the account.
            device.command("click tvMsgLogin");
            device.command("type msgPassword " + smsCode("13900000001"));
            device.command("click tvLogin");

            assertTrue(mainScreenOpened(device));
            assertEquals("wgy01", AppContextUtil.getValue(app, "userName"));
            assertTrue(device.errors.isEmpty());
        } finally {
            server.writeData("sms.json", inbox);
        }
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndTheNewOneLogsIn() throws Exception {
        StubServer server = AppRunner.server();
        // The reset rewrites the stored password in users.json, so that file is restored along
        // with the inbox.
        String users = server.readData("users.json");
        String inbox = server.readData("sms.json");
        try {
            LaunchApp device = boot();
            device.command("type userName wgy01");
            device.command("click tvForgetPsd");
            assertEquals(ForgetPsdActivity.class, device.currentActivity().getClass());
            device.command("click tvGetMsgCode");
            device.command("type edtMsgPsd " + smsCode("13900000001"));
            device.command("type edtPsd Lanzhou#2025x");
            device.command("type edtPsdTwo Lanzhou#2025x");
            device.command("click tvChangePsd");
            assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class, device.currentActivity().getClass());

            // After the reset the old password is refused, and only the new one opens the main
            // screen.
            logIn(device, "wgy01", "Grid#2024a");
            assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
            logIn(device, "wgy01", "Lanzhou#2025x");
            assertTrue(mainScreenOpened(device));
            assertTrue(device.errors.isEmpty());
        } finally {
            server.writeData("users.json", users);
            server.writeData("sms.json", inbox);
        }
    }
}
