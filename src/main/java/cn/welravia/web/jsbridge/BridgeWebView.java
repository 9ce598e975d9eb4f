/*
 * Carries calls and replies both ways between a page and native code over one WebView.
 * messageHandlers and defaultHandler answer the page. responseCallbacks holds native callbacks
 * until the page replies to the matching id, and uniqueId makes those ids. startupMessages is
 * non-null only until the first onPageFinished. Until then, native calls are queued there.
 * Afterwards it stays null for good, so later page loads do not queue again. Every script reaches
 * the page through dispatch(), which keeps evaluateJavascript on the main thread.
 */
package cn.welravia.web.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带 JS 桥的 WebView。
 * <p>
 * 页面脚本 assets/WebViewJavascriptBridge.js 在每次页面加载完后注入（BridgeWebViewClient.onPageFinished）。
 * 页面 → 原生：页面把消息排进队列并打开 yy://__QUEUE_MESSAGE__/ ，BridgeWebViewClient 拦截后调用
 * flushMessageQueue，用 WebViewJavascriptBridge._fetchQueue() 取走队列，每条交给 handleMessage。
 * 原生 → 页面：回复和 callHandler/send 都经 dispatch 执行
 * WebViewJavascriptBridge._handleMessageFromNative({...}); 。
 * <p>
 * 消息（JSON）：调用 {"handlerName","data","callbackId"}；回复 {"responseId","responseData"}。
 */
public class BridgeWebView extends WebView {

    private static final String TAG = "BridgeWebView";

    /**
     * Package-private so BridgeWebViewClient can match the URLs the page opens.
     */
    static final String SCHEME = "yy://";
    static final String QUEUE_URL = SCHEME + "__QUEUE_MESSAGE__/";
    static final String BRIDGE_JS = "WebViewJavascriptBridge.js";

    private static final String HANDLER_NAME = "handlerName";
    private static final String DATA = "data";
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";

