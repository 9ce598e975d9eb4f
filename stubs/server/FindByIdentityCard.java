// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonObject;

/**
 * POST zhsq/api/v4/pop/findByIdentityCard.json (public params, identityCard): the person of persons.json
 * with that ID number (the final X in either case) as data.partyIndividual; data without partyIndividual
 * and an empty desc when there is none (the app then offers to add the person).
 */
final class FindByIdentityCard implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        JsonObject user = Db.sessionUser(request);
        if (user == null) return Reply.resultTimeout();
        String idCard = request.param("identityCard");
        if (Db.blank(idCard) || !idCard.trim().matches("\\d{17}[\\dXx]|\\d{15}")) return Reply.resultFail("身份证号码格式错误");
        JsonObject data = new JsonObject();
        JsonObject person = Db.findBy(Db.array(request, "persons.json"), "identityCard", idCard.trim().toUpperCase());
        if (person != null) data.add("partyIndividual", person);
        return Reply.result(data);
    }
}
