// Stand-in for panxw's android-volley-manager (com.panxw.volley:library, not served by Maven Central): sends
// RequestMap bodies through a Google Volley 1.2.1 RequestQueue; listener callbacks run on the main thread.
package com.android.volley.manager;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.http.HttpEntity;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

public class RequestManager {

    /**
     * 请求回调（主线程）
     */
    public interface RequestListener {
        void onRequest();

        void onSuccess(String response, Map<String, String> headers, String url, int actionId);

        void onError(String errorMsg, String url, int actionId);
    }

    private static RequestManager instance;

    private RequestQueue requestQueue;

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void init(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * POST 请求；data 为 RequestMap 时按其 getEntity() 组织请求体
     */
    public LoadController post(String url, Object data, RequestListener listener, boolean shouldCache,
                               int timeoutCount, int retryTimes, int actionId) {
        byte[] body = null;
        String contentType = null;
        if (data instanceof RequestMap) {
            HttpEntity entity = ((RequestMap) data).getEntity();
            try {
                body = entity.getBody();
            } catch (IOException e) {
                e.printStackTrace();
            }
            contentType = entity.getContentType();
        }
        EntityRequest request = new EntityRequest(Request.Method.POST, url, body, contentType, listener, actionId);
        request.setShouldCache(shouldCache);
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutCount, retryTimes, 1f));
        if (listener != null) {
            listener.onRequest();
        }
        requestQueue.add(request);
        return new LoadController(request);
    }

    private static String errorMessage(VolleyError error) {
        if (error.networkResponse != null) {
            return "Server Response Error (" + error.networkResponse.statusCode + ")";
        }
        StringWriter writer = new StringWriter();
        error.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private static class EntityRequest extends Request<String> {
        private final byte[] body;
        private final String contentType;
        private final RequestListener listener;
        private final int actionId;
        private volatile Map<String, String> headers = Collections.emptyMap();

        EntityRequest(int method, final String url, byte[] body, String contentType,
                      final RequestListener listener, final int actionId) {
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (listener != null) {
                        listener.onError(errorMessage(error), url, actionId);
                    }
                }
            });
            this.body = body;
            this.contentType = contentType;
            this.listener = listener;
            this.actionId = actionId;
        }

        @Override
        public String getBodyContentType() {
            return contentType != null ? contentType : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return body;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                parsed = new String(response.data);
            }
            if (response.headers != null) {
                headers = response.headers;
            }
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            if (listener != null) {
                listener.onSuccess(response, headers, getUrl(), actionId);
            }
        }
    }
}
