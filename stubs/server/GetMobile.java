// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonObject;

/** POST zhsq/v4/index/getMobile.json (username): the user's bound mobile as data.mobile. */
final class GetMobile implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        String userName = request.param("username");
        if (Db.blank(userName)) return Reply.error("用户名不能为空");
        JsonObject user = Db.user(request, userName.trim());
        if (user == null) return Reply.error("用户不存在");
        if (Db.blank(Db.str(user, "mobile"))) return Reply.error("该用户未绑定手机号");
        JsonObject data = new JsonObject();
        data.addProperty("mobile", Db.str(user, "mobile"));
        return Reply.ok(data);
    }
}
