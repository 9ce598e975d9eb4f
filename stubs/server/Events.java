// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * The events of events.json as the event endpoints see them. An event belongs to an org (orgCode) and is
 * "todo" for the users in handlers while its status is not 04 (结案), "done" for the users in doneBy, "my"
 * for its creator; "all" is every event of the org. Orgs nest by code prefix.
 */
final class Events {
    static final String CLOSED = "04";

    private Events() {
    }

    static boolean validType(String eventType) {
        return "todo".equals(eventType) || "done".equals(eventType) || "all".equals(eventType) || "my".equals(eventType);
    }

    /** The events of one type for the user inside orgCode, newest first; statuses (may be null) filters status. */
    static List<JsonObject> select(Request r, JsonObject user, String orgCode, String eventType, Set<String> statuses)
            throws Exception {
        String userName = Db.str(user, "userName");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Db.array(r, "events.json")) {
            JsonObject event = e.getAsJsonObject();
            if (!Db.str(event, "orgCode").startsWith(orgCode)) continue;
            if (statuses != null && !statuses.contains(Db.str(event, "status"))) continue;
            boolean in;
            switch (eventType) {
                case "todo":
                    in = contains(event.getAsJsonArray("handlers"), userName) && !CLOSED.equals(Db.str(event, "status"));
                    break;
                case "done":
                    in = contains(event.getAsJsonArray("doneBy"), userName);
                    break;
                case "my":
                    in = userName.equals(Db.str(event, "creator"));
                    break;
                default:
                    in = true;
            }
            if (in) out.add(event);
        }
        out.sort((a, b) -> Long.compare(b.get("happenTime").getAsLong(), a.get("happenTime").getAsLong()));
        return out;
    }

    private static boolean contains(JsonArray names, String userName) {
        if (names == null) return false;
        for (JsonElement n : names) if (userName.equals(n.getAsString())) return true;
        return false;
    }

    /**
     * One row of event/getList.json. handleDateFlag: "3" past the deadline, "2" due within a day, "1"
     * otherwise (closed events have none). coverPaths are the event's pictures as URLs of this server.
     */
    static JsonObject item(Request r, JsonObject event, boolean withCovers) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        JsonObject item = new JsonObject();
        for (String key : new String[]{"eventId", "instanceId", "workFlowId", "taskId"}) {
            item.addProperty(key, event.get(key).getAsInt());
        }
        for (String key : new String[]{"eventName", "eventClass", "content", "occurred", "status", "statusName",
                "type", "typeName", "source", "urgencyDegree", "urgencyDegreeName", "superviseMark"}) {
            item.addProperty(key, Db.str(event, key));
        }
        long happen = event.get("happenTime").getAsLong();
        long handle = event.get("handleDate").getAsLong();
        item.addProperty("happenTime", happen);
        item.addProperty("happenTimeStr", format.format(new Date(happen)));
        item.addProperty("createTime", happen);
        item.addProperty("createTimeStr", format.format(new Date(happen)));
        item.addProperty("handleDate", handle);
        item.addProperty("handleDateStr", format.format(new Date(handle)));
        long left = handle - System.currentTimeMillis();
        item.addProperty("handleDateFlag", CLOSED.equals(Db.str(event, "status")) ? ""
                : left < 0 ? "3" : left < 24 * 3600 * 1000L ? "2" : "1");
        item.addProperty("gridPath", Db.str(event, "orgCode"));
        if (withCovers) {
            JsonArray covers = new JsonArray();
            if (event.has("coverPaths")) {
                for (JsonElement c : event.getAsJsonArray("coverPaths")) covers.add(r.server.fileUrl(c.getAsString()));
            }
            item.add("coverPaths", covers);
        }
        return item;
    }
}
