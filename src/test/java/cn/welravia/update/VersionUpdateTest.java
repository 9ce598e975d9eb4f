/*
 * Tests the version-update flow end to end against the stub server, on a device whose installed
 * release is 102. Each test may rewrite the server's versions.json to list release 103, boots the
 * app through LaunchApp, and drives it with text commands such as dialog, click, wait, tap and
 * back. keepData and restoreData save and put back versions.json and the patch file around every
 * test, so edits made by offer103 or by the truncation test do not leak into the next test.
 * Assertions read dialog text, toasts, the last started intent, and MD5 sums compared with the
 * server's own data files.
 */
package cn.welravia.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.browser.BrowserDialogActivity;
import cn.welravia.login.activity.LoginActivity;
import cn.welravia.pls.run.AppRunner;
import cn.welravia.pls.run.LaunchApp;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Version update: the server offers release 103 (data apk/: the APK and a bsdiff patch from the
 * installed 102); the update screen downloads the APK or the patch and hands the new APK to the installer.
 * "No newer version -> log-in" is WelcomeActivityTest.sameVersionGoesStraightToLogin.
 */
@RunWith(AppRunner.class)
public class VersionUpdateTest {
    /**
     * Paths relative to the server's data directory: offer103 writes them into the release entry,
     * and md5 and the truncation test read the same files.
     */
    private static final String NEW_APK = "apk/gswgh-103.apk";
    private static final String PATCH = "apk/gswgh-102-103.patch";

    /**
     * One stub server is shared through AppRunner, so data written here is what the app fetches.
     */
    private final StubServer server = AppRunner.server();
    private String shippedVersions;
    private byte[] shippedPatch;

    /**
     * Runs before each test, so the snapshot always holds the shipped data and not a previous
     * test's edits.
     */
    @Before
    public void keepData() throws Exception {
        shippedVersions = server.readData("versions.json");
        shippedPatch = Files.readAllBytes(server.dataFile(PATCH));
    }

    @After
    public void restoreData() throws Exception {
        server.writeData("versions.json", shippedVersions);
        server.writeData(PATCH, shippedPatch);
    }

    /** Lists release 103 next to the installed 102; the server sends forceUpdate when 102 < minVersionCode. */
    private void offer103(int minVersionCode, boolean withPatch) throws Exception {
        // Starts from the saved shipped JSON rather than the current file, so each call adds
        // exactly one release 103.
        JsonObject apps = JsonParser.parseString(shippedVersions).getAsJsonObject();
        JsonObject release = new JsonObject();
        release.addProperty("versionCode", 103);
        release.addProperty("appName", "网格E通 1.0.3");
        release.addProperty("description", "修复：登录后定位权限提示重复出现。");
        // For example, offer103(103, …) gives 102 < 103 and forces the update, while offer103(100,
        // …) gives 102 >= 100 and leaves it optional.
        release.addProperty("minVersionCode", minVersionCode);
        release.addProperty("apk", NEW_APK);
        // The increments array stays empty without a patch; with one, its oldVersion 102 matches
        // the installed release, which makes the patch usable.
        JsonArray increments = new JsonArray();
        if (withPatch) {
            JsonObject inc = new JsonObject();
            inc.addProperty("oldVersion", 102);
            inc.addProperty("patch", PATCH);
            increments.add(inc);
        }
        release.add("increments", increments);
        // Appends to the array under the app id; getAsJsonArray returns null there if that key is
        // missing, and the add then throws.
        apps.getAsJsonArray("cn.welravia.pls.gswgh").add(release);
        server.writeData("versions.json", apps.toString());
    }

    /** Splash -> update dialog 确定 -> the update screen -> 立即升级 -> the size dialog, whose text is returned. */
    private String startUpdate(LaunchApp device) throws Exception {
        // Expects the splash's update dialog to be open already, so call it right after boot or
        // after the update check.
        device.command("dialog 确定");
        Activity update = device.currentActivity();
        assertEquals(VersionUpdateActivity.class, update.getClass());
        assertEquals("新版本：网格E通 1.0.3", text(update, R.id.tvNewVersionInfo));
        assertEquals("修复：登录后定位权限提示重复出现。", text(update, R.id.content));
        device.command("click download_Button01");
        return device.describe(device.openDialog());
    }

