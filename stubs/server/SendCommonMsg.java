// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * POST zhsq/v4/index/sendCommonMsg.json (param = Base64 of {mobile, code, id, sendType, content, appName,
 * actionType}). The app makes the 6-digit code itself; "sending" it keeps it in sms.json under the mobile
 * (code, id, actionType, sentAt, used=false) -- that file is the phone's inbox for tests -- and prints the
 * message for the launcher's user. The mobile must be
 * a user's. Reply data.resultCode "0".
 */
final class SendCommonMsg implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        JsonObject param = Db.base64Json(request.param("param"));
        if (param == null) return Reply.error("参数格式错误");
        String mobile = Db.str(param, "mobile");
        String code = Db.str(param, "code");
        if (Db.blank(mobile) || !code.matches("\\d{6}")) {
            return Reply.error("手机号和验证码不能为空");
        }
        synchronized (Db.lock) {
            if (Db.findBy(Db.array(request, "users.json"), "mobile", mobile) == null) {
                return Reply.resultCode("1", "该手机号未绑定用户");
            }
            JsonObject sms = Db.object(request, "sms.json");
            JsonObject sent = new JsonObject();
            sent.addProperty("code", code);
            sent.addProperty("id", Db.str(param, "id"));
            sent.addProperty("actionType", Db.str(param, "actionType"));
            sent.addProperty("appName", Db.str(param, "appName"));
            sent.addProperty("sentAt", System.currentTimeMillis());
            sent.addProperty("used", false);
            sms.add(mobile, sent);
            Db.write(request, "sms.json", sms);
        }
        System.out.println("[stub] SMS to " + mobile + ": 验证码 " + code + " (" + Db.str(param, "appName") + ")");
        return Reply.resultCode("0", "");
    }

    /** Marks the unused code of this mobile (sent within validMs) as used; false if there is none. */
    static boolean useCode(Request request, String mobile, long validMs) throws Exception {
        JsonObject sms = Db.object(request, "sms.json");
        JsonElement e = sms.get(mobile);
        if (e == null) return false;
        JsonObject sent = e.getAsJsonObject();
        if (sent.get("used").getAsBoolean() || System.currentTimeMillis() - sent.get("sentAt").getAsLong() > validMs) {
            return false;
        }
        sent.addProperty("used", true);
        Db.write(request, "sms.json", sms);
        return true;
    }
}
