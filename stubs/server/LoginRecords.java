// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The online-time record of the GPS tracking service (loginRecords.json), public params on each call:
 * IN  POST zhsq/api/v4/loginCommon/loginIn.json: opens a record for the session's user, reply data.logId (a new
 *     number, status "0");
 * UPDATE POST zhsq/api/v4/loginCommon/updatloginTime.json (loginId): the record's lastTime is now, updates + 1;
 * OUT POST zhsq/api/v4/loginCommon/loginOut.json (loginId): the record's loginOut (and lastTime) is now; sent
 *     without a tokenKey (the app's logout drops its session first) the loginId alone is enough.
 * A record that is not the user's, or already closed, gives status "1"; no (or a foreign) session gives "2".
 */
final class LoginRecords implements Endpoint {
    enum Kind { IN, UPDATE, OUT }

    static final String FILE = "loginRecords.json";
    private final Kind kind;

    LoginRecords(Kind kind) {
        this.kind = kind;
    }

    @Override
    public Object handle(Request request) throws Exception {
        JsonObject user = Db.sessionUser(request);
        // the app signs out after it has dropped its session (logout clears it first): the record's id will do
        boolean byIdOnly = kind == Kind.OUT && Db.blank(request.param("tokenKey"));
        if (user == null && !byIdOnly) return Reply.tokenTimeout();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        synchronized (Db.lock) {
            JsonArray records = Db.array(request, FILE);
            if (kind == Kind.IN) {
                long logId = 1;
                for (int i = 0; i < records.size(); i++) {
                    logId = Math.max(logId, records.get(i).getAsJsonObject().get("logId").getAsLong() + 1);
                }
                JsonObject record = new JsonObject();
                record.addProperty("logId", logId);
                record.addProperty("userName", Db.str(user, "userName"));
                record.addProperty("loginIn", now);
                record.addProperty("lastTime", now);
                record.addProperty("loginOut", "");
                record.addProperty("updates", 0);
                records.add(record);
                Db.write(request, FILE, records);
                JsonObject data = new JsonObject();
                data.addProperty("logId", logId);
                return Reply.ok(data);
            }
            JsonObject record = Db.findBy(records, "logId", request.param("loginId"));
            if (record == null || (user != null && !Db.str(user, "userName").equals(Db.str(record, "userName")))) {
                return Reply.error("登录记录不存在");
            }
            if (!Db.blank(Db.str(record, "loginOut"))) {
                return Reply.error("登录记录已结束");
            }
            record.addProperty("lastTime", now);
            if (kind == Kind.UPDATE) record.addProperty("updates", record.get("updates").getAsInt() + 1);
            if (kind == Kind.OUT) record.addProperty("loginOut", now);
            Db.write(request, FILE, records);
            return Reply.ok(new JsonObject());
        }
    }
}
