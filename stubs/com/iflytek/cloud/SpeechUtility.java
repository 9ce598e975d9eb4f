// Stand-in for the iFlytek MSC speech SDK (vendor engine, not on Maven Central). There is no speech engine:
// the words are typed by the user into com.iflytek.cloud.ui.RecognizerDialog. This only keeps the init parameters.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /**
     * params 形如 "appid=xxx"
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
