// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * POST gbp/wap/appTaskDispatchingProces/{backLogListData,handleListData,filingListData}.json (public
 * params, userId, rows, page): one page of the dispatched tasks of tasks.json assigned to the user in one
 * state (sponsorStatus 01 待办, 02 已办, 03 已归档), newest first, as {total, rows[]}. The gbp gateway
 * answers HTTP 401 for a bad token, 403 for another user's list and 400 for bad paging.
 */
final class TaskList implements Endpoint {
    private final String sponsorStatus;

    TaskList(String sponsorStatus) {
        this.sponsorStatus = sponsorStatus;
    }

    @Override
    public Object handle(Request request) throws Exception {
        JsonObject user = Db.sessionUser(request);
        if (user == null) return Response.error(401, Reply.TOKEN_TIMEOUT);
        String userId = request.param("userId");
        int rows = Db.positiveInt(request, "rows");
        int page = Db.positiveInt(request, "page");
        if (Db.blank(userId) || rows < 0 || page < 0) return Response.error(400, "userId、rows、page参数错误");
        if (!userId.equals(Db.str(user, "userId"))) return Response.error(403, "无权查看其他用户的任务");
        List<JsonObject> tasks = tasks(request, userId, sponsorStatus);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * rows; i < tasks.size() && i < page * rows; i++) {
            JsonObject t = tasks.get(i);
            JsonObject row = new JsonObject();
            for (String key : new String[]{"procesId", "pId", "taskId", "taskName", "sponsorStatus", "sponsorStatusCN"}) {
                row.addProperty(key, Db.str(t, key));
            }
            row.addProperty("startTime", t.get("startTime").getAsLong());
            row.addProperty("endTime", t.get("endTime").getAsLong());
            out.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("total", tasks.size());
        reply.add("rows", out);
        return reply.toString();
    }

    /** The user's tasks in one state (null: all), newest first. */
    static List<JsonObject> tasks(Request request, String userId, String sponsorStatus) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Db.array(request, "tasks.json")) {
            JsonObject t = e.getAsJsonObject();
            if (userId.equals(Db.str(t, "userId"))
                    && (sponsorStatus == null || sponsorStatus.equals(Db.str(t, "sponsorStatus")))) {
                out.add(t);
            }
        }
        out.sort((a, b) -> Long.compare(b.get("startTime").getAsLong(), a.get("startTime").getAsLong()));
        return out;
    }
}
