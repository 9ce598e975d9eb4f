/*
 * Drives the keep-alive pieces under Robolectric through AppRunner: the settings screen is opened
 * directly by intent and checked with LaunchApp commands, and the two foreground helper services
 * and the job service are built with ServiceController and inspected through their shadows. The
 * tests share only the application of the run; each builds its own services and destroys them
 * before it ends. Within a test the order of steps matters, for example checking that the local
 * service is still running before KeepLive.stopWork, so that the later stopped-by-self result is
 * caused by that call.
 */
package cn.welravia.m8.mpush.android.keep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.m8.mpush.R;
import cn.welravia.m8.mpush.android.keep.activity.KeepAliveSettingActivity;
import cn.welravia.m8.mpush.android.keep.common.BaseLocalService;
import cn.welravia.m8.mpush.android.keep.common.CommonJobHandlerService;
import cn.welravia.m8.mpush.android.keep.service.HideForegroundService;
import cn.welravia.m8.mpush.android.keep.utils.NotificationUtils;
import cn.welravia.pls.run.AppRunner;
import cn.welravia.pls.run.LaunchApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Keep-alive: the settings screen and the background helpers. */
@RunWith(AppRunner.class)
public class KeepAliveTest {

    /**
     * Application of the current Robolectric run, used to start the settings screen and to reach
     * the job scheduler.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsScreenShowsItsInstructions() throws Exception {
        LaunchApp device = new LaunchApp();
        device.boot();
        // nothing in the app opens it: it is started as a module would
        app.startActivity(new Intent(app, KeepAliveSettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.command("wait 100");
        Activity screen = device.currentActivity();
        assertEquals(KeepAliveSettingActivity.class, screen.getClass());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_back_show).getVisibility());

        device.command("click tv_battery");
        Dialog dialog = device.openDialog();
        assertNotNull(dialog);
        // The dialog's description doubles as the failure message, so a mismatch prints the text
        // that was actually shown.
        assertTrue(device.describe(dialog), device.describe(dialog).contains("通常在设置->电池->耗电管理->本应用->打开完全允许后台行为"));
        // The dialog command presses the button labelled 了解; openDialog returning null afterwards
        // proves the dialog was dismissed.
        device.command("dialog 了解");
        assertNull(device.openDialog());

        device.command("click tv_keep_alive_demo");
        // Read through toastText rather than ShadowToast directly, because the toast here may
        // carry its own view.
        assertEquals("暂无当前机型的样例", toastText());

        device.command("click tv_notify_setting");
        dialog = device.openDialog();
        assertNotNull(dialog);
        assertTrue(device.describe(dialog), device.describe(dialog).contains("您已打开通知"));
        assertTrue(device.errors.isEmpty());
    }

    /** The text of the latest toast (ToastUtils shows its own view). */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // With no toast or no custom view, fall back to the text Robolectric recorded for a plain
        // toast.
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = toast.getView().findViewById(android.R.id.message);
        // A custom view without a TextView under android.R.id.message yields null, which fails the
        // equality check above.
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void helpersGoForegroundAndStop() {
        // Every data source handed to a MediaPlayer now resolves to a 1000 ms clip with no prepare
        // delay; Robolectric's shadow rejects sources it has no media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // create followed by startCommand with flags 0 and start id 1 mirrors a system start.
        ServiceController<BaseLocalService> local = Robolectric.buildService(BaseLocalService.class).create().startCommand(0, 1);
        assertNotNull(shadowOf(local.get()).getLastForegroundNotification());
        // The foreground notification must use the shared keep-alive id, not just be present.
        assertEquals(NotificationUtils.KEEP_NOTIFICATION_ID, shadowOf(local.get()).getLastForegroundNotificationId());

        // the hidden foreground pass ends by itself after 2 s
        ServiceController<HideForegroundService> hide = Robolectric.buildService(HideForegroundService.class).create().startCommand(0, 1);
        assertNotNull(shadowOf(hide.get()).getLastForegroundNotification());
        // Advances the main looper by exactly 2000 ms, so the delayed self-stop only passes if it
        // is due within 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(shadowOf(hide.get()).isStoppedBySelf());

        // stopping keep-alive stops the local service
        assertFalse(shadowOf(local.get()).isStoppedBySelf());
        KeepLive.stopWork();
        // Runs whatever stopWork left queued on the main looper before the stop is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(local.get()).isStoppedBySelf());
        local.destroy();
        hide.destroy();
    }

    /** The keep-alive job is one-shot on Android 7 and later, so each run schedules the next one. */
    @Test
    public void keepAliveJobSchedulesItsNextRun() {
        // Only creating and starting the service schedules the job; nothing else in this test
        // touches the scheduler.
        ServiceController<CommonJobHandlerService> job = Robolectric.buildService(CommonJobHandlerService.class).create().startCommand(0, 1);
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(scheduler.getPendingJob(CommonJobHandlerService.JOB_SERVICE_ID));
        // Without this cancel, the check after onStartJob would pass on the first schedule alone
        // and prove nothing about rescheduling.
        scheduler.cancel(CommonJobHandlerService.JOB_SERVICE_ID);   // the system ran it: it is no longer pending

        // Called with null job parameters, so this path of onStartJob must not read them.
        job.get().onStartJob(null);
        assertNotNull(scheduler.getPendingJob(CommonJobHandlerService.JOB_SERVICE_ID));
        job.destroy();
    }
}
