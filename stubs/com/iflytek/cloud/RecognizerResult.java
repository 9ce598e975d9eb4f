// Stand-in for the iFlytek MSC speech SDK (vendor engine, not on Maven Central): one recognition result,
// a JSON string {"sn":..,"ls":..,"ws":[{"cw":[{"w":"..."}]}]}.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
