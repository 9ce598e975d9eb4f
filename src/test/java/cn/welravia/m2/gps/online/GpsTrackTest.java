package cn.welravia.m2.gps.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import cn.welravia.common_business.data.db.DegreeTable;
import cn.welravia.m2.gps.bean.Point;
import cn.welravia.m2.gps.utils.PolygonUtils;
import cn.welravia.pls.run.AppRunner;
import cn.welravia.pls.run.LaunchApp;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * GPS tracking and location: after log-in the main screen starts OnlineService, which stores the
 * device's GPS fixes (filtered and tagged) in DegreeTable, uploads them in batches and reports the online time;
 * logout and exit stop it; the GPS-off prompt; a page's getLocation. Then the rules: the fix filter (drift,
 * BeiDou satellites, range), the grid polygon tags, the batch of 50 and what an upload removes.
 */
@RunWith(AppRunner.class)
public class GpsTrackTest {
    private static final String SERVICE = OnlineService.class.getName();
    private static final String UPLOAD = "zhsq/v4/common/uploadLocationOfMultiple.json";

    /**
     * Degree is a process-wide singleton and the app's database outlives a test: each test starts with no stored
     * fix, no satellites and an empty track table.
     */
    @Before
    public void freshDegree() throws Exception {
        // Deletes every stored fix.
        new DegreeTable(RuntimeEnvironment.getApplication()).delete();
        for (String name : new String[]{"instance", "BDSatelliteCount"}) {
            Field f = Degree.class.getDeclaredField(name);
            f.setAccessible(true);
            // Reset through reflection: a null instance makes getInstance build a new Degree, and
            // the count goes back to zero.
            f.set(null, name.equals("instance") ? null : 0);
        }
    }

    /** wgy01 logged in, the privacy notice closed, and the tracking service started (1.5 s after the main screen). */
    private static LaunchApp tracking() throws Exception {
        LaunchApp device = LaunchApp.loggedIn("wgy01", "Grid#2024a");
        // Waits 1.6 s, past the 1.5 s delay, so the service is running.
        device.command("idle 1600");
        return device;
    }

    private static JsonArray data(String name) throws Exception {
        return JsonParser.parseString(AppRunner.server().readData(name)).getAsJsonArray();
    }

    /** The newest online-time record (the one this run's service opened). */
    private static JsonObject record() throws Exception {
        JsonArray records = data("loginRecords.json");
        // Fails with a clear message instead of get(-1) when the service opened no record.
        assertFalse(records.size() == 0);
        return records.get(records.size() - 1).getAsJsonObject();
    }

    private static List<String> stored(int column) {
        // The columns as these tests use them: 0 longitude, 1 latitude, 3 isInGrid, 4 mileage, 5
        // seconds since the previous point.
        return new DegreeTable(RuntimeEnvironment.getApplication()).query(true, false).get(column);
    }

    @Test
    public void trackIsStoredUploadedAndOnlineTimeReported() throws Exception {
        String tracks = AppRunner.server().readData("tracks.json");
        String records = AppRunner.server().readData("loginRecords.json");
        try {
            LaunchApp device = tracking();
            Service service = device.services.get(SERVICE).get();
            // 10000 is the id of the service's foreground notification.
            assertEquals(10000, shadowOf(service).getLastForegroundNotificationId());
            JsonObject record = record();
            assertEquals("wgy01", record.get("userName").getAsString());
            // loginOut stays empty until logout or exit.
            assertEquals("", record.get("loginOut").getAsString());

            device.command("gps 36.0611,103.8342");
            device.command("idle 2500");          // sampled within a second, uploaded 2 s after the start
            JsonArray sent = data("tracks.json");
            assertEquals(sent.toString(), 1, sent.size());
            JsonObject point = sent.get(0).getAsJsonObject();
            assertEquals("103.8342", point.get("longitude").getAsString());
            assertEquals("36.0611", point.get("dimension").getAsString());
            assertEquals("E", point.get("isInGrid").getAsString());       // no grid polygon
            assertEquals(record.get("logId").getAsString(), point.get("loginId").getAsString());
            // An accepted upload removes the rows it sent.
            assertTrue(stored(0).isEmpty());
            assertEquals("103.8342", GpsInfoDelegate.lastlon);
            assertEquals(1, record().get("updates").getAsInt());

            // After 180 s a second online-time report has gone out.
            device.command("idle 180000");
            assertEquals(2, record().get("updates").getAsInt());
            assertTrue(device.errors.isEmpty());
        } finally {
            AppRunner.server().writeData("tracks.json", tracks);
            AppRunner.server().writeData("loginRecords.json", records);
        }
    }