    /** The install intent the app sent to the device's package installer, as the file it points to. */
    private static File installed(LaunchApp device) {
        // Takes the most recently started intent, so call this right after the step that hands the
        // APK to the installer.
        Intent install = device.started.get(device.started.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("cn.welravia.pls.gswgh.fileprovider", uri.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Activity update = device.currentActivity();
        // file_paths.xml: files-path "files", external-files-path "external_files"
        File root = uri.getPathSegments().get(0).equals("files") ? update.getFilesDir() : update.getExternalFilesDir(null);
        return new File(root, uri.getPath().substring(uri.getPathSegments().get(0).length() + 2));
    }

    private String md5(String dataName) throws Exception {
        // Hashes the server's copy so the installed file can be compared byte for byte through its
        // MD5.
        return BsdiffHelper.calcFileMD5(server.dataFile(dataName).toString());
    }

    @Test
    public void newerVersionDownloadsTheApkForTheInstaller() throws Exception {
        offer103(100, false);
        LaunchApp device = new LaunchApp();
        device.boot();
        assertTrue(device.describe(device.openDialog()).contains("发现新版本，是否立即升级？"));
        String ask = startUpdate(device);
        // The full APK is shown as 14 KB, and the patch test below expects 1 KB.
        assertTrue(ask, ask.contains("大小：14 KB"));
        device.command("dialog 确定");

        File apk = installed(device);
        assertEquals(md5(NEW_APK), BsdiffHelper.calcFileMD5(apk.getPath()));
        ProgressBar progress = device.currentActivity().findViewById(R.id.download_ProgressBar01);
        // The bar's maximum is the APK's byte size, and a finished download leaves progress equal
        // to that maximum.
        assertEquals(Files.size(server.dataFile(NEW_APK)), progress.getMax());
        assertEquals(progress.getMax(), progress.getProgress());
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        assertTrue(device.errors.isEmpty());
    }

    @Test
    public void forcedUpdateLeavesOnlyExit() throws Exception {
        offer103(103, false);
        LaunchApp device = new LaunchApp();
        device.boot();
        assertTrue(device.describe(device.openDialog()).contains("发现新版本，需升级后才能使用"));
        device.command("dialog 确定");
        assertEquals(VersionUpdateActivity.class, device.currentActivity().getClass());
        device.command("back");          // the only screen left: back exits the app
        assertNull(device.currentActivity());
        // A forced update must never reach log-in, so no started intent may name LoginActivity.
        for (Intent i : device.started) {
            assertFalse(i.toString(), i.getComponent() != null
                    && i.getComponent().getClassName().equals(LoginActivity.class.getName()));
        }
    }

    @Test
    public void patchRebuildsTheNewApkFromTheInstalledOne() throws Exception {
        offer103(100, true);
        LaunchApp device = new LaunchApp();
        device.boot();
        String ask = startUpdate(device);
        assertTrue(ask, ask.contains("大小：1 KB"));
        device.command("dialog 确定");
        device.command("wait 1000");     // "合成中...请稍后", then the patch is applied

        File apk = installed(device);
        // A successful patch leaves the rebuilt APK at the path given by
        // BsdiffHelper.getNewAppPath.
        assertEquals(BsdiffHelper.getNewAppPath(device.currentActivity()), apk.getPath());
        assertEquals(md5(NEW_APK), BsdiffHelper.calcFileMD5(apk.getPath()));
        assertTrue(device.errors.isEmpty());
    }

    @Test
    public void failedPatchFallsBackToTheFullApk() throws Exception {
        offer103(100, true);
        server.writeData(PATCH, java.util.Arrays.copyOf(shippedPatch, 100));   // cut short: bspatch fails
        LaunchApp device = new LaunchApp();
        device.boot();
        startUpdate(device);
        device.command("dialog 确定");
        device.command("wait 1000");
        String fallback = device.describe(device.openDialog());
        assertTrue(fallback, fallback.contains("增量包合成失败，请升级全量包") && fallback.contains("大小：14 KB"));
        device.command("dialog 确定");

        File apk = installed(device);
        // A different path shows that the installed file came from the full download and not from
        // the failed patch.
        assertFalse(apk.getPath().equals(BsdiffHelper.getNewAppPath(device.currentActivity())));
        assertEquals(md5(NEW_APK), BsdiffHelper.calcFileMD5(apk.getPath()));
        assertTrue(device.errors.isEmpty());
    }

    @Test
    public void mineVersionUpdateChecksTheServer() throws Exception {
        LaunchApp device = new LaunchApp();
        device.boot();
        // Logs in and confirms the browser dialog so that the 我的 tab with 版本更新 is reachable.
        device.command("type userName wgy01");
        device.command("type password Grid#2024a");
        device.command("click btnLogin");
        assertEquals(BrowserDialogActivity.class, device.currentActivity().getClass());
        device.command("click btn_sure");
        device.command("tap 我的");
        device.command("tap 版本更新");
        // With the shipped data there is no newer release; adding 103 afterwards without a reboot
        // shows that each tap asks the server again.
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        offer103(100, false);
        device.command("tap 版本更新");
        assertNotNull(device.openDialog());
        assertTrue(device.describe(device.openDialog()).contains("发现新版本，是否立即升级？"));
        device.command("dialog 确定");
        assertEquals(VersionUpdateActivity.class, device.currentActivity().getClass());
        assertTrue(device.errors.isEmpty());
    }

    /**
     * Casts without checking, so id must name a TextView in activity's current layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
