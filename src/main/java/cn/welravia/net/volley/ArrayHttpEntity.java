/*
 * Builds an application/x-www-form-urlencoded request body from a map of single-valued fields plus
 * a list of name/value pairs that may repeat a name. The constructor calls format, which joins
 * format1 (map entries) and format2 (list entries) with '&'. Every name and value is URL-encoded
 * through encodeFormFields, and the resulting bytes become the entity content. For example, map
 * {a=1} and list [(id,x),(id,y)] give "a=1&id=x&id=y".
 */
package cn.welravia.net.volley;

import android.text.TextUtils;

import com.android.volley.http.HttpEntity;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * URL encoded form entity for Http POST and PUT methods. Contains a map of
 * key/value pairs.
 */
public class ArrayHttpEntity extends HttpEntity {

    public ArrayHttpEntity(ConcurrentHashMap<String, String> urlParams, List<ParamsEntity> arrayParams,
                           String charset) {
        // An empty or null charset falls back to DEFAULT_CHARSET, both for encoding the fields and
        // for converting the text to bytes.
        if (TextUtils.isEmpty(charset)) charset = DEFAULT_CHARSET;
        String content = format(urlParams, arrayParams, charset);
        if (content == null) return;
        try {
            // If the charset is unsupported, getBytes throws, the error is only logged, and the
            // entity keeps no content.
            super.setContent(new ByteArrayInputStream(content.getBytes(charset)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public String format(ConcurrentHashMap<String, String> urlParams, List<ParamsEntity> arrayParams, String encoding) {
        StringBuilder result = new StringBuilder();
        result.append(format1(urlParams, encoding));
        // The separator is added only when the map produced text, so an empty map does not start
        // the body with '&'.
        if (result.length() > 0) {
            result.append('&');
        }
        result.append(format2(arrayParams, encoding));
        return result.toString();
    }

    public String format1(ConcurrentHashMap<String, String> urlParams, String encoding) {
        StringBuilder result = new StringBuilder();
        // ConcurrentHashMap iteration order is not insertion order, so map fields may appear in
        // any order in the body.
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            String encodedName = encodeFormFields(entry.getKey(), encoding);
            String value = entry.getValue();
            String encodedValue = value != null ? encodeFormFields(value, encoding) : null;

            if (result.length() > 0) {
                result.append('&');
            }
            result.append(encodedName);

            // A pair with a null value is written as the bare name, without '='.
            if (encodedValue != null) {
                result.append("=");
                result.append(encodedValue);
            }
        }
        return result.toString();
    }

    public String format2(List<ParamsEntity> arrayParams, String encoding) {
        StringBuilder result = new StringBuilder();
        for (ParamsEntity entity : arrayParams) {
            String encodedName = encodeFormFields(entity.getParamsName(), encoding);
            String value = entity.getParamsValue();
            String encodedValue = value != null ? encodeFormFields(value, encoding) : null;

            if (result.length() > 0) {
                result.append('&');
            }
            result.append(encodedName);

            if (encodedValue != null) {
                result.append("=");
                result.append(encodedValue);
            }
        }
        return result.toString();
    }

    @Override
    public String getContentType() {
        return createContentType("application/x-www-form-urlencoded", DEFAULT_CHARSET);
    }

    private String encodeFormFields(String content, String charset) {
        String result = null;
        if (content == null) return null;
        try {
            // URLEncoder turns spaces into '+' and reserved characters into %XX in the given
            // charset; for example "a b&c" becomes "a+b%26c".
            result = URLEncoder.encode(content, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
