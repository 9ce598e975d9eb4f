// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonObject;

/**
 * POST zhsq/v4/index/reset.json (param = Base64 of {username, password}, password in plain text).
 * With a tokenKey (password change in the person centre) the session must be that user's; without one
 * (forgotten password) an unused SMS code must have been sent to the user's mobile -- the app checks the
 * typed code itself. Stores the lower-case MD5 in users.json (what login.json compares) and clears
 * userFlag. Reply data.resultCode "0", or "1" with desc.
 */
final class ResetPassword implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        JsonObject param = Db.base64Json(request.param("param"));
        if (param == null) return Reply.error("参数格式错误");
        String userName = Db.str(param, "username").trim();
        String password = Db.str(param, "password");
        if (userName.isEmpty() || Db.blank(password)) return Reply.error("用户名和新密码不能为空");
        synchronized (Db.lock) {
            if (!Db.blank(request.param("tokenKey"))) {
                JsonObject sessionUser = Db.sessionUser(request);
                if (sessionUser == null) return Reply.tokenTimeout();
                if (!userName.equals(Db.str(sessionUser, "userName"))) {
                    return Reply.resultCode("1", "只能修改本人的密码");
                }
            }
            com.google.gson.JsonArray users = Db.array(request, "users.json");
            JsonObject user = Db.findBy(users, "userName", userName);
            if (user == null) return Reply.resultCode("1", "用户不存在");
            if (Db.blank(request.param("tokenKey"))
                    && !SendCommonMsg.useCode(request, Db.str(user, "mobile"), Login.SMS_VALID_MS)) {
                return Reply.resultCode("1", "请先获取短信验证码");
            }
            user.addProperty("passWord", Db.md5(password));
            user.addProperty("userFlag", "0");
            Db.write(request, "users.json", users);
        }
        return Reply.resultCode("0", "");
    }
}
