package cn.welravia.m8.mpush.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import cn.welravia.browser.BrowserActivity;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.m8.mpush.android.base.MPush;
import cn.welravia.m8.mpush.android.keep.leoric.LeoricUtil;
import cn.welravia.m8.mpush.android.keep.leoric.MPushService;
import cn.welravia.m8.mpush.ui.TransferActivity;
import cn.welravia.m8.mpush.utils.MPushBindUtils;
import cn.welravia.pls.run.AppRunner;
import cn.welravia.pls.run.LaunchApp;

import com.mpush.client.MPushClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** Push: the push service binds the user, pushed messages and call invitations, calls started from a page. */
@RunWith(AppRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MPushService> service;

    /**
     * Runs after every test, including ones that never started the service.
     */
    @After
    public void stopService() throws Exception {
        // Null when no service was started, or when a test already destroyed and cleared it.
        if (service != null) {
            service.destroy();
        }
        // MPush.I is a process-wide singleton that outlives the test, so its client and binding
        // must be torn down here.
        MPush.I.destroy();
        // Later tests count sent pushes from zero.
        MPushClient.clearSentPushes();
        // MPush keeps the application context of the process; every test has a new application
        Field ctx = MPush.class.getDeclaredField("ctx");
        ctx.setAccessible(true);
        // Without this reset, the next test's MPush would keep this test's finished application.
        ctx.set(MPush.I, null);
    }

    /** Logs wgy01 in and starts the push service as the Wzwcz main screens do (the GSWGH main screen never does). */
    @SuppressWarnings("unchecked")
    private LaunchApp loggedInWithPush() throws Exception {
        LaunchApp device = new LaunchApp();
        device.boot();
        device.command("type userName wgy01");
        device.command("type password Grid#2024a");
        device.command("click btnLogin");
        // Logging in alone must not start the push service; the helper starts it the way the main
        // screens do.
        assertFalse(device.services.containsKey(MPushService.class.getName()));
        Activity main = device.currentActivity();
        LeoricUtil.startService(main, main, app, MPushBindUtils.getRealUser(), false, false, "LOCATION_GPS");
        // Lets the start request reach LaunchApp's service map before it is read.
        device.command("wait 100");
        service = (ServiceController<MPushService>) device.services.get(MPushService.class.getName());
        assertNotNull("MPushService started", service);
        assertTrue(MPushClient.serverConnect(240000));
        return device;
    }

    /** The system runs the service the app asked for. */
    private MPushService startPushService() {
        Intent asked = null;
        // Drains the whole started-service queue, so the last MPushService intent wins and the
        // queue ends empty.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (MPushService.class.getName().equals(i.getComponent().getClassName())) {
                asked = i;
            }
        }
        assertNotNull("MPushService started", asked);
        // The intent the app asked for is replayed, so the service receives the same extras;
        // startCommand takes flags 0 and start id 1.
        service = Robolectric.buildService(MPushService.class, asked).create().startCommand(0, 1);
        return service.get();
    }

    /**
     * Null when no notification with this id was posted; the call test relies on that.
     */
    private Notification notification(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    /**
     * Reads the target of a PendingIntent without sending it.
     */
    private static Intent savedIntent(PendingIntent pi) {
        return shadowOf(pi).getSavedIntent();
    }

    // ---------------------------------------------------------------- log-in starts and binds

    @Test
    public void afterLogInThePushServiceBindsTheUserAndTracks() throws Exception {
        LaunchApp device = loggedInWithPush();
        MPushService running = service.get();

        // The binding holds the user id from MPushBindUtils.getRealUser, not the login name.
        assertEquals("10001", AppContextUtil.getValue(app, "mpushBindUser"));
        assertTrue(AppContextUtil.getBoolean(app, "spIsLocationMpush"));
        // tracking: the service is in the foreground with the location notification
        assertNotNull(shadowOf(running).getLastForegroundNotification());
        // handshake: the health check is armed one second before the heartbeat
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        boolean healthCheck = false;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Alarms set without a PendingIntent have no operation and are skipped.
            Intent i = a.operation == null ? null : savedIntent(a.operation);
            // OR-ed so that any one matching alarm is enough, whatever the schedule order.
            healthCheck |= i != null && "com.mpush.HEALTH_CHECK".equals(i.getAction());
        }
        assertTrue(healthCheck);
        // the account is bound: the server can kick it, after which the app drops the binding
        assertTrue(MPushClient.serverKick());
        assertEquals("", AppContextUtil.getValue(app, "mpushBindUser"));
        assertFalse(MPushClient.serverKick());
        assertTrue(device.errors.isEmpty());
    }

    // ---------------------------------------------------------------- bind and rebind paths

    @Test
    public void bindWhileRunningRebindsAndARestartedServiceBindsTheSavedUser() throws Exception {
        // the device plays the ringtone file (as LaunchApp.boot sets it up)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Bound before any service exists; the bind queues the service start that startPushService
        // then replays.
        MPush.I.bind(null, app, app, "10001");
        startPushService();
        assertTrue(MPushClient.serverConnect(240000));

        // a second bind goes to the running client
        MPush.I.unbindAccount(false);
        // Nothing is bound after unbindAccount, so the kick has nobody to reach.
        assertFalse(MPushClient.serverKick());
        MPush.I.bind(null, app, app, "10002");
        assertTrue(MPushClient.serverKick());
        // A repeated bind of the same user on a running client must not fail; 10002 stays saved
        // for the restart below.
        MPush.I.bind(null, app, app, "10002");

        // the service is killed: its alarm restarts it and the new client binds the saved user
        service.destroy();
        // Cleared so the @After hook does not destroy it a second time.
        service = null;
        assertFalse(MPushClient.serverConnect(240000));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        PendingIntent restart = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            // Keeps the last RTC_WAKEUP alarm that carries a PendingIntent as the restart.
            if (a.type == AlarmManager.RTC_WAKEUP && a.operation != null) {
                restart = a.operation;
            }
        }
        assertNotNull(restart);
        // Otherwise startPushService could pick up the first start instead of the one the alarm
        // causes.
        shadowOf(app).clearStartedServices();
        restart.send();
        startPushService();
        assertTrue(MPushClient.serverConnect(240000));
        // The kick succeeds only if the restarted client bound the saved user by itself.
        assertTrue(MPushClient.serverKick());
    }

    // ---------------------------------------------------------------- a pushed message

    @Test
    public void aPushedMessageBecomesANotificationThatOpensThePage() throws Exception {
        LaunchApp device = loggedInWithPush();
        String url = AppRunner.server().baseUrl() + "zhsq/notice.html";

        assertTrue(MPushClient.serverPush("{\"action\":\"0\",\"title\":\"通知标题\",\"content\":\"你好\",\"url\":\"" + url + "\"}"));

        // Messages use notification id 1; call invitations use id 0.
        Notification n = notification(1);
        assertNotNull(n);
        assertEquals("通知标题", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("你好", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(TransferActivity.class.getName(), savedIntent(n.fullScreenIntent).getComponent().getClassName());

        // the user taps it: TransferActivity passes the page on to the browser and closes
        n.fullScreenIntent.send();
        // Gives TransferActivity time to forward to the browser and finish.
        device.command("wait 100");
        assertEquals(BrowserActivity.class, device.currentActivity().getClass());
        Intent opened = device.currentActivity().getIntent();
        // The browser title is fixed and does not take the pushed title.
        assertEquals("通知", opened.getStringExtra("key_browser_title"));
        // startsWith because the app may append parameters to the pushed url.
        assertTrue(opened.getStringExtra("key_browser_url").startsWith(url));
        assertTrue(device.errors.isEmpty());
    }

    // ---------------------------------------------------------------- a call invitation

    @Test
    public void aCallInvitationRingsAndDismissingItRefusesTheCall() throws Exception {
        LaunchApp device = loggedInWithPush();
        String invite = "{\"action\":\"2\",\"roomId\":\"1700000000000\",\"fromId\":\"10002\",\"fromName\":\"李华\"}";

        // app in front, screen on: the wait screen is asked for, a route of the call module that is not in the app:
        // nothing opens and nothing rings
        int started = device.started.size();
        // Counts are taken before the push so that only its effects are measured.
        int toasts = ShadowToast.shownToastCount();
        assertTrue(MPushClient.serverPush(invite));
        device.command("wait 100");
        assertEquals(started, device.started.size());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(notification(0));

        // screen off: ringtone and the call notification
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIsInteractive(false);
        // finally restores the screen so a failed push does not leave it off for later steps.
        try {
            assertTrue(MPushClient.serverPush(invite));
        } finally {
            shadowOf(pm).setIsInteractive(true);
        }
        Notification n = notification(0);
        assertNotNull(n);
        assertEquals("语音通话", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("点击接听", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // tapping it: TransferActivity asks for the wait screen (the same missing route) and closes
        n.fullScreenIntent.send();
        device.command("wait 100");
        // TransferActivity was started, yet it is already gone from the front.
        assertEquals(TransferActivity.class.getName(), device.started.get(device.started.size() - 1).getComponent().getClassName());
        assertFalse(device.currentActivity() instanceof TransferActivity);

        // the user swipes it away: the app refuses the call to itself (11) and tells the caller (7)
        MPushClient.clearSentPushes();
        n.deleteIntent.send();
        device.command("wait 100");
        List<String> sent = MPushClient.sentPushes();
        assertEquals(sent.toString(), 2, sent.size());
        // Order is fixed: the refusal to self (11) comes before the notice to the caller (7).
        assertTrue(sent.get(0), sent.get(0).contains("\"action\":\"11\"") && sent.get(0).contains("\"userId\":\"10001\""));
        // The caller's notice is addressed to the caller's id and carries the logged-in user's
        // name.
        assertTrue(sent.get(1), sent.get(1).contains("\"action\":\"7\"") && sent.get(1).contains("\"userId\":\"10002\"")
                && sent.get(1).contains("\"fromName\":\"张明\""));
        assertTrue(device.errors.isEmpty());
    }

    // ---------------------------------------------------------------- a page starts a call

    @Test
    public void aPageStartsAVideoAndAVoiceCall() throws Exception {
        LaunchApp device = loggedInWithPush();
        device.command("click btn_sure");

        device.command("js sendVideoCall {\"userIdList\":[\"10002\",\"10003\"]}");
        device.command("js sendAudioCall {\"userIdList\":[\"10002\"],\"userList\":[{\"userId\":\"10001\",\"userName\":\"张明\"},"
                + "{\"userId\":\"10002\",\"userName\":\"李华\"}]}");
        List<String> sent = MPushClient.sentPushes();
        assertEquals(sent.toString(), 2, sent.size());
        // Several ids are joined with commas into one userId; fromId is the logged-in user.
        assertTrue(sent.get(0), sent.get(0).contains("\"userId\":\"10002,10003\"") && sent.get(0).contains("\"action\":\"1\"")
                && sent.get(0).contains("\"fromId\":\"10001\"") && sent.get(0).contains("\"ticker\":\"2\""));
        assertTrue(sent.get(1), sent.get(1).contains("\"userId\":\"10002\"") && sent.get(1).contains("\"action\":\"2\"")
                && sent.get(1).contains("\"ticker\":\"1\""));

        // An empty list shows the toast and sends nothing, so the count stays at 2.
        device.command("js sendVideoCall {\"userIdList\":[]}");
        assertEquals("发起失败，请选择发起的用户", ShadowToast.getTextOfLatestToast());
        assertEquals(2, MPushClient.sentPushes().size());
        assertTrue(device.errors.isEmpty());
    }
}
