// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST zhsq/api/v4/event/getCount.json (public params, eventType todo/done/all/my, optional statuss = one
 * or more two-digit status codes): the number of the user's events of that type in the current org
 * (userOrgCode), as {success, data: count, desc}.
 */
final class EventCount implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        JsonObject user = Db.sessionUser(request);
        if (user == null) return Reply.resultTimeout();
        String eventType = request.param("eventType");
        if (!Events.validType(eventType)) return Reply.resultFail("eventType参数错误");
        JsonObject org = Db.userOrg(request, user, request.param("userOrgCode"));
        if (org == null) return Reply.resultFail("用户不属于该组织");
        Set<String> statuses = null;
        String statuss = request.param("statuss");
        if (statuss != null) {
            statuses = new HashSet<>();
            Matcher m = Pattern.compile("\\b\\d{2}\\b").matcher(statuss);
            while (m.find()) statuses.add(m.group());
            if (statuses.isEmpty()) return Reply.resultFail("statuss参数错误");
        }
        int count = Events.select(request, user, Db.str(org, "orgCode"), eventType, statuses).size();
        return Reply.result(new JsonPrimitive(count));
    }
}
