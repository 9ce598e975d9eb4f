// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * POST zhsq/api/v4/common/noticeList.json (public params, pageSize, pageNum): one page of the notices of
 * notices.json published for the current org or an org above it (notice orgCode a prefix of userOrgCode),
 * newest first, as Result{data:{totalSize, itemList[{noticeId, noticeTitle, createby, createdt}]}}.
 */
final class NoticeList implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        JsonObject user = Db.sessionUser(request);
        if (user == null) return Reply.resultTimeout();
        int pageNum = Db.positiveInt(request, "pageNum");
        int pageSize = Db.positiveInt(request, "pageSize");
        if (pageNum < 0 || pageSize < 0) return Reply.resultFail("pageNum和pageSize参数错误");
        JsonObject org = Db.userOrg(request, user, request.param("userOrgCode"));
        if (org == null) return Reply.resultFail("用户不属于该组织");
        List<JsonObject> notices = visible(request, Db.str(org, "orgCode"));
        JsonArray items = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < notices.size() && i < pageNum * pageSize; i++) {
            JsonObject n = notices.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("noticeId", Db.str(n, "noticeId"));
            item.addProperty("noticeTitle", Db.str(n, "noticeTitle"));
            item.addProperty("createby", Db.str(n, "createby"));
            item.addProperty("createdt", n.get("createdt").getAsLong());
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalSize", notices.size());
        data.addProperty("pageNum", pageNum);
        data.addProperty("pageSize", pageSize);
        data.add("itemList", items);
        return Reply.result(data);
    }

    /** The notices an org sees, newest first. */
    static List<JsonObject> visible(Request request, String orgCode) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Db.array(request, "notices.json")) {
            JsonObject n = e.getAsJsonObject();
            if (orgCode.startsWith(Db.str(n, "orgCode"))) out.add(n);
        }
        out.sort((a, b) -> Long.compare(b.get("createdt").getAsLong(), a.get("createdt").getAsLong()));
        return out;
    }
}
