/*
 * Runs a speech-to-text session through the iFlytek recognizer dialog and hands the whole
 * recognized sentence to one receiver. A single shared instance holds the session state: the
 * context, recognizer, dialog, receiver and a map of partial results. Each initVoice call first
 * resets that state and picks its receiver, then asks for the record-audio permission. Only after
 * the permission is granted are the SDK, recognizer and dialog created and the dialog shown. The
 * dialog listener collects partial results through printResult; on the last one it joins them,
 * passes the text to the receiver and dismisses the dialog.
 */
package cn.welravia.module_voice;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.router_export.voice.VoiceUtilCallback;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音转换工具类
 */
public class VoiceUtil {

    /**
     * Used by the init listener to show its error tip, and replaced on each initVoice call.
     */
    private Context mContext;
    private SpeechRecognizer mIat;
    private RecognizerDialog voiceDialog;//语音转换Dialog
    private VoiceCallListener voiceCallListener;//语音转换监听接口（用于原生界面语音转）
    private String mWebTitle;

    private VoiceUtilCallback mCallBackFunction;

    /**
     * Partial texts of the current session, keyed by their sn value and kept in arrival order. The
     * map is cleared on a new session, on error and after the last result is delivered.
     */
    private LinkedHashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Set by the dialog listener before printResult runs; printResult reads it to decide whether
     * to deliver.
     */
    private boolean mIsLastResult;

    private static VoiceUtil voiceUtil;

    /**
     * Lazily creates one shared instance on first use. Later calls return the same object, so its
     * fields carry over between sessions.
     */
    public static VoiceUtil getInstance(){
        if(voiceUtil == null){
            voiceUtil = new VoiceUtil();
        }
        return voiceUtil;
    }


    public void initVoice(final Activity context, VoiceUtilCallback mCallBackFunction, final String mWebTitle) {
        this.mContext = context;
        // Segments left by a session closed before its last result are dropped.
        mIatResults.clear();
        // The web callback becomes the receiver and the listener is cleared, so a result reaches
        // only the caller of this variant.
        this.mCallBackFunction = mCallBackFunction;
        this.voiceCallListener = null;
        this.mWebTitle = mWebTitle;
        // Depending on the PackageUtils setting, the permission request either carries the
        // microphone reason text given below or uses requestRecordAudioAndWrite without a reason.
        if (PackageUtils.isFixedUserPrivacy()) { //申请权限时附带用途说明
            PermissionManagerUtil.requestRecordAudioWithReason(context, new LoopPermissionCallback() {
                @Override
                public void onGranted() {
                    // 设置你申请的应用appid
                    SpeechUtility.createUtility(context, "appid=" + "YOUR_APP_ID");
                    // 1.创建SpeechRecognizer对象
                    mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
                    // 2.创建语音识别对话框
                    voiceDialog = new RecognizerDialog(context, mInitListener);

                    voiceDialog.setListener(mRecognizerDialogListener);

                    // The dialog is shown only while the activity is not finishing. The lookup
                    // after this runs either way and hides the view tagged textlink in the dialog
                    // window.
                    if (!context.isFinishing()) {
                        voiceDialog.show();
                    }
                    TextView textlink = (TextView) voiceDialog.getWindow().getDecorView().findViewWithTag("textlink");
                    //去掉Dialog中的语记图标
                    textlink.setVisibility(View.GONE);
                }
            },"语音识别功能需要麦克风权限，用于语音录入转换为文字，需要您授权麦克风权限");
        } else {
            PermissionManagerUtil.requestRecordAudioAndWrite(context, new LoopPermissionCallback() {
                @Override
                public void onGranted() {
                    // 设置你申请的应用appid
                    SpeechUtility.createUtility(context, "appid=" + "YOUR_APP_ID");
                    // 1.创建SpeechRecognizer对象
                    mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
                    // 2.创建语音识别对话框
                    voiceDialog = new RecognizerDialog(context, mInitListener);


                    voiceDialog.setListener(mRecognizerDialogListener);

                    if (!context.isFinishing()) {
                        voiceDialog.show();
                    }
                    TextView textlink = (TextView) voiceDialog.getWindow().getDecorView().findViewWithTag("textlink");
                    //去掉Dialog中的语记图标
                    textlink.setVisibility(View.GONE);
                }
            });
        }
    }

