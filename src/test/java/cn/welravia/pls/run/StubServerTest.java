package cn.welravia.pls.run;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.welravia.pls.BuildConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dalvik.system.DexFile;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import server.StubServer;

/** The host's own parts: the stub server, the BuildConfig properties, ARouter's route scan. */
@RunWith(AppRunner.class)
public class StubServerTest {
    private static final String APP = "cn.welravia.pls.gswgh";

    @Test
    public void buildConfigPointsAtTheStubServer() {
        StubServer server = AppRunner.server();
        assertEquals(server.baseUrl(), BuildConfig.ZHSQ_DOMAIN);
        assertEquals(server.baseUrl(), BuildConfig.GBP_DOMAIN);
        assertEquals("127.0.0.1", BuildConfig.MEDIASOUP_HOST);
        assertTrue(BuildConfig.MPUSH_BASE_URL.startsWith("http://127.0.0.1:"));
    }

    @Test
    public void getVersion() throws Exception {
        StubServer server = AppRunner.server();
        String shipped = server.readData("versions.json");
        try {
            // shipped data: 102 is the newest release, so no appInfo
            JsonObject r = post("appId=" + APP + "&versionCode=102");
            assertEquals("0", r.get("status").getAsString());
            assertFalse(r.has("appInfo"));
            assertEquals("1", post("appId=no.such.app&versionCode=1").get("status").getAsString());
            assertEquals("1", post("appId=" + APP).get("status").getAsString());

            // a test adds a newer release
            byte[] apk = "apk 103".getBytes(StandardCharsets.UTF_8);
            server.writeData("gswgh-103.apk", apk);
            server.writeData("patch-102-103.patch", "p".getBytes(StandardCharsets.UTF_8));
            server.writeData("versions.json", "{\"" + APP + "\":[{\"versionCode\":102,\"appName\":\"a\","
                    + "\"description\":\"d\",\"minVersionCode\":100,\"apk\":\"gswgh-102.apk\",\"qrCode\":\"\",\"increments\":[]},"
                    + "{\"versionCode\":103,\"appName\":\"网格通\",\"description\":\"新版本\",\"minVersionCode\":103,"
                    + "\"apk\":\"gswgh-103.apk\",\"qrCode\":\"q\",\"increments\":[{\"oldVersion\":101,\"patch\":\"x\"},"
                    + "{\"oldVersion\":102,\"patch\":\"patch-102-103.patch\"}]}]}");
            JsonObject info = post("appId=" + APP + "&versionCode=102").getAsJsonObject("appInfo");
            assertEquals("103", info.get("versionCode").getAsString());
            assertEquals("1", info.get("forceUpdate").getAsString());
            assertEquals("网格通", info.get("appName").getAsString());
            assertEquals(String.valueOf(apk.length), info.get("fileSize").getAsString());
            assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))),
                    info.get("md5").getAsString());
            assertEquals(server.baseUrl(), info.get("domain").getAsString());
            assertEquals("apk 103", new String(get(info.get("publishUrl").getAsString()), StandardCharsets.UTF_8));
            JsonObject inc = info.getAsJsonObject("increment");
            assertEquals("102", inc.get("oldVersion").getAsString());
            assertEquals("1", inc.get("fileSize").getAsString());
            assertEquals("p", new String(get(inc.get("path").getAsString()), StandardCharsets.UTF_8));
        } finally {
            server.writeData("versions.json", shipped);
        }
    }

    @Test
    public void dexFileListsTheArouterRoutes() throws Exception {
        List<String> names = Collections.list(new DexFile("/any/base.apk").entries());
        assertTrue(names.toString(), names.contains("com.alibaba.android.arouter.routes.ARouter$$Root$$app"));
    }

    private static JsonObject post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppRunner.server().baseUrl()
                + "zhsq/v4/index/getVersion.json").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            in.transferTo(bos);
            return bos.toByteArray();
        }
    }
}
