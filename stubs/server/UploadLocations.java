// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * POST zhsq/v4/common/uploadLocationOfMultiple.json (form): imsi, userId, the repeated fields longitude,
 * dimension (latitude), locateTime, isInGrid, mileage, shichang (and height when sent), lastlon, lastdime, lastTime,
 * loginId, public params. Each point is appended to tracks.json with the user, loginId and imsi.
 * Reply status "0" stored, "1" the fields don't line up (nothing stored), "2" no session (the app keeps its points).
 */
final class UploadLocations implements Endpoint {
    static final String FILE = "tracks.json";
    private static final String[] FIELDS = {"longitude", "dimension", "locateTime", "isInGrid", "mileage", "shichang"};

    @Override
    public Object handle(Request request) throws Exception {
        JsonObject user = Db.sessionUser(request);
        if (user == null) return Reply.tokenTimeout();
        String body = new String(request.body, StandardCharsets.UTF_8);
        List<List<String>> columns = new ArrayList<>();
        for (String field : FIELDS) columns.add(values(body, field));
        List<String> heights = values(body, "height");
        int n = columns.get(0).size();
        for (List<String> column : columns) {
            if (column.size() != n) return Reply.error("轨迹数据不完整");
        }
        if (n == 0 || (!heights.isEmpty() && heights.size() != n)) return Reply.error("轨迹数据不完整");
        synchronized (Db.lock) {
            JsonArray tracks = Db.array(request, FILE);
            for (int i = 0; i < n; i++) {
                JsonObject point = new JsonObject();
                point.addProperty("userName", Db.str(user, "userName"));
                point.addProperty("loginId", request.param("loginId"));
                point.addProperty("imsi", request.param("imsi"));
                for (int f = 0; f < FIELDS.length; f++) point.addProperty(FIELDS[f], columns.get(f).get(i));
                if (!heights.isEmpty()) point.addProperty("height", heights.get(i));
                tracks.add(point);
            }
            Db.write(request, FILE, tracks);
        }
        return Reply.ok(new JsonObject());
    }

    /** Every value of a repeated form field, in order. */
    private static List<String> values(String form, String name) {
        List<String> out = new ArrayList<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                out.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }
}
