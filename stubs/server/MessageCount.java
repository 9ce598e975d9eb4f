// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * POST zhsq/api/v4/messageout/messageCount.json (public params): the logged-in user's unread system
 * messages in messages.json, as Result{data:{sysCount}}.
 */
final class MessageCount implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        JsonObject user = Db.sessionUser(request);
        if (user == null) return Reply.resultTimeout();
        int unread = 0;
        for (JsonElement e : Db.array(request, "messages.json")) {
            JsonObject m = e.getAsJsonObject();
            if (Db.str(user, "userName").equals(Db.str(m, "userName")) && !m.get("read").getAsBoolean()) unread++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("sysCount", unread);
        return Reply.result(data);
    }
}
