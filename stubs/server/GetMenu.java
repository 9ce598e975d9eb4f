// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * POST zhsq/api/v4/index/getMenu.json (public params): the app's menu tree (menus.json) cut down to the
 * logged-in user's positions in the current org (userOrgCode). Each top node's childList holds one node
 * per position whose menu.menuName is the start of the positionCodes it serves; those are kept only when
 * the user holds such a position. Reply {success, data:[top nodes], desc}; "{base}" in the data becomes
 * this server's URL.
 */
final class GetMenu implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        JsonObject user = Db.sessionUser(request);
        if (user == null) return Reply.resultTimeout();
        JsonObject org = Db.userOrg(request, user, request.param("userOrgCode"));
        if (org == null) return Reply.resultFail("用户不属于该组织");
        JsonArray codes = Db.positionCodes(user, Db.str(org, "orgId"));
        JsonArray tree = JsonParser.parseString(Db.withBase(request, request.server.readData("menus.json"))).getAsJsonArray();
        JsonArray data = new JsonArray();
        for (JsonElement e : tree) {
            JsonObject top = e.getAsJsonObject();
            JsonArray kept = new JsonArray();
            for (JsonElement p : top.getAsJsonArray("childList")) {
                String menuName = Db.str(p.getAsJsonObject().getAsJsonObject("menu"), "menuName");
                for (JsonElement code : codes) {
                    if (!menuName.isEmpty() && code.getAsString().startsWith(menuName)) {
                        kept.add(p);
                        break;
                    }
                }
            }
            if (kept.size() > 0) {
                top.add("childList", kept);
                data.add(top);
            }
        }
        return Reply.result(data);
    }
}
