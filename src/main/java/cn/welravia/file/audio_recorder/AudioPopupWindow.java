/*
 * Shows a bottom popup that records one WAV clip and uploads it. init stores the context, callback
 * and upload URL, builds or reuses the popup views, then creates a fresh AudioRecorderUtil and a
 * handler. The record button switches between startRecord and stopRecord using the shared isStart
 * flag. Stopping makes the recorder merge its PCM segments into a WAV, and its success callback
 * calls fileUploadExcute, which posts the file to serviceUrl and passes the server response to the
 * PCMCall. Stopping releases the recorder, so init must run again before each new recording.
 */
package cn.welravia.file.audio_recorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.welravia.common_config.utils.BaseHandler;
import cn.welravia.common_config.utils.InputMethodUtils;
import cn.welravia.common_ui.utils.DensityUtil;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.file.R;
import cn.welravia.net.bo.BaseVolleyBo;
import cn.welravia.net.listener.BaseRequestListener;
import cn.welravia.net.volley.RequestParamsArray;

import java.io.File;

public class AudioPopupWindow {

    /**
     * One shared instance. Each init call points it at a new Context, callback and URL, and
     * replaces the recorder.
     */
    private static AudioPopupWindow soundRecordUpload;
    private BaseVolleyBo baseVolleyBo;
    private TextView desc;
    private BaseHandler mHandler;
    private PCMCall mCallBackFunction;
    private ImageView voice_control;
    private Chronometer mChronometer;
    private Context mContext;
    /**
     * True from startRecord until stopRecord. Both the button and the dismiss listener read it, so
     * a second stop does nothing.
     */
    private boolean isStart = false;

    /**
     * Message code that makes the record button clickable again 500 ms after a start.
     */
    private int CHECK = 1;

    private AudioRecorderUtil audioRecorder;

    private PopupWindow popupWindow;

    private ImageView closeBtn;

    private String fileName = "";

    private String serviceUrl;

    /**
     * Full path of the WAV the recorder will produce. It is set in startRecord and read by
     * fileUploadExcute. It equals the merge target because fileName already ends in .wav, so
     * FileUtil adds no second extension.
     */
    private String wavPath;


    public static AudioPopupWindow getInstance() {
        if (soundRecordUpload == null) {
            soundRecordUpload = new AudioPopupWindow();
        }
        return soundRecordUpload;
    }

    private void initHandler() {
        mHandler = new BaseHandler((Activity) mContext) {
            @Override
            public void handleMessage(Message msg, int stage) {

                // startRecord makes the button unclickable, so a stop tap cannot land within the
                // first 500 ms. This message makes it pressable again.
                if (msg.what == CHECK) {
                    try {
                        voice_control.setClickable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * iniView needs mContext set first. It may show the popup before the recorder and handler
     * exist, which works because both are only used after a tap.
     */
    public void init(Context mContext, PCMCall mCallBackFunction, String serviceUrl) {
        this.mContext = mContext;
        this.mCallBackFunction = mCallBackFunction;
        this.serviceUrl = serviceUrl;
        baseVolleyBo = new BaseVolleyBo(mContext);
        InputMethodUtils.closeInput(mContext);
        iniView();
        iniAudio(mContext);
        initHandler();
    }

    private void iniAudio(Context mContext) {

        audioRecorder = new AudioRecorderUtil(mContext, new AudioRecorderUtil.BackInterface() {
            @Override
            public void backResult(boolean isSuccess) {

                // isSuccess means the PCM-to-WAV merge finished, and only then is the file
                // uploaded.
                if (isSuccess) {
                    fileUploadExcute();
                } else {
                    TipsToast.makeErrorTips(mContext, "录音失败");
                }

            }
        });
        // Puts the new recorder in READY. Without this, startRecord on the recorder is ignored.
        audioRecorder.createDefaultAudio();
    }

    private void iniState() {
        voice_control.setImageResource(R.drawable.v0_start_record);
        mChronometer.stop();
        // Resets the elapsed time display to zero before the popup shows.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        // Dims the whole activity window while the popup is open. onDismiss sets it back to 1.
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Views and listeners are built again whenever the Context differs from the one they came
     * from. Otherwise later calls only reset and show the existing popup.
     */
    private void iniView() {
        if (popupWindow != null && popupWindow.getContentView().getContext() == mContext) {
            iniState();
            return;
        }
        View popupView = LayoutInflater.from(mContext).inflate(
                R.layout.popuwindow_sound_record, null);
        mChronometer = (Chronometer) popupView
                .findViewById(R.id.chronometer);

        closeBtn = (ImageView) popupView
                .findViewById(R.id.closeBtn);

        desc = (TextView) popupView
                .findViewById(R.id.desc);

        voice_control = (ImageView) popupView
                .findViewById(R.id.voice_control);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        voice_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isStart) {
                    startRecord();
                } else {
                    // stopRecord clears isStart first, so the stopRecord in onDismiss that follows
                    // this dismiss returns at once.
                    stopRecord();
                    popupWindow.dismiss();
                }

            }
        });
        popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(DensityUtil.dip2pxInt(mContext, 180.0f));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);


        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        popupWindow.setAnimationStyle(R.style.popwin_anim_style);//设置动画


        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                backgroundAlpha(1f);
                desc.setText("点击开始录音");
                // Any dismissal, whether by the close button or an outside touch, ends an active
                // recording the same way as the stop button, so that clip is still merged and
                // uploaded.
                stopRecord();
            }
        });

        iniState();
    }


    private void startRecord() {
        // Timestamped name such as Sound_123.wav. The recorder stores its PCM segments under this
        // name plus .pcm.
        fileName = "Sound_" + System.currentTimeMillis() + ".wav";
         wavPath = FileUtil.getWavPath(mContext) + fileName;
        // No stream listener is passed, so the recorded buffers only go to the file.
        audioRecorder.startRecord(null, fileName);
        isStart = true;
        voice_control.setImageResource(R.drawable.v0_stop_record);
        voice_control.setClickable(false);
        desc.setText("正在录音");
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
        mHandler.sendEmptyMessageDelayed(CHECK, 500);
    }


    private void stopRecord() {

        // Keeps a second stop, such as the one from onDismiss after the stop button, from reaching
        // the recorder.
        if (!isStart) {
            return;
        }
        isStart = false;
        audioRecorder.stopRecord();
        mChronometer.stop();
    }

    private void fileUploadExcute() {

        // The WAV is sent under the field name files. The local copy is deleted only after a
        // successful response.
        RequestParamsArray params = new RequestParamsArray();
        File file = new File(wavPath);
        params.put("files", file);

        // 发送请求
        baseVolleyBo.sendRequest(serviceUrl, params, new BaseRequestListener(
                mContext, true, "录音正在上传，请稍候...") {

            @Override
            protected void onSuccess(String response) {

                mCallBackFunction.onCallBack(response);
                if (file.exists()) {
                    file.delete();
                }
            }
        });

    }


    /**
     * Changes the attributes of the activity's own window, not the popup's.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    public interface PCMCall {

        void onCallBack(String response);

    }
}
