// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

/**
 * One endpoint of the stub server. The reply is the response body:
 * a String (sent as application/json; charset=utf-8), a {@link Response} (own status code and type, e.g. an HTML page),
 * a byte[] or a java.io.File (sent as a download).
 */
public interface Endpoint {
    Object handle(Request request) throws Exception;
}
