package cn.welravia.module_voice;

/**
 * Values are strings because they are passed straight to SpeechRecognizer.setParameter.
 */
public class Constant {

    /**
     * VAD_BOS frontend vad in milliseconds ,
     * it is the longest forwarding silence time from human stopping talking to recording finish.
     */
    public static final String VAD_BOS = "4000";
    /**
     * VAD_EOS backend vad in milliseconds ,
     * it is the longest back silence time after human stopping talking.
     */
    public static final String VAD_EOS = "2000";
    /**
     * ASR_PTT 1: with punctuation
     */
    public static final String ASR_PTT = "1";
}
