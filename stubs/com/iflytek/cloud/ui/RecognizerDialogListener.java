// Stand-in for the iFlytek MSC speech SDK (vendor engine, not on Maven Central): result callback of RecognizerDialog.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public interface RecognizerDialogListener {

    /**
     * isLast 为 true 表示本次识别的最后一段结果
     */
    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
