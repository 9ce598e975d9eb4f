// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/**
 * POST zhsq/api/v4/index/fileUpload.json and zhsq/api/v4/common/workAttFileUpload.json (the ID card scan's head
 * photo, module in the query) (multipart: module, public params, files "files", "files0"...):
 * stores each file in the working data dir under uploads/MODULE/ and answers data.filePaths (relative,
 * "files/uploads/...") and data.domain (this server's base URL); domain + path is the file's address.
 */
final class FileUpload implements Endpoint {

    @Override
    public Object handle(Request request) throws Exception {
        JsonObject user = Db.sessionUser(request);
        if (user == null) return Reply.tokenTimeout();
        String module = request.param("module");
        if (Db.blank(module) || !module.matches("[A-Za-z0-9_]+")) return Reply.error("module不能为空");
        JsonArray paths = new JsonArray();
        for (Map.Entry<String, Request.Upload> e : request.files.entrySet()) {
            if (!e.getKey().startsWith("files") || e.getValue().data.length == 0) continue;
            String name = e.getValue().fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            String stored = "uploads/" + module + "/" + UUID.randomUUID().toString().replace("-", "") + "_" + name;
            request.server.writeData(stored, e.getValue().data);
            paths.add("files/" + stored);
        }
        if (paths.size() == 0) return Reply.error("没有上传的文件");
        JsonObject data = new JsonObject();
        data.add("filePaths", paths);
        data.addProperty("domain", request.server.baseUrl());
        return Reply.ok(data);
    }
}
