// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The two reply forms of the zhsq gateway. "status" form (Volley / HttpRequest callers, login):
 * status "0" ok, "1" error shown with desc, "2" token timeout. "result" form (Retrofit Result / BaseResult
 * callers): success, data, desc, tokenTimeout.
 */
final class Reply {
    static final String TOKEN_TIMEOUT = "登录超时,请重新登录";

    private Reply() {
    }

    static String ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("desc", "");
        o.add("data", data);
        return o.toString();
    }

    static String error(String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("desc", desc);
        return o.toString();
    }

    static String tokenTimeout() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "2");
        o.addProperty("desc", TOKEN_TIMEOUT);
        return o.toString();
    }

    static String result(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("tokenTimeout", false);
        o.addProperty("desc", "");
        o.add("data", data);
        return o.toString();
    }

    static String resultFail(String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("tokenTimeout", false);
        o.addProperty("desc", desc);
        return o.toString();
    }

    static String resultTimeout() {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("tokenTimeout", true);
        o.addProperty("desc", TOKEN_TIMEOUT);
        return o.toString();
    }

    /** data.resultCode with a desc (the callers branch on resultCode; desc is what some of them show). */
    static String resultCode(Object code, String desc) {
        JsonObject data = new JsonObject();
        if (code instanceof Number) data.addProperty("resultCode", (Number) code);
        else data.addProperty("resultCode", String.valueOf(code));
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("desc", desc);
        o.add("data", data);
        return o.toString();
    }
}
