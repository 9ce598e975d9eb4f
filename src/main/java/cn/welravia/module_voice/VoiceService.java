/*
 * Registers an ARouter service that gives other modules voice input by forwarding to the shared
 * VoiceUtil instance. One entry point hands the recognized text to the caller's callback. The
 * other sends it through VoiceStrUtil, which picks a page from the spoken words and opens it.
 */
package cn.welravia.module_voice;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.app.Activity;
import android.content.Context;

import cn.welravia.router_export.voice.IVoiceService;
import cn.welravia.router_export.voice.VoiceUtilCallback;

/**
 * Other modules look this service up through ARouter by this path.
 */
@Route(path = "/VoiceService/cn.welravia.module_voice.VoiceService")
public class VoiceService implements IVoiceService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void initVoice(Activity context, VoiceUtilCallback voiceUtilCallback, String webTitle) {
        VoiceUtil.getInstance().initVoice(context,voiceUtilCallback,webTitle);
    }

    @Override
    public void getVoiceToActivity(final Activity context) {
        VoiceUtil.getInstance().initVoice(context, new VoiceUtil.VoiceCallListener() {
            @Override
            public void onVoiceCallListener(String result, VoiceUtil.VoiceCallListener voiceCallListener) {
                VoiceStrUtil.getVoiceToActivity(result,voiceCallListener,context);
            }
        });
    }
}
