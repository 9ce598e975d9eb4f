// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonObject;

/**
 * POST gbp/wap/appTaskDispatchingProces/dealRisk.json (public params): the share of the logged-in user's
 * tasks in tasks.json that are dealt with (已办 or 已归档), as {dealRisk:"NN%"} ("0%" without tasks).
 */
final class DealRisk implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        JsonObject user = Db.sessionUser(request);
        if (user == null) return Response.error(401, Reply.TOKEN_TIMEOUT);
        String userId = Db.str(user, "userId");
        int all = TaskList.tasks(request, userId, null).size();
        int dealt = all - TaskList.tasks(request, userId, "01").size();
        JsonObject reply = new JsonObject();
        reply.addProperty("dealRisk", (all == 0 ? 0 : Math.round(dealt * 100f / all)) + "%");
        return reply.toString();
    }
}
