/*
 * Checks the callback contract of PermissionManagerUtil for two runtime permissions. For location,
 * LaunchApp grants the request as a user tapping Allow would, and the callback must run once per
 * request. For calling, the test idles the looper itself, so LaunchApp grants nothing, and then
 * delivers a denial by hand, after which the callback must not have run.
 */
package cn.welravia.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.pls.run.AppRunner;
import cn.welravia.pls.run.LaunchApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Runtime permissions: granted goes on to the caller, denied does not. */
@RunWith(AppRunner.class)
public class PermissionTest {

    @Test
    public void grantedCallsOnGranted() throws Exception {
        LaunchApp device = new LaunchApp();
        device.boot();
        final int[] granted = {0};
        PermissionManagerUtil.requestLocation(device.currentActivity(), () -> granted[0]++);
        // The wait runs LaunchApp's follow(), which answers the pending request with
        // PERMISSION_GRANTED.
        device.command("wait 100");     // the user taps Allow
        assertEquals(1, granted[0]);
        // asked again once granted: straight on
        PermissionManagerUtil.requestLocation(device.currentActivity(), () -> granted[0]++);
        device.command("wait 100");
        assertEquals(2, granted[0]);
    }

    @Test
    public void deniedDoesNotCallOnGranted() throws Exception {
        LaunchApp device = new LaunchApp();
        device.boot();
        Activity activity = device.currentActivity();
        final int[] granted = {0};
        PermissionManagerUtil.requestCallPhone(activity, () -> granted[0]++);
        // Idling the looper directly, not through a device command, keeps LaunchApp from
        // auto-granting the request.
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // The denial is delivered with the request's own code and names, as the system would
        // answer it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals(0, granted[0]);
    }
}
