// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * POST gbp/wap/appCommonInfoOpen/findReleaseListData.jhtml (public params, catalogId, tKey, rows, page):
 * one page of the published articles of that catalog in infoOpen.json, newest first, as {total, rows[]}
 * (without the article bodies). HTTP 401 for a bad token, 400 for bad parameters.
 */
final class ReleaseList implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        JsonObject user = Db.sessionUser(request);
        if (user == null) return Response.error(401, Reply.TOKEN_TIMEOUT);
        String catalogId = request.param("catalogId");
        int rows = Db.positiveInt(request, "rows");
        int page = Db.positiveInt(request, "page");
        if (Db.blank(catalogId) || rows < 0 || page < 0) return Response.error(400, "catalogId、rows、page参数错误");
        List<JsonObject> articles = catalog(request, catalogId.trim());
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * rows; i < articles.size() && i < page * rows; i++) {
            JsonObject row = articles.get(i).deepCopy();
            row.remove("content");
            out.add(row);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("total", articles.size());
        reply.add("rows", out);
        return reply.toString();
    }

    /** The articles of a catalog, newest (pubDate) first. */
    static List<JsonObject> catalog(Request request, String catalogId) throws Exception {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Db.array(request, "infoOpen.json")) {
            JsonObject a = e.getAsJsonObject();
            if (catalogId.equals(Db.str(a, "catalogId"))) out.add(a);
        }
        out.sort((a, b) -> Db.str(b, "pubDate").compareTo(Db.str(a, "pubDate")));
        return out;
    }
}
