// Stand-in for panxw's android-volley-manager (com.panxw.volley:library, not served by Maven Central): the request
// body of a volley-manager request, built on Google Volley 1.2.1.
package com.android.volley.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 请求体：内容流与内容类型
 */
public class HttpEntity {

    protected static String DEFAULT_CHARSET = "UTF-8";

    private InputStream content;

    public static String createContentType(String mimeType, String charset) {
        return mimeType + "; charset=" + charset;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public String getContentType() {
        return createContentType("application/octet-stream", DEFAULT_CHARSET);
    }

    /**
     * 读出全部请求体字节（内容流只读一次）
     */
    public byte[] getBody() throws IOException {
        if (content == null) {
            return new byte[0];
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        try {
            while ((len = content.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            content.close();
        }
        return out.toByteArray();
    }
}
