// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * POST zhsq/api/v4/common/isExistMobile.json (public params, verifyMobile): data.result true when another
 * user already has this mobile in users.json.
 */
final class IsExistMobile implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        JsonObject user = Db.sessionUser(request);
        if (user == null) return Reply.tokenTimeout();
        String mobile = request.param("verifyMobile");
        if (Db.blank(mobile)) return Reply.error("verifyMobile不能为空");
        boolean exists = false;
        for (JsonElement e : Db.array(request, "users.json")) {
            JsonObject other = e.getAsJsonObject();
            if (mobile.trim().equals(Db.str(other, "mobile"))
                    && !Db.str(other, "userName").equals(Db.str(user, "userName"))) {
                exists = true;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", exists);
        return Reply.ok(data);
    }
}
