// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * POST zhsq/api/v4/common/changeUserInfo.json (public params, photo = address of an uploaded file): sets
 * the logged-in user's photo in users.json (login.json returns it from then on). Reply data.resultCode 0.
 */
final class ChangeUserInfo implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        String photo = request.param("photo");
        synchronized (Db.lock) {
            JsonObject sessionUser = Db.sessionUser(request);
            if (sessionUser == null) return Reply.tokenTimeout();
            if (Db.blank(photo)) return Reply.error("photo不能为空");
            JsonArray users = Db.array(request, "users.json");
            Db.findBy(users, "userName", Db.str(sessionUser, "userName")).addProperty("photo", photo.trim());
            Db.write(request, "users.json", users);
        }
        return Reply.resultCode(0, "");
    }
}
