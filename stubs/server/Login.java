// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * POST zhsq/v4/index/login.json (userName, passWord = lower-case MD5 of the password, clientVersion,
 * packageName, IMSI; onlyUserName=true for the SMS log-in). Checks users.json; the SMS log-in instead needs
 * an unused code sent to the user's mobile by sendCommonMsg.json in the last {@link #SMS_VALID_MS} (the app
 * compares the typed code itself and then sends only the user name). On success a new tokenKey replaces the
 * user's earlier sessions in sessions.json. Reply: status, desc, data.resultCode (0 ok, 1 wrong user name
 * or password, 2 no valid SMS code), data.userInfo with the user's orgEntityList.
 */
final class Login implements Endpoint {
    static final long SMS_VALID_MS = 5 * 60 * 1000L;

    @Override
    public Object handle(Request request) throws Exception {
        String userName = request.param("userName");
        String passWord = request.param("passWord");
        boolean onlyUserName = "true".equals(request.param("onlyUserName"));
        if (Db.blank(userName) || (!onlyUserName && Db.blank(passWord))) {
            return Reply.error("用户名和密码不能为空");
        }
        synchronized (Db.lock) {
            JsonObject user = Db.user(request, userName.trim());
            if (user == null) {
                return Reply.resultCode(1, "用户名或密码错误");
            }
            if (onlyUserName) {
                if (!SendCommonMsg.useCode(request, Db.str(user, "mobile"), SMS_VALID_MS)) {
                    return Reply.resultCode(2, "短信验证码已失效，请重新获取");
                }
            } else if (!passWord.trim().equalsIgnoreCase(Db.str(user, "passWord"))) {
                return Reply.resultCode(1, "用户名或密码错误");
            }

            String token = UUID.randomUUID().toString().replace("-", "");
            JsonObject sessions = Db.object(request, "sessions.json");
            for (Iterator<Map.Entry<String, JsonElement>> it = sessions.entrySet().iterator(); it.hasNext(); ) {
                if (userName.trim().equals(Db.str(it.next().getValue().getAsJsonObject(), "userName"))) it.remove();
            }
            JsonObject session = new JsonObject();
            session.addProperty("userName", Db.str(user, "userName"));
            session.addProperty("userId", Db.str(user, "userId"));
            session.addProperty("loginTime", System.currentTimeMillis());
            sessions.add(token, session);
            Db.write(request, "sessions.json", sessions);

            JsonArray orgList = new JsonArray();
            for (JsonElement e : Db.orgsOf(request, user)) {
                JsonObject org = e.getAsJsonObject();
                JsonObject entity = new JsonObject();
                for (String key : new String[]{"orgId", "orgCode", "orgName", "orgPath"}) {
                    entity.addProperty(key, Db.str(org, key));
                }
                orgList.add(entity);
            }
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("userId", Db.str(user, "userId"));
            userInfo.addProperty("partyName", Db.str(user, "partyName"));
            userInfo.addProperty("verifyMobile", Db.str(user, "mobile"));
            userInfo.addProperty("gender", Db.str(user, "gender"));
            userInfo.addProperty("idcard", Db.str(user, "idcard"));
            userInfo.addProperty("tokenKey", token);
            userInfo.addProperty("photo", Db.str(user, "photo"));
            userInfo.addProperty("duty", Db.str(user, "duty"));
            userInfo.add("orgEntityList", orgList);

            JsonObject data = new JsonObject();
            data.addProperty("resultCode", 0);
            data.addProperty("isGansuLeader", Db.str(user, "isGansuLeader"));
            data.addProperty("userFlag", Db.str(user, "userFlag"));
            data.add("userInfo", userInfo);
            return Reply.ok(data);
        }
    }
}