    // 按名字注册的处理器
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    // 原生调用页面后，等待页面回复的回调
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /**
     * Used for page messages that carry no handlerName; if it is null, such messages are logged
     * and dropped.
     */
    private BridgeHandler defaultHandler;
    // 第一次页面加载完（脚本注入）之前的原生调用先存着
    private List<JSONObject> startupMessages = new ArrayList<>();
    /**
     * Incremented before use, so the first native callback id is JAVA_CB_1_ followed by the
     * current time in milliseconds.
     */
    private long uniqueId = 0;
    /**
     * Cached after the first successful read; it stays null if reading fails, so the next page
     * load tries again.
     */
    private String bridgeScript;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * A null handler is ignored; registering the same name again replaces the earlier handler.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用页面用 WebViewJavascriptBridge.registerHandler 注册的处理器
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        sendToPage(handlerName, data, callBack);
    }

    /**
     * 发给页面的默认处理器（WebViewJavascriptBridge.init 设置的）
     */
    public void send(String data, CallBackFunction callBack) {
        sendToPage(null, data, callBack);
    }

    /**
     * Builds the call message, leaving out each key whose value is null. The callback is stored
     * under its id before the message goes anywhere, so a reply can always be matched. For
     * example, callHandler("x", "d", cb) sends
     * {"handlerName":"x","data":"d","callbackId":"JAVA_CB_1_…"}.
     */
    private void sendToPage(String handlerName, String data, CallBackFunction callBack) {
        try {
            JSONObject message = new JSONObject();
            if (handlerName != null) {
                message.put(HANDLER_NAME, handlerName);
            }
            if (data != null) {
                message.put(DATA, data);
            }
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put(CALLBACK_ID, callbackId);
            }
            // Before the first page load finishes, the message waits in the queue instead of being
            // dispatched.
            if (startupMessages != null) {
                startupMessages.add(message);
            } else {
                dispatchMessage(message);
            }
        } catch (JSONException e) {
            Log.e(TAG, "sendToPage", e);
        }
    }

    /**
     * 页面加载完：注入桥脚本，再把之前存着的原生调用发出去
     */
    void onPageFinished() {
        // The script must run before the queued messages, because _handleMessageFromNative is
        // defined by that script.
        String script = getBridgeScript();
        if (script != null) {
            dispatch(script, null);
        }
        if (startupMessages != null) {
            // The list is detached and the field set to null first, so from here on sendToPage
            // dispatches directly instead of queuing.
            List<JSONObject> messages = startupMessages;
            startupMessages = null;
            for (JSONObject message : messages) {
                dispatchMessage(message);
            }
        }
    }

    /**
     * 取走页面排队的消息，逐条处理
     */
    void flushMessageQueue() {
        // evaluateJavascript hands the script's result to the callback as JSON text, and
        // handleMessages expects it to be a JSON array of message objects.
        dispatch("WebViewJavascriptBridge._fetchQueue();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                handleMessages(value);
            }
        });
    }

    private void handleMessages(String messages) {
        // "null" is what evaluateJavascript reports when the expression yields null or undefined.
        if (messages == null || "null".equals(messages)) {
            return;
        }
        try {
            // The parse error is logged with the whole payload. An element that is not an object
            // ends the loop there, so the messages after it are not handled.
            JSONArray array = new JSONArray(messages);
            for (int i = 0; i < array.length(); i++) {
                handleMessage(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            Log.e(TAG, "handleMessages: " + messages, e);
        }
    }

    /**
     * 处理页面发来的一条消息，即页面脚本交出的 JSON 文本：
     * 调用 {"handlerName":"getVersionInfo","data":"{...}","callbackId":"cb_1_1700000000000"}
     * （data 可以是字符串或对象，对象按其 JSON 文本交给处理器；没有 callbackId 则回复不发给页面），
     * 或页面对原生调用的回复 {"responseId":"JAVA_CB_1_...","responseData":"..."}。
     */
    public void handleMessage(String message) {
        // Public entry for one raw message; text that is not a JSON object is logged and ignored.
        try {
            handleMessage(new JSONObject(message));
        } catch (JSONException e) {
            Log.e(TAG, "handleMessage: " + message, e);
        }
    }

    private void handleMessage(JSONObject message) {
        // A responseId marks the page's reply to a native call. remove() makes each native
        // callback fire at most once; unknown or repeated ids are dropped silently.
        String responseId = message.optString(RESPONSE_ID, null);
        if (responseId != null) {
            CallBackFunction callBack = responseCallbacks.remove(responseId);
            if (callBack != null) {
                callBack.onCallBack(optData(message, RESPONSE_DATA));
            }
            return;
        }
        // Every handler gets a function it may always call. Without a callbackId the call does
        // nothing, so the page receives no reply.
        final String callbackId = message.optString(CALLBACK_ID, null);
        CallBackFunction function = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                try {
                    // For example, a handler answering "sure" to callbackId cb_1_… sends
                    // {"responseId":"cb_1_…","responseData":"sure"}. A null answer leaves out
                    // responseData.
                    JSONObject response = new JSONObject();
                    response.put(RESPONSE_ID, callbackId);
                    if (data != null) {
                        response.put(RESPONSE_DATA, data);
                    }
                    dispatchMessage(response);
                } catch (JSONException e) {
                    Log.e(TAG, "onCallBack", e);
                }
            }
        };
        String handlerName = message.optString(HANDLER_NAME, null);
        // A message with a name uses only the registered handler, never the default. An unknown
        // name finds nothing, so the page's callback is never answered.
        BridgeHandler handler = handlerName != null ? messageHandlers.get(handlerName) : defaultHandler;
        if (handler != null) {
            handler.handler(optData(message, DATA), function);
        } else {
            Log.w(TAG, "no handler for " + handlerName);
        }
    }

    private static String optData(JSONObject message, String key) {
        // A missing or JSON-null value gives null. Any other value is turned into text:
        // "data":{"a":1} becomes "{\"a\":1}".
        return message.isNull(key) ? null : message.optString(key);
    }

    private void dispatchMessage(JSONObject message) {
        // U+2028/U+2029 在旧的 JS 字符串字面量里算换行
        String json = message.toString().replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        // The JSON is inserted as an object literal into the call expression, not as a quoted
        // string.
        dispatch("WebViewJavascriptBridge._handleMessageFromNative(" + json + ");", null);
    }

    /**
     * 桥发给页面的所有脚本都经这里执行（在主线程）
     */
    void dispatch(final String script, final ValueCallback<String> callback) {
        // WebView methods must be called on the UI thread. Calls from other threads are posted, so
        // they run after work already queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, callback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, callback);
                }
            });
        }
    }

    private String getBridgeScript() {
        if (bridgeScript == null) {
            // Reads the asset in 4 KB chunks and decodes the whole script as UTF-8.
            try (InputStream in = getContext().getAssets().open(BRIDGE_JS)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                bridgeScript = out.toString("UTF-8");
            } catch (IOException e) {
                Log.e(TAG, "load " + BRIDGE_JS, e);
            }
        }
        return bridgeScript;
    }
}
