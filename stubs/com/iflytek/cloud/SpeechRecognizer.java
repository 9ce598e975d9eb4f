// Stand-in for the iFlytek MSC speech SDK (vendor engine, not on Maven Central). There is no speech engine:
// the recognizer only keeps its parameters; the words are typed into com.iflytek.cloud.ui.RecognizerDialog.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    private static SpeechRecognizer recognizer;

    private final Map<String, String> params = new HashMap<>();

    private SpeechRecognizer() {
    }

    /**
     * 创建识别对象，初始化结果通过 listener 回调（0 为成功）
     */
    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (recognizer == null) {
            recognizer = new SpeechRecognizer();
        }
        if (listener != null) {
            // Always reports success at once; the SDK reports its engine's own init code, which
            // may be an error.
            listener.onInit(0);
        }
        return recognizer;
    }

    /**
     * key 为 "params" 时清空全部参数
     */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key)) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }
}
