// Local stand-in for the app's backend (the zhsq/gbp gateways), used only by the host (tests, launcher).
package server;

import java.util.LinkedHashMap;
import java.util.Map;

/** A parsed request: GET query and POST form / multipart fields in params, uploaded files in files. */
public final class Request {
    /** An uploaded multipart file part. */
    public static final class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Upload(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final StubServer server;
    public final String method;
    /** Path without the leading '/', e.g. "zhsq/v4/index/getVersion.json". */
    public final String path;
    /** Header names in lower case. */
    public final Map<String, String> headers = new LinkedHashMap<>();
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    public byte[] body = new byte[0];

    Request(StubServer server, String method, String path) {
        this.server = server;
        this.method = method;
        this.path = path;
    }

    public String param(String name) {
        return params.get(name);
    }
}
