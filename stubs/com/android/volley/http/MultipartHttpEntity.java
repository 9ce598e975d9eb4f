// Stand-in for panxw's android-volley-manager (com.panxw.volley:library, not served by Maven Central): a
// multipart/form-data body; the part added with isLast=true closes the body.
package com.android.volley.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.UUID;

public class MultipartHttpEntity extends HttpEntity {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String boundary = "----VolleyBoundary" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void addPart(String key, String value) {
        write("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + key + "\"\r\n"
                + "Content-Type: text/plain; charset=UTF-8\r\n\r\n"
                + value + "\r\n");
    }

    public void addPart(String key, String fileName, InputStream in, boolean isLast) {
        addPart(key, fileName, in, "application/octet-stream", isLast);
    }

    public void addPart(String key, String fileName, InputStream in, String contentType, boolean isLast) {
        write("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Transfer-Encoding: binary\r\n\r\n");
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        write("\r\n");
        if (isLast) {
            write("--" + boundary + "--\r\n");
        }
    }

    private void write(String s) {
        byte[] bytes = s.getBytes(UTF_8);
        out.write(bytes, 0, bytes.length);
    }

    @Override
    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() {
        return out.toByteArray();
    }
}
