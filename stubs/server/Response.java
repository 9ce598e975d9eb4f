// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

/** An endpoint reply with its own HTTP status code and content type (HTML pages, gbp HTTP errors). */
public final class Response {
    public final int code;
    public final String contentType;
    public final String body;

    public Response(int code, String contentType, String body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response html(String body) {
        return new Response(200, "text/html; charset=utf-8", body);
    }

    public static Response error(int code, String message) {
        return new Response(code, "application/json; charset=utf-8",
                "{\"success\":false,\"msg\":\"" + message.replace("\"", "'") + "\"}");
    }
}