    @Test
    public void exitStopsTracking() throws Exception {
        String records = AppRunner.server().readData("loginRecords.json");
        try {
            LaunchApp device = tracking();
            assertTrue(device.services.containsKey(SERVICE));
            device.command("back");
            device.command("dialog 确定");
            assertFalse(device.services.containsKey(SERVICE));
            assertFalse(record().get("loginOut").getAsString().isEmpty());
            assertTrue(device.errors.isEmpty());
        } finally {
            AppRunner.server().writeData("loginRecords.json", records);
        }
    }

    @Test
    public void logoutStopsTracking() throws Exception {
        String records = AppRunner.server().readData("loginRecords.json");
        try {
            LaunchApp device = tracking();
            device.command("tap 我的");
            device.command("click rl_logout");
            device.command("dialog 确认");
            assertFalse(device.services.containsKey(SERVICE));
            assertFalse(record().get("loginOut").getAsString().isEmpty());
            assertTrue(device.errors.isEmpty());
        } finally {
            AppRunner.server().writeData("loginRecords.json", records);
        }
    }

    @Test
    public void gpsOffPromptOpensLocationSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        String records = AppRunner.server().readData("loginRecords.json");
        try {
            LaunchApp device = tracking();
            Dialog prompt = device.openDialog();
            assertNotNull(prompt);
            assertTrue(device.describe(prompt), device.describe(prompt).contains("未开启定位信息"));
            device.command("dialog 开启");
            Intent last = device.started.get(device.started.size() - 1);
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, last.getAction());
            assertTrue(device.errors.isEmpty());
        } finally {
            AppRunner.server().writeData("loginRecords.json", records);
        }
    }

    /** The page's bridge script calls getLocation; the reply goes back to it through the bridge. */
    private static JSONObject askLocation(LaunchApp device, String data, String callbackId, String fix) throws Exception {
        cn.welravia.web.jsbridge.BridgeWebView page = device.bridgeWebView();
        page.handleMessage(new JSONObject().put("handlerName", "getLocation").put("data", data)
                .put("callbackId", callbackId).toString());
        // The wait lets the location request register before the fix arrives.
        device.command("wait 100");
        device.command("gps " + fix);
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertNotNull(js);
        // The reply JSON is the argument of the evaluated call: the text between the first '(' and
        // the last ')'.
        JSONObject reply = new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
        assertEquals(callbackId, reply.getString("responseId"));
        return new JSONObject(reply.getString("responseData"));
    }

    @Test
    public void pageGetsItsLocation() throws Exception {
        String records = AppRunner.server().readData("loginRecords.json");
        try {
            LaunchApp device = tracking();
            // the Baidu fix (default): BD-09 from the SDK, turned back into WGS-84
            JSONObject baidu = askLocation(device, "{}", "cb_1", "36.0620,103.8350");
            assertEquals("0", baidu.getString("status"));
            // The BD-09 to WGS-84 conversion is approximate, hence the 1e-4 tolerance. The raw GPS
            // fix below must match exactly.
            assertEquals(36.0620, baidu.getDouble("latitude"), 1e-4);
            assertEquals(103.8350, baidu.getDouble("longitude"), 1e-4);
            // the device's GPS fix as it is
            JSONObject gps = askLocation(device, "{\"isOnline\":false}", "cb_2", "36.0630,103.8360");
            assertEquals("0", gps.getString("status"));
            assertEquals(36.0630, gps.getDouble("latitude"), 0);
            assertEquals(103.8360, gps.getDouble("longitude"), 0);
            // a page that sends no data at all still gets the default fix
            JSONObject none = askLocation(device, null, "cb_3", "36.0640,103.8370");
            assertEquals("0", none.getString("status"));
            assertTrue(device.errors.isEmpty());
        } finally {
            AppRunner.server().writeData("loginRecords.json", records);
        }
    }

    // ---------------------------------------------------------------- rules

    /** The device's receiver: a satellite status with that many BeiDou satellites, then a GPS fix; a second passes. */
    private static void fix(double lat, double lon, int beidou) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        GnssStatus.Builder status = new GnssStatus.Builder();
        for (int i = 0; i < beidou; i++) {
            // Every satellite is marked used in fix, and azimuths step by 30 degrees so they
            // differ.
            status.addSatellite(GnssStatus.CONSTELLATION_BEIDOU, i + 1, 40f, 45f, 30f * i,
                    true, true, true, false, 0f, false, 0f);
        }
        shadowOf(lm).simulateGnssStatus(status.build());
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // The fix carries the current time so it counts as fresh.
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        // 1100 ms lets the listeners run and a second pass.
        ShadowLooper.shadowMainLooper().idleFor(1100, TimeUnit.MILLISECONDS);
    }

    /** One collect of the service: the latest fix is taken and saved when it passes. */
    private static void collect() {
        Degree.getInstance().getLocation(RuntimeEnvironment.getApplication(), OnlineUtil.LOCATION_GPS);
    }

    private static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        collect();      // the first collect starts listening to the GPS provider and the satellites
    }

    @Test
    public void filterDropsDriftFewSatellitesAndImpossibleFixes() {
        allowLocation();
        fix(36.0611, 103.8342, 8);
        collect();
        // Column 1 holds latitudes. 36.0700 is stored as "36.07" because the double drops trailing
        // zeros.
        assertEquals(List.of("36.0611"), stored(1));
        // The step is 0.00001 degrees each way: about 1.1 m north and 0.9 m east at 36 degrees.
        // sqrt(1.23 + 0.81) gives about 1.4 m.
        fix(36.06111, 103.83421, 8);                // ~1.4 m: drift
        collect();
        // Four BeiDou satellites are refused and five are accepted, so five is the minimum.
        fix(36.0700, 103.8400, 4);                  // far, but only 4 BeiDou satellites
        collect();
        assertEquals(List.of("36.0611"), stored(1));
        fix(36.0700, 103.8400, 5);
        collect();
        assertEquals(List.of("36.0611", "36.07"), stored(1));
        // A latitude of 0.5 is below the lower bound of 1.
        fix(0.5, 103.8400, 8);                      // outside 1..90 / 1..180
        collect();
        assertEquals(List.of("36.0611", "36.07"), stored(1));
    }

    @Test
    public void polygonTagsInsideAndOutside() {
        List<Point> grid = PolygonUtils.getInstance().getPolygon();
        grid.add(new Point(103.83, 36.06));
        grid.add(new Point(103.84, 36.06));
        grid.add(new Point(103.84, 36.07));
        grid.add(new Point(103.83, 36.07));
        try {
            allowLocation();
            fix(36.0620, 103.8350, 8);
            collect();
            // 0.0009 degrees of latitude times about 111 km per degree is about 100 m, which is
            // the mileage checked below.
            fix(36.0629, 103.8350, 8);              // 100 m north, still inside
            collect();
            fix(36.0750, 103.8350, 8);              // outside
            collect();
            // Y means inside the square and N means outside it.
            assertEquals(List.of("Y", "Y", "N"), stored(3));
            List<String> mileage = stored(4);
            assertEquals("0", mileage.get(0));
            assertEquals(100, Double.parseDouble(mileage.get(1)), 1);
            assertEquals("0", mileage.get(2));
            List<String> seconds = stored(5);       // since the previous point: none before the first, 0 outside
            assertEquals("0", seconds.get(0));
            assertEquals("0", seconds.get(2));
        } finally {
            // The polygon list belongs to the shared instance. Clearing it leaves no grid, so
            // other tests get "E".
            grid.clear();
        }
    }

    @Test
    public void uploadsFiftyAtATimeAndRemovesOnlyWhatWasAccepted() throws Exception {
        String tracks = AppRunner.server().readData("tracks.json");
        String records = AppRunner.server().readData("loginRecords.json");
        // The current handler is kept so every swap can be undone.
        server.Endpoint upload = AppRunner.server().endpoint(UPLOAD);
        try {
            LaunchApp device = new LaunchApp();
            device.boot();
            device.command("type userName wgy01");
            device.command("type password Grid#2024a");
            // Logging in by hand lets the rows go in before the service starts 1.5 s later.
            device.command("click btnLogin");
            device.command("click btn_sure");
            // 60 points waiting: 15 from three days ago (stored first), then 45 from the last hour
            DegreeTable table = new DegreeTable(RuntimeEnvironment.getApplication());
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long now = System.currentTimeMillis();
            for (int i = 0; i < 60; i++) {
                // Rows 0 to 14 are three days old and rows 15 to 59 fall in the last hour, each
                // one second after the previous row.
                long t = i < 15 ? now - TimeUnit.DAYS.toMillis(3) + i * 1000L : now - TimeUnit.HOURS.toMillis(1) + i * 1000L;
                Map<String, String> row = new HashMap<>();
                // The longitude "103.8" + i marks row i: 103.80 for row 0 up to 103.859 for row
                // 59.
                row.put("longitude", "103.8" + i);
                row.put("dimension", "36.0" + i);
                row.put("locateTime", f.format(new Date(t)));
                row.put("isInGrid", "E");
                row.put("mileage", "0");
                row.put("shichang", "0");
                table.insert(row);
            }
            // the server turns the first batch down: nothing is removed
            AppRunner.server().register(UPLOAD, request -> "{\"status\":\"1\",\"desc\":\"数据错误\"}");
            device.command("idle 1600");            // the service starts
            device.command("idle 2500");            // first upload
            // A refused batch leaves all 60 rows in place.
            assertEquals(60, stored(0).size());
            assertEquals(0, data("tracks.json").size());

            AppRunner.server().register(UPLOAD, upload);
            device.command("idle 126000");          // next upload
            JsonArray sent = data("tracks.json");
            assertEquals(50, sent.size());
            // the last hour's 45, newest first, then the 5 oldest
            assertEquals("103.859", sent.get(0).getAsJsonObject().get("longitude").getAsString());
            assertEquals("103.815", sent.get(44).getAsJsonObject().get("longitude").getAsString());
            assertEquals("103.80", sent.get(45).getAsJsonObject().get("longitude").getAsString());
            assertEquals("103.84", sent.get(49).getAsJsonObject().get("longitude").getAsString());
            // only those 50 are removed: the other 10 of three days ago wait for the next upload
            List<String> left = stored(0);
            // Rows 5 to 14 are left, from 103.85 to 103.814.
            assertEquals(10, left.size());
            assertEquals("103.85", left.get(0));
            assertEquals("103.814", left.get(9));

            // a fix stored while those 10 are on their way was not sent: it stays
            AppRunner.server().register(UPLOAD, request -> {
                Map<String, String> row = new HashMap<>();
                row.put("longitude", "103.9");
                row.put("dimension", "36.1");
                row.put("locateTime", f.format(new Date()));
                row.put("isInGrid", "E");
                row.put("mileage", "0");
                row.put("shichang", "0");
                table.insert(row);
                AppRunner.server().register(UPLOAD, upload);
                return upload.handle(request);
            });
            device.command("idle 126000");
            // 50 sent before plus the 10 sent now makes 60.
            assertEquals(60, data("tracks.json").size());
            assertEquals(java.util.Collections.singletonList("103.9"), stored(0));
            assertTrue(device.errors.isEmpty());
        } finally {
            AppRunner.server().register(UPLOAD, upload);
            AppRunner.server().writeData("tracks.json", tracks);
            AppRunner.server().writeData("loginRecords.json", records);
        }
    }
}
