// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * POST zhsq/api/v4/common/updateUser.json (public params, partyName and/or verifyMobile): changes the
 * logged-in user's name / mobile in users.json. A mobile that is malformed or bound to another user gives
 * data.resultCode 1. Reply data.resultCode 0 (a number).
 */
final class UpdateUser implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        String partyName = request.param("partyName");
        String mobile = request.param("verifyMobile");
        synchronized (Db.lock) {
            JsonObject sessionUser = Db.sessionUser(request);
            if (sessionUser == null) return Reply.tokenTimeout();
            if (Db.blank(partyName) && Db.blank(mobile)) return Reply.error("partyName或verifyMobile不能为空");
            JsonArray users = Db.array(request, "users.json");
            JsonObject user = Db.findBy(users, "userName", Db.str(sessionUser, "userName"));
            if (!Db.blank(mobile)) {
                mobile = mobile.trim();
                if (!mobile.matches("1[3-9]\\d{9}")) return Reply.resultCode(1, "手机号码格式错误");
                for (JsonElement e : users) {
                    JsonObject other = e.getAsJsonObject();
                    if (other != user && mobile.equals(Db.str(other, "mobile"))) {
                        return Reply.resultCode(1, "该手机号已存在");
                    }
                }
                user.addProperty("mobile", mobile);
            }
            if (!Db.blank(partyName)) user.addProperty("partyName", partyName.trim());
            Db.write(request, "users.json", users);
        }
        return Reply.resultCode(0, "");
    }
}
