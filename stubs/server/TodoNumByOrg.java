// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonObject;

/**
 * POST zhsq/event/getTodoNumByOrg.json (public params, user = userId, org = orgId or orgCode of one of
 * the user's orgs): the user's to-do events in that org, as {status:"0", data:{count}}.
 */
final class TodoNumByOrg implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        JsonObject user = Db.sessionUser(request);
        if (user == null) return Reply.tokenTimeout();
        String userId = request.param("user");
        String orgId = request.param("org");
        if (Db.blank(userId) || Db.blank(orgId)) return Reply.error("user和org不能为空");
        if (!userId.equals(Db.str(user, "userId"))) return Reply.error("用户信息不一致");
        JsonObject org = Db.userOrg(request, user, orgId);
        if (org == null) return Reply.error("用户不属于该组织");
        JsonObject data = new JsonObject();
        data.addProperty("count", Events.select(request, user, Db.str(org, "orgCode"), "todo", null).size());
        return Reply.ok(data);
    }
}