    public void initVoice(final Activity context, VoiceCallListener voiceCallListener) {
        this.mContext = context;
        // Starts a fresh session: earlier segments are dropped, the listener becomes the sole
        // receiver and the web callback is cleared.
        mIatResults.clear();
        this.voiceCallListener = voiceCallListener;
        this.mCallBackFunction = null;
        PermissionManagerUtil.requestRecordAudioAndWrite(context, new LoopPermissionCallback() {
            @Override
            public void onGranted() {
                // 设置你申请的应用appid
                SpeechUtility.createUtility(context, "appid=" + "YOUR_APP_ID");
                // 1.创建SpeechRecognizer对象
                mIat = SpeechRecognizer.createRecognizer(context, mInitListener);
                // 2.创建语音识别对话框并设置听写参数
                voiceDialog = new RecognizerDialog(context, mInitListener);
                // Only this variant applies the dictation parameters to the recognizer, before the
                // dialog listener is attached.
                setParam();
                voiceDialog.setListener(mRecognizerDialogListener);

                if (!context.isFinishing()) {
                    voiceDialog.show();
                }
                TextView textlink = (TextView) voiceDialog.getWindow().getDecorView().findViewWithTag("textlink");
                //去掉Dialog中的语记图标
                textlink.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears all recognizer parameters first, then sets the cloud engine, JSON results, Mandarin
     * Chinese, the silence limits from Constant and punctuation. JSON results match what
     * parseIatResult reads.
     */
    private void setParam() {
        // 清空参数
        mIat.setParameter("params", "");
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");

        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin");//标准普通话模式
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", Constant.VAD_BOS);

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter("vad_eos", Constant.VAD_EOS);
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", Constant.ASR_PTT);
    }

    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {

            // Partial results are collected, and only the last one delivers the whole text and
            // dismisses the dialog.
            mIsLastResult = b;
            printResult(recognizerResult);
        }

        @Override
        public void onError(SpeechError speechError) {
            // An error drops the collected segments, so the next session does not start with them.
            // The dialog is not dismissed here.
            mIatResults.clear();
        }
    };

    /**
     * 解析识别结果，回调给监听者并关闭对话框
     */
    private void printResult(RecognizerResult results) {
        // The segment text comes from the ws field, while sn comes from a second parse of the same
        // string. If that parse fails, sn stays null and the text is stored under a null key.
        String text = parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The map collects the segments of one session in order until the last one arrives. A
        // missing "sn" becomes an empty key.
        mIatResults.put(sn, text);
        // Nothing is delivered until the last segment arrives, and the dialog stays open.
        if (!mIsLastResult) {
            return;
        }

        StringBuffer resultBuffer = new StringBuffer();
        // Joins segments in the order their sn keys were first inserted; a repeated sn overwrites
        // its text but keeps its place. Example: segments 1 打开 and 2 人口 give 打开人口.
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        mIatResults.clear();

        // Each initVoice variant clears the other receiver, so at most one of these two is set and
        // the text goes to one of them.
        if (mCallBackFunction != null) {
            mCallBackFunction.onCallBack(resultBuffer.toString());
        }
        if (voiceCallListener != null) {
            // The listener is passed itself as the second argument.
            voiceCallListener.onVoiceCallListener(resultBuffer.toString(), voiceCallListener);
        }
        voiceDialog.dismiss();
    }

    private String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            // Each ws entry is one word, and only the w text of its first cw candidate is used.
            // For example, ws [{cw:[{w:打开}]},{cw:[{w:人口}]}] gives 打开人口. A parse error keeps the
            // words appended before it.
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Any non-zero code is shown in an error tip, using the context from the latest
            // initVoice call.
            if (code != 0) {
                TipsToast.makeErrorTips(mContext, "初始化失败,错误码：" + code);
            }
        }
    };

    public interface VoiceCallListener {
        /**
         * Receives the joined sentence and the listener itself.
         */
        void onVoiceCallListener(String result, VoiceCallListener voiceCallListener);
    }
}
