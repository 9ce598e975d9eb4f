package cn.welravia.pls.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test (no *Test name: surefire skips it). RunApp runs it through JUnitCore: Robolectric boots
 * PlsApplication and the launcher activity as a device would, with the stub server running (AppRunner), and
 * this class plays the device for its user: it follows every activity the app starts (also through the
 * application context, e.g. ARouter), hands results back, goes back when an activity finishes, grants the
 * permissions asked for (the user taps Allow), and reports dialogs and toasts.
 *
 * Commands (-Dapp.commands="a;b;c", else one per line on stdin):
 *   dump | click ID | type ID TEXT | dialog BUTTON_TEXT | back | wait MS | shot [FILE.png] | quit
 *   tap TEXT   (a tap on the shown view with that text: a tab, a list row ...)
 * The app's System.exit (AppUtils.exitApp, relaunchApp) ends no JVM here: it is reported ("> app exited"),
 * counted in {@link #exits}, and the device goes on with what the app started before it.
 *   swipe ID X,Y X,Y ...   (a finger drag over the view through those points, fractions of its size)
 *   gps LAT,LON [BEIDOU]   (the device's GPS gets a fix, with BEIDOU BeiDou satellites in view, default 8)
 *   idle MS                (MS pass on the main looper's clock at once: timers and delayed messages, no real wait)
 *   js HANDLER [JSON]      (stands in for the loaded page's script, which Robolectric's WebView does not run:
 *                          hands the current BridgeWebView the message the page's bridge script would,
 *                          {"handlerName","data","callbackId"}, by the bridge's own message path
 *                          BridgeWebView.handleMessage)
 *   pick FILE              (the next app outside this one that the app asks for a result answers with FILE:
 *                          a camera writes it to EXTRA_OUTPUT, a picker or chooser hands back its uri)
 *   push JSON              (the push server sends that push content to the app's push connection)
 *   notification ID        (a tap on the shown notification with that id)
 *   open                   (a tap on the app's icon on the home screen: when the app is closed, its launcher
 *                          activity starts as at boot, with what the app stored kept)
 * After every command the main looper is idled and background work (e.g. replies of the stub server) is
 * let finish (quiet period -Dapp.quiet.ms, default 400; at most -Dapp.settle.ms, default 20000). What the app
 * sent to its pages meanwhile is printed ("app -> page : ..."; ShadowPageWebView keeps it), and so are the
 * notifications it posted. -Dapp.id=ID: the device has the app installed under that id (another build).
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    /** One activity of the back stack. */
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        int requestCode = -1;
        Screen resultTo;
        boolean resumed;
        ShadowActivity.PermissionsRequest permissionsSeen;
    }

    private final List<Screen> stack = new ArrayList<>();
    private Application app;
    private int toastsSeen;
    private Dialog dialogSeen;
    private int shots;
    private final long quietMs = Long.getLong("app.quiet.ms", 400);
    private final long settleMs = Long.getLong("app.settle.ms", 20000);
    /** Per WebView, the last page (not javascript:) whose loading the engine has reported. */
    private static final java.util.Map<android.webkit.WebView, String> pagesSeen = new java.util.WeakHashMap<>();

    /** Whether this device's push server accepts the app's push connections by itself (the launcher's run). */
    private boolean pushServer;

    @Test
    public void launch() throws Exception {
        pushServer = true;
        boot();

        String commands = System.getProperty("app.commands", "");
        if (!commands.trim().isEmpty()) {
            for (String cmd : commands.split(";")) {
                if (cmd.trim().equals("quit")) break;
                if (!cmd.trim().isEmpty()) command(cmd.trim());
            }
        } else {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().equals("quit")) break;
                if (!line.trim().isEmpty()) command(line.trim());
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).controller.close();
            } catch (RuntimeException ignored) {
                // leaving anyway
            }
        }
    }

    /** Boots the app and logs in from its log-in screen as a user does, then closes the privacy notice. */
    public static LaunchApp loggedIn(String user, String password) throws Exception {
        LaunchApp device = new LaunchApp();
        device.boot();
        device.command("type userName " + user);
        device.command("type password " + password);
        device.command("click btnLogin");
        device.command("click btn_sure");
        return device;
    }

    /** Boots the app as a device does: the launcher activity, then whatever it leads to, until all is quiet. */
    public void boot() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowPageWebView.takeSent();      // scripts of an app started before in this JVM (an earlier test)
        trapExit();
        install();
        // a fresh device: FileProvider keeps each authority's roots in a static cache, which would still point
        // into the data dirs of an earlier start of the app in this JVM (an earlier test)
        java.lang.reflect.Field fileProviderRoots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((java.util.Map<?, ?>) fileProviderRoots.get(null)).clear();
        // the device's shared storage, mounted, and one folder for the whole JVM, as a device keeps its SD card
        // (the app reads Environment.getExternalStorageDirectory() into constants once, e.g. AConstant.videoDir:
        // the folder its first start saw stays the device's storage)
        String sdcard = System.getProperty("device.sdcard");
        if (sdcard == null) {
            sdcard = android.os.Environment.getExternalStorageDirectory().getPath();
            System.setProperty("device.sdcard", sdcard);
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(sdcard));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the device plays media files: each one lasts a second (Robolectric knows no media otherwise)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        if (!appId.isEmpty() && !appId.equals(app.getPackageName())) runAs(appId);
        System.out.println("application : " + app.getClass().getName() + " (" + app.getPackageName() + ")"
                + (appId.isEmpty() ? "" : ", installed as " + appId));
        System.out.println("server      : " + AppRunner.server().baseUrl());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher    : " + launcher.getComponent().getClassName());
        try {
            start(launcher, -1, null);
        } catch (RuntimeException e) {
            crash(e);
        }
        settle();
        System.out.println("activity    : " + current());

    }

    /** The id under which the device has the app installed (-Dapp.id): another build of it; empty = the manifest's. */
    public String appId = System.getProperty("app.id", "");

    /**
     * The device runs the app built as that id (installed under it): every PackageUtils switch reads blankj's
     * AppUtils.getAppPackageName(), i.e. Utils.getApp().getPackageName(), so Utils gets the application under that
     * id (Robolectric fixes the real one from the manifest).
     */
    private void runAs(String id) throws Exception {
        android.content.pm.PackageInfo own = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = id;
        installed.versionCode = own.versionCode;
        installed.versionName = own.versionName;
        installed.requestedPermissions = own.requestedPermissions;
        installed.applicationInfo = new android.content.pm.ApplicationInfo(app.getApplicationInfo());
        installed.applicationInfo.packageName = id;
        shadowOf(app.getPackageManager()).installPackage(installed);
        Application real = app;
        com.blankj.utilcode.util.Utils.init(new Application() {
            {
                attachBaseContext(real);
            }

            @Override
            public String getPackageName() {
                return id;
            }

            @Override
            public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
                real.registerActivityLifecycleCallbacks(callback);
            }

            @Override
            public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
                real.unregisterActivityLifecycleCallbacks(callback);
            }
        });
    }

    /**
     * The device has the app installed: ApplicationInfo.sourceDir (the installed APK, which incremental updates
     * patch) becomes a copy of the server's release file (versions.json) of the app's versionCode, if it has one.
     */
    private void install() throws Exception {
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        com.google.gson.JsonObject apps = com.google.gson.JsonParser.parseString(
                AppRunner.server().readData("versions.json")).getAsJsonObject();
        if (!apps.has(app.getPackageName())) return;
        for (com.google.gson.JsonElement e : apps.getAsJsonArray(app.getPackageName())) {
            com.google.gson.JsonObject release = e.getAsJsonObject();
            if (release.get("versionCode").getAsInt() == versionCode) {
                java.nio.file.Path apk = RuntimeEnvironment.getTempDirectory().createIfNotExists("app").resolve("base.apk");
                java.nio.file.Files.copy(AppRunner.server().dataFile(release.get("apk").getAsString()), apk,
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);   // booted again: the app starts anew
                app.getApplicationInfo().sourceDir = apk.toString();
                System.out.println("installed   : " + release.get("apk").getAsString() + " (versionCode " + versionCode + ")");
            }
        }
    }

    // ---------------------------------------------------------------- commands

    public void command(String cmd) throws Exception {
        System.out.println("app> " + cmd);
        String[] a = cmd.split("\\s+", 2);
        String arg = a.length > 1 ? a[1].trim() : "";
        try {
            switch (a[0]) {
                case "dump":
                    dump();
                    return;              // looks only, changes nothing
                case "click":
                    click(arg);
                    break;
                case "tap":
                    tapOnly(arg);
                    break;
                case "type": {
                    String[] p = arg.split("\\s+", 2);
                    View v = find(p[0]);
                    if (!(v instanceof TextView)) throw new IllegalArgumentException(p[0] + " is not a text field");
                    v.requestFocus();
                    ((TextView) v).setText(p.length > 1 ? p[1] : "");
                    System.out.println("typed " + p[0] + " = \"" + ((TextView) v).getText() + "\"");
                    break;
                }
                case "dialog":
                    clickDialogButton(arg);
                    break;
                case "swipe":
                    swipe(arg);
                    break;
                case "back":
                    back();
                    break;
                case "wait":
                    waitFor(Long.parseLong(arg));
                    break;
                case "shot":
                    shot(arg);
                    return;
                case "js":
                    js(arg);
                    return;
                case "gps":
                    gps(arg);
                    break;
                case "idle":
                    ShadowLooper.shadowMainLooper().idleFor(Long.parseLong(arg), TimeUnit.MILLISECONDS);
                    break;
                case "pick":
                    if (!new File(arg).isFile()) throw new IllegalArgumentException("no file " + arg);
                    pick = new File(arg).getAbsoluteFile();
                    System.out.println("the next app outside this one that is asked for a file answers " + pick);
                    return;
                case "notification":
                    tapNotification(arg);
                    break;
                case "open":
                    open();
                    break;
                case "push":
                    if (!com.mpush.client.MPushClient.serverPush(arg)) {
                        throw new IllegalStateException("no push connection: the push service is not running or not connected");
                    }
                    System.out.println("push server -> app : " + arg);
                    break;
                default:
                    System.out.println("commands: dump | click ID | type ID TEXT | dialog BUTTON_TEXT | back"
                            + " | tap TEXT | wait MS | shot [FILE.png] | swipe ID X,Y X,Y ... | js HANDLER [JSON] | gps LAT,LON [BEIDOU]"
                            + " | idle MS | pick FILE | push JSON | notification ID | open | quit");
                    return;
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            System.out.println("error: " + e.getMessage());
        } catch (RuntimeException e) {
            crash(e);
        }
        settle();
        System.out.println("activity    : " + current());
    }

    private int exitsBeforeOpen;

    /** The user taps the app's icon: a closed app starts anew from its launcher activity, as boot() starts it. */
    private void open() {
        if (!stack.isEmpty()) throw new IllegalStateException("the app is open (" + current() + "): nothing started");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("> app icon tapped: launcher " + launcher.getComponent().getClassName());
        if (exits > exitsBeforeOpen) {
            // the app ended its process (System.exit): what it had left queued on its main thread went with it
            android.os.MessageQueue queue = android.os.Looper.getMainLooper().getQueue();
            try {
                java.lang.reflect.Method removeAll = android.os.MessageQueue.class.getDeclaredMethod("removeAllMessagesLocked");
                removeAll.setAccessible(true);
                synchronized (queue) {
                    removeAll.invoke(queue);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            exitsBeforeOpen = exits;
        }
        start(launcher, -1, null);
    }

    private void click(String id) {
        press(find(id), id);
    }

    private void press(View v, String id) {
        if (!v.isEnabled()) System.out.println("note: " + id + " is disabled");
        // a tap lands on the view or on its nearest clickable parent (a list row, a card ...)
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) {
            ViewParent p = target.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(target);
                boolean handled = list.performItemClick(target, pos, list.getItemIdAtPosition(pos));
                System.out.println("click " + id + " -> item " + pos + " of " + name(list) + (handled ? "" : " (no listener)"));
                return;
            }
            target = (View) p;
        }
        if (!target.isClickable()) target = v;
        boolean handled = target.performClick();
        System.out.println("click " + id + (target == v ? "" : " -> " + name(target)) + (handled ? "" : " (no listener)"));
    }

    /** The "tap" command without letting the app run on: what the tap posted waits for the main looper. */
    public void tapOnly(String text) {
        press(findText(text), text);
    }

    /** A finger drag: down at the first point, moving through the others, up at the last one. */
    private void swipe(String arg) {
        String[] p = arg.split("\\s+");
        if (p.length < 2) throw new IllegalArgumentException("swipe ID X,Y [X,Y ...]");
        View v = find(p[0]);
        long downAt = android.os.SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 1; i <= p.length; i++) {
            if (i < p.length) {
                String[] xy = p[i].split(",");
                x = Float.parseFloat(xy[0]) * v.getWidth();
                y = Float.parseFloat(xy[1]) * v.getHeight();
            }
            int action = i == 1 ? MotionEvent.ACTION_DOWN : i < p.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            MotionEvent e = MotionEvent.obtain(downAt, downAt + 20L * i, action, x, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        System.out.println("swipe " + p[0] + " through " + (p.length - 1) + " points");
    }

    private void clickDialogButton(String text) {
        Dialog d = openDialog();
        if (d == null) throw new IllegalStateException("no open dialog");
        if (d instanceof AlertDialog) {
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button b = ((AlertDialog) d).getButton(which);
                if (b != null && b.isShown() && text.contentEquals(b.getText())) {
                    b.performClick();
                    System.out.println("dialog button \"" + text + "\" clicked");
                    return;
                }
            }
        }
        List<View> hits = new ArrayList<>();
        collect(d.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
                && text.equals(String.valueOf(((TextView) v).getText()).trim()), hits);
        if (hits.isEmpty()) throw new IllegalArgumentException("the dialog has no button \"" + text + "\"");
        View target = hits.get(0);
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        boolean handled = (target.isClickable() ? target : hits.get(0)).performClick();
        System.out.println("dialog button \"" + text + "\" clicked" + (handled ? "" : " (no listener)"));
    }

    private void back() {
        Dialog d = openDialog();
        if (d != null) {
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            System.out.println("back -> dialog" + (d.isShowing() ? " still open" : " closed"));
            return;
        }
        Screen top = top();
        if (top == null) throw new IllegalStateException("no activity");
        top.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        System.out.println("back -> " + top.activity.getClass().getSimpleName());
    }

    private int jsCalls;
    /** How many scripts the app has sent to its pages (printed by follow()). */
    private int sentToPages;

    /**
     * The page calls the app: the message the bridge script hands over for WebViewJavascriptBridge.callHandler(
     * handler, json, callback), given to the current BridgeWebView; what the app sends to the page is printed
     * (by follow(), as after every command), or that it sent nothing.
     */
    private void js(String arg) throws InterruptedException {
        String[] p = arg.split("\\s+", 2);
        if (p[0].isEmpty()) throw new IllegalArgumentException("js HANDLER [JSON]");
        cn.welravia.web.jsbridge.BridgeWebView web = bridgeWebView();
        String message;
        try {
            org.json.JSONObject m = new org.json.JSONObject().put("handlerName", p[0])
                    .put("callbackId", "cb_" + (++jsCalls) + "_" + System.currentTimeMillis());
            if (p.length > 1) m.put("data", p[1]);
            message = m.toString();
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        System.out.println("page -> app : " + message);
        int sent = sentToPages;
        try {
            web.handleMessage(message);
        } catch (RuntimeException e) {
            crash(e);
        }
        settle();
        if (sentToPages == sent) System.out.println("app -> page : (nothing)");
        System.out.println("activity    : " + current());
    }

    /**
     * The page shown in the web view: the last URL (not a javascript: call) it was told to load and the device's
     * engine reported finished; null before that.
     */
    public static String pageUrl(android.webkit.WebView web) {
        return pagesSeen.get(web);
    }

    /** The BridgeWebView of the current activity (in its fragments too): the shown one first. */
    public cn.welravia.web.jsbridge.BridgeWebView bridgeWebView() {
        Screen top = top();
        if (top == null) throw new IllegalStateException("no activity");
        List<View> hits = new ArrayList<>();
        collect(top.activity.getWindow().getDecorView(), v -> v instanceof cn.welravia.web.jsbridge.BridgeWebView, hits);
        if (hits.isEmpty()) throw new IllegalStateException("no BridgeWebView in " + top.activity.getClass().getSimpleName());
        for (View v : hits) if (v.isShown()) return (cn.welravia.web.jsbridge.BridgeWebView) v;
        return (cn.welravia.web.jsbridge.BridgeWebView) hits.get(0);
    }

    /**
     * The device's satellite receiver gets a fix: "LAT,LON [BEIDOU]" (degrees; BeiDou satellites in view, 8 when
     * not given). The satellite status goes to GnssStatus callbacks, the position to the GPS provider's listeners.
     */
    public void gps(String arg) {
        String[] p = arg.split("\\s+");
        String[] latLon = p[0].split(",");
        if (latLon.length != 2) throw new IllegalArgumentException("gps LAT,LON [BEIDOU]");
        int beidou = p.length > 1 ? Integer.parseInt(p[1]) : 8;
        android.location.LocationManager lm =
                (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.GnssStatus.Builder status = new android.location.GnssStatus.Builder();
        for (int i = 0; i < beidou; i++) {
            status.addSatellite(android.location.GnssStatus.CONSTELLATION_BEIDOU, i + 1, 40f, 45f, 30f * i,
                    true, true, true, false, 0f, false, 0f);
        }
        shadowOf(lm).simulateGnssStatus(status.build());
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(latLon[0]));
        fix.setLongitude(Double.parseDouble(latLon[1]));
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        System.out.println("gps fix " + fix.getLatitude() + "," + fix.getLongitude() + " with " + beidou + " BeiDou satellites");
    }

    /** Lets ms pass: the main looper's clock and, in real time, the background threads. */
    private void waitFor(long ms) throws InterruptedException {
        long left = ms;
        while (left > 0) {
            long step = Math.min(left, 100);
            Thread.sleep(step);
            ShadowLooper.shadowMainLooper().idleFor(step, TimeUnit.MILLISECONDS);
            follow();
            left -= step;
        }
    }

    // ---------------------------------------------------------------- the device

    /** Runs the main looper and follows the app until nothing happens any more for quietMs. */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + settleMs;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            boolean changed = false;
            try {
                changed = follow();
            } catch (RuntimeException e) {
                crash(e);
                changed = true;
            }
            if (changed || AppRunner.server().busy(quietMs) || backgroundBusy()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= quietMs) {
                return;
            }
            Thread.sleep(20);
        }
        System.out.println("note: still busy after " + settleMs + " ms");
    }

    /**
     * True while a thread other than this one is running code: RUNNABLE with a Java (not native) top frame.
     * Threads blocked in native I/O (socket reads of long connections, selectors, stdin), parked, waiting
     * or sleeping count as idle (sleeping and timers are time passing: the "wait" command).
     */
    private static boolean backgroundBusy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            StackTraceElement[] st = e.getValue();
            if (t == Thread.currentThread() || t.getState() != Thread.State.RUNNABLE || st.length == 0) continue;
            if (!st[0].isNativeMethod()) return true;
        }
        return false;
    }

    /** One round: idle the main looper, start/finish activities, grant permissions, finish page loads, report dialogs/toasts. */
    private boolean follow() {
        boolean changed = false;
        ShadowLooper looper = ShadowLooper.shadowMainLooper();
        if (!looper.isIdle()) {
            looper.idle();
            changed = true;
        }
        // activities started since the last round (the list is newest first)
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(r);
        }
        shadowOf(app).clearNextStartedActivities();
        Collections.reverse(started);
        for (ShadowActivity.IntentForResult r : started) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction()) && top() != null) {
                grant(requester(r), r);
            } else {
                start(r.intent, r.requestCode, top());
            }
            changed = true;
        }
        // services started and stopped (also by themselves): the system creates, starts and destroys them
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            startService(i);
            changed = true;
        }
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; ) {
            if (i.getComponent() != null) stopService(i.getComponent().getClassName());
            changed = true;
        }
        for (java.util.Map.Entry<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> e
                : new ArrayList<>(services.entrySet())) {
            if (shadowOf(e.getValue().get()).isStoppedBySelf()) {
                stopService(e.getKey());
                changed = true;
            }
        }
        // finished activities leave the stack; the one below gets the result and comes back
        for (Screen s : new ArrayList<>(stack)) {
            if (s.activity.isFinishing() || s.activity.isDestroyed()) {
                finished(s);
                changed = true;
            }
        }
        // permission requests that started no system dialog: the user taps Allow
        for (Screen s : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest pr = shadowOf(s.activity).getLastRequestedPermission();
            if (pr != null && pr != s.permissionsSeen) {
                s.permissionsSeen = pr;
                int[] results = new int[pr.requestedPermissions.length];
                java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                shadowOf(app).grantPermissions(pr.requestedPermissions);
                System.out.println("> permissions granted " + java.util.Arrays.toString(pr.requestedPermissions)
                        + " (request " + pr.requestCode + ", " + s.activity.getClass().getSimpleName() + ")");
                s.activity.onRequestPermissionsResult(pr.requestCode, pr.requestedPermissions, results);
                changed = true;
            }
        }
        // pages the app's web views were told to load: the WebView engine reports each one started and finished
        // (Robolectric loads nothing and runs no script; javascript: loads are no pages)
        for (Screen s : new ArrayList<>(stack)) {
            List<View> webs = new ArrayList<>();
            collect(s.activity.getWindow().getDecorView(), v -> v instanceof android.webkit.WebView, webs);
            for (View v : webs) {
                android.webkit.WebView web = (android.webkit.WebView) v;
                String url = shadowOf(web).getLastLoadedUrl();
                if (url == null || url.startsWith("javascript:") || url.equals(pagesSeen.get(web))) continue;
                pagesSeen.put(web, url);
                System.out.println("> page loaded " + url + " (" + s.activity.getClass().getSimpleName() + ")");
                android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
                if (client != null) {
                    client.onPageStarted(web, url, null);
                    client.onPageFinished(web, url);
                }
                changed = true;
            }
        }
        // the push server accepts the app's push connection (the launcher plays it; tests play it themselves)
        if (pushServer && com.mpush.client.MPushClient.serverAccept(240000)) {
            System.out.println("> push server: connection accepted (heartbeat 240 s), account bound: "
                    + cn.welravia.common_config.sharedpref.AppContextUtil.getValue(app, "mpushBindUser"));
            changed = true;
        }
        // notifications the app posted or changed
        for (android.service.notification.StatusBarNotification sbn : notifications()) {
            if (notificationsSeen.add(sbn.getNotification())) {
                Bundle extras = sbn.getNotification().extras;
                System.out.println("> notification " + sbn.getId() + " \"" + extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                        + "\" / \"" + extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "\"");
                changed = true;
            }
        }
        // what the app sent to its pages (bridge replies and calls, javascript: loads)
        for (String script : ShadowPageWebView.takeSent()) {
            sentToPages++;
            String[] lines = script.split("\n");
            System.out.println("app -> page : " + lines[0] + (lines.length > 1 ? " ... (" + lines.length + " lines)" : ""));
            changed = true;
        }
        Dialog d = openDialog();
        if (d != null && d != dialogSeen) {
            dialogSeen = d;
            System.out.println("> dialog " + describe(d));
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("> toast \"" + toastText() + "\"");
        }
        return changed;
    }

    /**
     * The system's permission dialog (Activity.requestPermissions starts it for a result; also for
     * fragments and ActivityResult launchers): the user taps Allow for every permission.
     */
    private void grant(Screen s, ShadowActivity.IntentForResult r) {
        String[] names = r.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (names == null) names = new String[0];
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        shadowOf(app).grantPermissions(names);
        s.permissionsSeen = shadowOf(s.activity).getLastRequestedPermission();
        System.out.println("> permissions granted " + java.util.Arrays.toString(names)
                + " (request " + r.requestCode + ", " + s.activity.getClass().getSimpleName() + ")");
        Intent data = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(s.activity).receiveResult(r.intent, Activity.RESULT_OK, data);
    }

    /**
     * The activity that asked for these permissions (one below the top may ask too; its request may already have
     * been answered by the no-dialog path of follow(), which leaves the activity waiting for the system's answer),
     * else the top one.
     */
    private Screen requester(ShadowActivity.IntentForResult r) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ShadowActivity.PermissionsRequest pr = shadowOf(stack.get(i).activity).getLastRequestedPermission();
            if (pr != null && pr.requestCode == r.requestCode) return stack.get(i);
        }
        return top();
    }

    /** The notifications already reported. */
    private final java.util.Set<android.app.Notification> notificationsSeen =
            Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** The notifications the app shows now. */
    private android.service.notification.StatusBarNotification[] notifications() {
        return ((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .getActiveNotifications();
    }

    /** The user taps the shown notification with that id: its content (else full-screen) intent is sent. */
    private void tapNotification(String id) throws android.app.PendingIntent.CanceledException {
        for (android.service.notification.StatusBarNotification sbn : notifications()) {
            android.app.Notification n = sbn.getNotification();
            android.app.PendingIntent tap = n.contentIntent != null ? n.contentIntent : n.fullScreenIntent;
            if (String.valueOf(sbn.getId()).equals(id) && tap != null) {
                tap.send();
                System.out.println("notification " + id + " tapped");
                return;
            }
        }
        throw new IllegalArgumentException("no notification " + id + " to tap");
    }

    /** The app's running services by class name. */
    public final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>>
            services = new java.util.LinkedHashMap<>();

    /** startService / startForegroundService: created on the first start, then onStartCommand each time. */
    private void startService(Intent intent) {
        started.add(intent);
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        Class<? extends android.app.Service> cls;
        try {
            cls = Class.forName(name).asSubclass(android.app.Service.class);
        } catch (ClassNotFoundException | ClassCastException | NullPointerException e) {
            System.out.println("> service not in the app: " + intent);
            return;
        }
        org.robolectric.android.controller.ServiceController<? extends android.app.Service> sc = services.get(name);
        if (sc == null) {
            System.out.println("> service start " + name + extras(intent));
            sc = Robolectric.buildService(cls, intent).create();
            services.put(name, sc);
        }
        sc.withIntent(intent).startCommand(0, 1);
    }

    /** stopService / stopSelf: the running service is destroyed. */
    private void stopService(String name) {
        org.robolectric.android.controller.ServiceController<? extends android.app.Service> sc = services.remove(name);
        if (sc == null) return;
        System.out.println("> service stop " + name);
        sc.destroy();
    }

    /** Every intent the app started, in order (activities inside the app and outside it). */
    public final List<Intent> started = new ArrayList<>();

    /**
     * The other app's answer to an intent the app started for a result outside itself (the user picks a file in the
     * system picker, takes a picture with the camera ...); null (or no function) = the user came back: RESULT_CANCELED.
     */
    public java.util.function.Function<Intent, android.app.Instrumentation.ActivityResult> outsideApp;

    /** The file that the next app outside this one answers with (the "pick" command), once. */
    private File pick;

    /**
     * The other app answers with the picked file, as its user chose it there: a camera (EXTRA_OUTPUT) writes the
     * file's bytes to that uri; a picker or chooser hands back the file's uri.
     */
    private android.app.Instrumentation.ActivityResult answerWithPick(Intent intent) {
        File file = pick;
        pick = null;
        android.net.Uri out = intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (out == null) {
            return new android.app.Instrumentation.ActivityResult(Activity.RESULT_OK,
                    new Intent().setData(android.net.Uri.fromFile(file)));
        }
        try (OutputStream os = app.getContentResolver().openOutputStream(out)) {
            os.write(java.nio.file.Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("could not write " + file + " to " + out + ": " + e);
        }
        System.out.println("> " + file + " written to " + out);
        return new android.app.Instrumentation.ActivityResult(Activity.RESULT_OK, null);
    }

    private void start(Intent intent, int requestCode, Screen from) {
        started.add(intent);
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null && app.getPackageName().equals(ri.activityInfo.packageName)) {
                cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
        }
        Class<? extends Activity> cls = null;
        try {
            if (cn != null) cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            cls = null;
        }
        if (cls == null) {
            // another app would open (browser, dialer, camera, installer ...): the user comes straight back
            android.app.Instrumentation.ActivityResult answer = requestCode < 0 ? null
                    : outsideApp != null ? outsideApp.apply(intent) : pick != null ? answerWithPick(intent) : null;
            int code = answer == null ? Activity.RESULT_CANCELED : answer.getResultCode();
            System.out.println("> outside the app: " + intent + (requestCode >= 0 ? " -> " + resultName(code) : "")
                    + (answer != null && answer.getResultData() != null ? " " + answer.getResultData().getData() : ""));
            if (requestCode >= 0 && from != null) {
                shadowOf(from.activity).receiveResult(intent, code, answer == null ? null : answer.getResultData());
            }
            return;
        }
        int flags = intent.getFlags();
        Screen top = top();
        if (top != null && top.activity.getClass() == cls && top.resumed
                && ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || launchMode(cls) != ActivityInfo.LAUNCH_MULTIPLE)) {
            System.out.println("> new intent " + cls.getSimpleName() + extras(intent));
            top.controller.newIntent(intent);
            return;
        }
        List<Screen> cleared = new ArrayList<>();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            cleared.addAll(stack);
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).activity.getClass() == cls) {
                    cleared.addAll(stack.subList(i, stack.size()));
                    break;
                }
            }
        }
        System.out.println("> start " + cls.getName() + (requestCode >= 0 ? " for result " + requestCode : "")
                + extras(intent));
        if (top != null && top.resumed) {
            top.controller.pause();
            top.resumed = false;
        }
        Screen s = new Screen();
        s.intent = intent;
        s.requestCode = requestCode;
        s.resultTo = requestCode >= 0 ? from : null;
        s.controller = Robolectric.buildActivity(cls, intent);
        s.activity = s.controller.get();
        stack.add(s);
        s.controller.setup();
        s.resumed = true;
        if (top != null && !top.activity.isFinishing()) top.controller.saveInstanceState(new Bundle()).stop();
        for (Screen c : cleared) {
            stack.remove(c);
            System.out.println("> cleared " + c.activity.getClass().getSimpleName());
            c.controller.close();
        }
    }

    private void finished(Screen s) {
        boolean wasTop = s == top();
        stack.remove(s);
        ShadowActivity sa = shadowOf(s.activity);
        System.out.println("> finish " + s.activity.getClass().getName()
                + (s.requestCode >= 0 ? " result " + resultName(sa.getResultCode()) + extras(sa.getResultIntent()) : ""));
        Screen back = top();
        if (wasTop && back != null && !back.resumed) {
            back.controller.restart();
            if (s.resultTo == back) {
                shadowOf(back.activity).receiveResult(s.intent, sa.getResultCode(), sa.getResultIntent());
            }
            back.controller.resume().topActivityResumed(true);
            back.resumed = true;
        } else if (s.resultTo != null && stack.contains(s.resultTo)) {
            shadowOf(s.resultTo.activity).receiveResult(s.intent, sa.getResultCode(), sa.getResultIntent());
        }
        s.controller.close();
        if (stack.isEmpty()) System.out.println("> no activity left: the app is closed");
    }

    private int launchMode(Class<?> cls) {
        try {
            return app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** The activity on top (the one the user sees), or null when the app is closed. */
    public Activity currentActivity() {
        return stack.isEmpty() ? null : top().activity;
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private String current() {
        if (stack.isEmpty()) return "(none: the app is closed)";
        StringBuilder sb = new StringBuilder(top().activity.getClass().getName());
        if (stack.size() > 1) {
            sb.append("   [stack:");
            for (Screen s : stack) sb.append(' ').append(s.activity.getClass().getSimpleName());
            sb.append(']');
        }
        return sb.toString();
    }

    /** What the app threw while the device drove it (tests check it stays empty). */
    public final List<RuntimeException> errors = new ArrayList<>();

    private void crash(RuntimeException e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            // by name: the trap may come from the LaunchApp of another sandbox (class loader)
            if (t.getClass().getName().equals(AppExit.class.getName())) {
                exits++;
                System.out.println("> app exited (" + t.getMessage() + ")");
                return;
            }
        }
        errors.add(e);
        System.out.println("app error: " + e);
        e.printStackTrace(System.out);
    }

    // ---------------------------------------------------------------- looking

    private void dump() {
        System.out.println("activity    : " + current());
        Screen top = top();
        if (top != null) {
            System.out.println("title       : \"" + top.activity.getTitle() + "\"");
            dumpTree(top.activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        }
        Dialog d = openDialog();
        if (d != null) {
            System.out.println("dialog      : " + describe(d));
            dumpTree(d.getWindow().getDecorView(), "  ");
        } else {
            System.out.println("dialog      : (none)");
        }
        System.out.println("toast       : " + (ShadowToast.shownToastCount() == 0 ? "(none)" : "\"" + toastText() + "\""));
    }

    private void dumpTree(View v, String indent) {
        if (v == null || v.getVisibility() == View.GONE) return;
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) sb.append(" #").append(idName(v.getId()));
        if (v instanceof TextView) {
            sb.append(" \"").append(oneLine(((TextView) v).getText())).append('"');
            if (v instanceof EditText && ((TextView) v).getHint() != null) {
                sb.append(" hint=\"").append(oneLine(((TextView) v).getHint())).append('"');
            }
        }
        if (v instanceof CompoundButton) sb.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
        if (v.isClickable()) sb.append(" (clickable)");
        if (!v.isEnabled()) sb.append(" (disabled)");
        if (v.getVisibility() == View.INVISIBLE) sb.append(" (invisible)");
        sb.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(sb);
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dumpTree(g.getChildAt(i), indent + "  ");
        }
    }

    /** The newest dialog that is showing over the current activity. */
    public Dialog openDialog() {
        Screen top = top();
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && !shown.contains(latest)) shown.add(latest);
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (!d.isShowing()) continue;
            Activity owner = ownerOf(d);
            if (owner == null || (top != null && owner == top.activity)) return d;
        }
        return null;
    }

    private static Activity ownerOf(Dialog d) {
        if (d.getOwnerActivity() != null) return d.getOwnerActivity();
        android.content.Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** class, title, message and buttons of a dialog. */
    public String describe(Dialog d) {
        View decor = d.getWindow().getDecorView();
        StringBuilder sb = new StringBuilder(d.getClass().getName());
        String title = textOf(decor, "alertTitle");
        String message = textOf(decor, "message");
        if (title != null) sb.append(" title=\"").append(title).append('"');
        if (message != null) sb.append(" message=\"").append(message).append('"');
        List<String> buttons = new ArrayList<>();
        List<View> views = new ArrayList<>();
        collect(decor, v -> v instanceof TextView && v.isShown() && !(v instanceof EditText)
                && (v.isClickable() || v instanceof Button), views);
        for (View v : views) {
            String t = String.valueOf(((TextView) v).getText()).trim();
            if (!t.isEmpty()) buttons.add(t);
        }
        if (title == null && message == null) {      // a custom dialog: show its texts
            List<View> texts = new ArrayList<>();
            collect(decor, v -> v instanceof TextView && v.isShown() && !views.contains(v), texts);
            List<String> ts = new ArrayList<>();
            for (View v : texts) {
                String t = oneLine(((TextView) v).getText());
                if (!t.trim().isEmpty()) ts.add("\"" + t + "\"");
            }
            sb.append(" texts=").append(ts);
        }
        sb.append(" buttons=").append(buttons);
        if (!d.isShowing()) sb.append(" (closed)");
        return sb.toString();
    }

    private String textOf(View root, String idName) {
        List<View> hits = new ArrayList<>();
        collect(root, v -> v instanceof TextView && v.isShown() && v.getId() != View.NO_ID
                && idName.equals(idName(v.getId())), hits);
        return hits.isEmpty() ? null : oneLine(((TextView) hits.get(0)).getText());
    }

    /** The text of the last toast shown, or null when none was. */
    public String lastToast() {
        return ShadowToast.shownToastCount() > 0 ? toastText() : null;
    }

    private String toastText() {
        String text = ShadowToast.getTextOfLatestToast();
        Toast t = ShadowToast.getLatestToast();
        if ((text == null || text.isEmpty()) && t != null && t.getView() != null) {   // a custom toast view
            List<View> texts = new ArrayList<>();
            collect(t.getView(), v -> v instanceof TextView, texts);
            StringBuilder sb = new StringBuilder();
            for (View v : texts) sb.append(sb.length() > 0 ? " " : "").append(((TextView) v).getText());
            text = sb.toString();
        }
        return oneLine(text);
    }

    /** The first shown view with that id name: in the open dialog first, then in the current activity. */
    private View find(String id) {
        List<View> hits = new ArrayList<>();
        java.util.function.Predicate<View> byName = v -> v.getId() != View.NO_ID && id.equals(idName(v.getId()));
        Dialog d = openDialog();
        if (d != null) collect(d.getWindow().getDecorView(), byName, hits);
        Screen top = top();
        if (top != null) collect(top.activity.getWindow().getDecorView(), byName, hits);
        for (View v : hits) if (v.isShown()) return v;
        if (!hits.isEmpty()) return hits.get(0);
        TreeSet<String> ids = new TreeSet<>();
        List<View> all = new ArrayList<>();
        if (d != null) collect(d.getWindow().getDecorView(), v -> v.getId() != View.NO_ID && v.isShown(), all);
        if (top != null) collect(top.activity.findViewById(android.R.id.content), v -> v.getId() != View.NO_ID && v.isShown(), all);
        for (View v : all) ids.add(idName(v.getId()));
        throw new IllegalArgumentException("no view with id " + id + " (shown ids: " + ids + ")");
    }

    /** The shown view whose text is exactly TEXT (in the open dialog first, else in the top activity). */
    private View findText(String text) {
        List<View> hits = new ArrayList<>();
        java.util.function.Predicate<View> byText = v -> v instanceof TextView && v.isShown()
                && text.equals(String.valueOf(((TextView) v).getText()).trim());
        Dialog d = openDialog();
        if (d != null) collect(d.getWindow().getDecorView(), byText, hits);
        Screen top = top();
        if (hits.isEmpty() && top != null) collect(top.activity.getWindow().getDecorView(), byText, hits);
        if (hits.isEmpty()) throw new IllegalArgumentException("no shown view with text \"" + text + "\"");
        return hits.get(0);
    }

    /** How many times the app called System.exit (see the class comment). */
    public int exits;

    /** Thrown in place of the app's System.exit on the device's thread. */
    private static final class AppExit extends SecurityException {
        AppExit(int status) {
            super("System.exit(" + status + ")");
        }
    }

    /**
     * Turns System.exit on the device's threads into AppExit; the JVM's own "main" thread (RunApp, the test
     * runner) still exits. Every other check passes.
     */
    @SuppressWarnings("removal")
    private static void trapExit() {
        if (System.getSecurityManager() != null) return;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                if (!"main".equals(Thread.currentThread().getName())) throw new AppExit(status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkPermission(java.security.Permission perm, Object context) {
            }
        });
    }

    private static void collect(View v, java.util.function.Predicate<View> test, List<View> into) {
        if (v == null) return;
        if (test.test(v)) into.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), test, into);
        }
    }

    private String idName(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (Resources.NotFoundException e) {
            return "0x" + Integer.toHexString(id);
        }
    }

    private String name(View v) {
        return v.getClass().getSimpleName() + (v.getId() != View.NO_ID ? " #" + idName(v.getId()) : "");
    }

    private static String oneLine(CharSequence s) {
        return s == null ? "" : s.toString().replace("\n", "\\n");
    }

    private static String resultName(int code) {
        return code == Activity.RESULT_OK ? "RESULT_OK" : code == Activity.RESULT_CANCELED ? "RESULT_CANCELED" : String.valueOf(code);
    }

    private static String extras(Intent intent) {
        if (intent == null || intent.getExtras() == null || intent.getExtras().isEmpty()) return "";
        Bundle b = intent.getExtras();
        StringBuilder sb = new StringBuilder(" {");
        for (String k : new TreeSet<>(b.keySet())) {
            if (sb.length() > 2) sb.append(", ");
            Object val = b.get(k);
            String s = String.valueOf(val);
            sb.append(k).append('=').append(s.length() > 80 ? s.substring(0, 80) + "..." : s);
        }
        return sb.append('}').toString();
    }

    /** PNG of the current activity, with the open dialog drawn over it. */
    private void shot(String file) throws Exception {
        Screen top = top();
        if (top == null) throw new IllegalStateException("no activity");
        View root = top.activity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        Dialog d = openDialog();
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(Color.argb(0x80, 0, 0, 0));
            canvas.save();
            canvas.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        File f = new File(file.isEmpty() ? "target/shots/shot-" + (++shots) + ".png" : file).getAbsoluteFile();
        f.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot  : " + f + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }
}
