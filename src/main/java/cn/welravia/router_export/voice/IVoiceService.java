package cn.welravia.router_export.voice;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 语音识别接口
 */
public interface IVoiceService extends IProvider {

    /**
     * 设置语音识别界面
     * @param context 所在界面
     * @param voiceUtilCallback 识别结果回调
     * @param params 附加参数
     */
    public void initVoice(Activity context, final VoiceUtilCallback voiceUtilCallback, String params);

    /**
     * 获取语音识别界面
     * @param context 所在界面
     */
    public void getVoiceToActivity(Activity context);
}
