// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * POST zhsq/api/v4/common/getPositionByPara.json (public params, userId, orgId): the positions the
 * logged-in user holds in that organisation (users.json "orgs"[].positions -> positions.json), as
 * data.positionList[{positionCode, positionName}] (empty when the user holds none there).
 */
final class GetPositionByPara implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        JsonObject user = Db.sessionUser(request);
        if (user == null) return Reply.tokenTimeout();
        String userId = request.param("userId");
        String orgId = request.param("orgId");
        if (Db.blank(userId) || Db.blank(orgId)) {
            return Reply.error("userId和orgId不能为空");
        }
        if (!userId.equals(Db.str(user, "userId"))) {
            return Reply.error("用户信息不一致");
        }
        JsonObject org = Db.userOrg(request, user, orgId);
        if (org == null) {
            return Reply.error("用户不属于该组织");
        }
        JsonArray positions = Db.array(request, "positions.json");
        JsonArray list = new JsonArray();
        for (JsonElement code : Db.positionCodes(user, Db.str(org, "orgId"))) {
            JsonObject position = Db.findBy(positions, "positionCode", code.getAsString());
            if (position != null) {
                JsonObject item = new JsonObject();
                item.addProperty("positionCode", Db.str(position, "positionCode"));
                item.addProperty("positionName", Db.str(position, "positionName"));
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("positionList", list);
        return Reply.ok(data);
    }
}
