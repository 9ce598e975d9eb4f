// Stand-in for panxw's android-volley-manager (com.panxw.volley:library, not served by Maven Central): the handle of
// one queued Volley request.
package com.android.volley.manager;

import com.android.volley.Request;

public class LoadController {

    private final Request<?> request;

    LoadController(Request<?> request) {
        this.request = request;
    }

    /**
     * 取消请求，之后不再回调
     */
    public void cancel() {
        request.cancel();
    }
}
