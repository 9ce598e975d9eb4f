/*
 * Single-method callback passed to IVoiceService.initVoice, receiving one String result per call.
 */
package cn.welravia.router_export.voice;

public interface VoiceUtilCallback {
    void onCallBack(String result);
}
