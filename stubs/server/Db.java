// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

/**
 * The working data (plain JSON files of the server's data dir) and the shared look-ups of the endpoints:
 * users.json, orgs.json, positions.json, sessions.json (tokenKey -> user), sms.json (mobile -> last code).
 * Read-modify-write goes through {@link #lock} so parallel requests don't lose updates.
 */
final class Db {
    static final Object lock = new Object();

    private Db() {
    }

    static JsonElement read(Request r, String name) throws Exception {
        return JsonParser.parseString(r.server.readData(name));
    }

    static JsonArray array(Request r, String name) throws Exception {
        return read(r, name).getAsJsonArray();
    }

    static JsonObject object(Request r, String name) throws Exception {
        return read(r, name).getAsJsonObject();
    }

    static void write(Request r, String name, JsonElement content) throws Exception {
        r.server.writeData(name, new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(content));
    }

    /** "{base}" in data files stands for this server's base URL (its port changes from run to run). */
    static String withBase(Request r, String text) {
        return text.replace("{base}", r.server.baseUrl());
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The "param" field of the SMS / reset calls: Base64 (line breaks allowed) of a JSON object; null if not. */
    static JsonObject base64Json(String param) {
        if (blank(param)) return null;
        try {
            String json = new String(Base64.getMimeDecoder().decode(param.trim()), StandardCharsets.UTF_8);
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonObject findBy(JsonArray list, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(str(o, key))) return o;
        }
        return null;
    }

    static JsonObject user(Request r, String userName) throws Exception {
        return findBy(array(r, "users.json"), "userName", userName);
    }

    /**
     * The logged-in user of this request: tokenKey must be a live session, and userName (when sent) that
     * session's user. Null means the token is missing, unknown or not this user's (-> token timeout).
     */
    static JsonObject sessionUser(Request r) throws Exception {
        String token = r.param("tokenKey");
        if (blank(token)) return null;
        JsonObject sessions = object(r, "sessions.json");
        if (!sessions.has(token)) return null;
        String userName = str(sessions.getAsJsonObject(token), "userName");
        String sent = r.param("userName");
        if (!blank(sent) && !sent.equals(userName)) return null;
        return user(r, userName);
    }

    /** The user's organisation entries (orgs.json rows) in the order of the user's "orgs". */
    static JsonArray orgsOf(Request r, JsonObject user) throws Exception {
        JsonArray all = array(r, "orgs.json");
        JsonArray out = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("orgs")) {
            JsonObject org = findBy(all, "orgId", str(e.getAsJsonObject(), "orgId"));
            if (org != null) out.add(org);
        }
        return out;
    }

    /** The user's org whose orgId or orgCode is given, or null when it is not one of the user's. */
    static JsonObject userOrg(Request r, JsonObject user, String idOrCode) throws Exception {
        if (blank(idOrCode)) return null;
        for (JsonElement e : orgsOf(r, user)) {
            JsonObject org = e.getAsJsonObject();
            if (idOrCode.equals(str(org, "orgId")) || idOrCode.equals(str(org, "orgCode"))) return org;
        }
        return null;
    }

    /** The positionCodes the user holds in the given org (empty when none). */
    static JsonArray positionCodes(JsonObject user, String orgId) {
        for (JsonElement e : user.getAsJsonArray("orgs")) {
            JsonObject link = e.getAsJsonObject();
            if (orgId.equals(str(link, "orgId"))) return link.getAsJsonArray("positions");
        }
        return new JsonArray();
    }

    /** Rows [from, from+size) of a list, for page (1-based) and size. */
    static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) out.add(all.get(i));
        return out;
    }

    /** A positive int parameter, or -1 when missing or not a positive number. */
    static int positiveInt(Request r, String name) {
        String v = r.param(name);
        if (v == null || !v.trim().matches("\\d{1,6}")) return -1;
        int n = Integer.parseInt(v.trim());
        return n > 0 ? n : -1;
    }
}
