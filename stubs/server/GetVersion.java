// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;

/**
 * POST zhsq/v4/index/getVersion.json (appId, versionCode): the newest release of appId in
 * data/versions.json whose versionCode is greater than the one sent, as "appInfo" (absent if none).
 * A release names its APK file in the data dir ("apk") and its patches ("increments": oldVersion and a
 * bsdiff patch file that turns that version's APK into this one); size (KB) and md5 come from the files.
 * The app downloads the APK from publishUrl and a patch from domain + path.
 */
final class GetVersion implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        String appId = request.param("appId");
        String sent = request.param("versionCode");
        if (appId == null || appId.isEmpty() || sent == null || !sent.trim().matches("\\d+")) {
            return error("appId和versionCode不能为空");
        }
        int versionCode = Integer.parseInt(sent.trim());
        JsonObject apps = JsonParser.parseString(request.server.readData("versions.json")).getAsJsonObject();
        if (!apps.has(appId)) {
            return error("未知的应用: " + appId);
        }
        JsonObject newest = null;
        for (JsonElement e : apps.getAsJsonArray(appId)) {
            JsonObject release = e.getAsJsonObject();
            int code = release.get("versionCode").getAsInt();
            if (code > versionCode && (newest == null || code > newest.get("versionCode").getAsInt())) {
                newest = release;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "0");
        reply.addProperty("desc", "");
        if (newest != null) {
            reply.add("appInfo", appInfo(request.server, newest, versionCode));
        }
        return reply.toString();
    }

    private static JsonObject appInfo(StubServer server, JsonObject release, int sentVersionCode) throws Exception {
        String apk = release.get("apk").getAsString();
        Path apkFile = server.dataFile(apk);
        JsonObject info = new JsonObject();
        info.addProperty("versionCode", release.get("versionCode").getAsString());
        info.addProperty("forceUpdate", sentVersionCode < release.get("minVersionCode").getAsInt() ? "1" : "0");
        info.addProperty("appName", release.get("appName").getAsString());
        info.addProperty("description", release.get("description").getAsString());
        info.addProperty("publishUrl", server.fileUrl(apk));
        info.addProperty("fileSize", kb(apkFile));
        info.addProperty("md5", md5(apkFile));
        info.addProperty("domain", server.baseUrl());
        info.addProperty("qrCode", release.has("qrCode") ? release.get("qrCode").getAsString() : "");
        JsonArray increments = release.has("increments") ? release.getAsJsonArray("increments") : new JsonArray();
        JsonArray offered = new JsonArray();
        for (JsonElement e : increments) {
            JsonObject inc = e.getAsJsonObject();
            String patch = inc.get("patch").getAsString();
            JsonObject increment = new JsonObject();
            increment.addProperty("oldVersion", inc.get("oldVersion").getAsString());
            increment.addProperty("path", "files/" + patch);
            increment.addProperty("fileSize", kb(server.dataFile(patch)));
            offered.add(increment);
        }
        info.add("increment", offered);
        return info;
    }

    /** File size in KB, rounded up (the app shows "大小：N KB"). */
    private static String kb(Path file) throws Exception {
        return String.valueOf((Files.size(file) + 1023) / 1024);
    }

    private static String md5(Path file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static String error(String desc) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "1");
        reply.addProperty("desc", desc);
        return reply.toString();
    }
}
