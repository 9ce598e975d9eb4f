// Stand-in for panxw's android-volley-manager (com.panxw.volley:library, not served by Maven Central): a
// URL-encoded form body (name=value&...).
package com.android.volley.http;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StringHttpEntity extends HttpEntity {

    private String charset;

    public StringHttpEntity(ConcurrentHashMap<String, String> params, String charset) {
        this.charset = charset != null ? charset : DEFAULT_CHARSET;
        StringBuilder result = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (result.length() > 0) {
                    result.append('&');
                }
                result.append(URLEncoder.encode(entry.getKey(), this.charset))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), this.charset));
            }
            setContent(new ByteArrayInputStream(result.toString().getBytes(this.charset)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getContentType() {
        return createContentType("application/x-www-form-urlencoded", charset);
    }
}
