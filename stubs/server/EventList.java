// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * POST zhsq/api/v4/event/getList.json (public params, pageNum, pageSize, eventType, methodType,
 * coverPaths=1 to include pictures): one page of the user's events of that type in the current org,
 * newest first, as Result{data:{totalSize, pageNum, pageSize, itemList}}.
 */
final class EventList implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        JsonObject user = Db.sessionUser(request);
        if (user == null) return Reply.resultTimeout();
        int pageNum = Db.positiveInt(request, "pageNum");
        int pageSize = Db.positiveInt(request, "pageSize");
        if (pageNum < 0 || pageSize < 0) return Reply.resultFail("pageNum和pageSize参数错误");
        String eventType = request.param("eventType");
        if (!Events.validType(eventType)) return Reply.resultFail("eventType参数错误");
        JsonObject org = Db.userOrg(request, user, request.param("userOrgCode"));
        if (org == null) return Reply.resultFail("用户不属于该组织");
        List<JsonObject> events = Events.select(request, user, Db.str(org, "orgCode"), eventType, null);
        boolean withCovers = "1".equals(request.param("coverPaths"));
        JsonArray items = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < events.size() && i < pageNum * pageSize; i++) {
            items.add(Events.item(request, events.get(i), withCovers));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalSize", events.size());
        data.addProperty("pageNum", pageNum);
        data.addProperty("pageSize", pageSize);
        data.add("itemList", items);
        return Reply.result(data);
    }
}
