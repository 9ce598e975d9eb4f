/*
 * Shows a bottom popup that records microphone audio into a timestamped file under the app's
 * external files directory. When the user stops, it uploads that file to the caller's URL and
 * hands the server response to the caller's callback. The record button toggles between
 * startRecord and stopRecord based on isStart. A handler message sent half a second after start
 * checks whether the file has any bytes and tears the recorder down if it has none. Every way of
 * dismissing the popup restores the window alpha and releases any live recorder.
 */
package cn.welravia.file.sound_util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.welravia.common_business.data.db.dao.PersonlInfoDao;
import cn.welravia.common_config.utils.BaseHandler;
import cn.welravia.common_config.utils.InputMethodUtils;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.utils.DensityUtil;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.file.R;
import cn.welravia.net.bo.BaseVolleyBo;
import cn.welravia.net.listener.BaseRequestListener;
import cn.welravia.net.volley.RequestParamsArray;

import java.io.File;
import java.io.IOException;

/**
 * Singleton that owns one recording popup; show calls from the same Activity reuse the PopupWindow and views,
 * but rebinds context, callback, upload URL and title each time.
 */
public class SoundRecordUpload {

    /**
     * Receives the response body of a successful upload; it is called only from fileUploadExcute's
     * onSuccess, so a failed upload never reaches it.
     */
    public interface SoundRecorCall{
        void onCallBack(String result);
    }

    private static SoundRecordUpload soundRecordUpload;

    /**
     * Creates the shared instance on first use with no locking, so it relies on all callers
     * running on one thread, as the UI code here does.
     */
    public static SoundRecordUpload getInstance() {
        if (soundRecordUpload == null) {
            soundRecordUpload = new SoundRecordUpload();
        }
        return soundRecordUpload;
    }

    private PopupWindow popupWindow;
    private TextView desc;
    private ImageView voice_control;
    private ImageView closeBtn;
    private Chronometer mChronometer;
    /**
     * True from startRecord until stopRecord, the empty-file check or dismissal; voice_control's
     * click listener reads it to choose between starting and stopping.
     */
    private boolean isStart = false;
    private String serviceUrl;
    private Context mContext;
    private MediaRecorder mediaRecorder;
    private BaseVolleyBo baseVolleyBo;
    /**
     * Set anew by each startRecord; the empty-file check and fileUploadExcute both read it, so it
     * must be set before either runs.
     */
    private String pathString;
    private BaseHandler mHandler;
    private SoundRecorCall mCallBackFunction;
    private String mTitle;

    /**
     * Rebuilt on every show so the handler is bound to the current Activity; the cast means
     * mContext must be an Activity or a ClassCastException is thrown here.
     */
    private void initHandler(){
        mHandler = new BaseHandler((Activity) mContext) {
            @Override
            public void handleMessage(Message msg, int result) {
                if(msg.what==CHECK){
                    try {
                        // A length below 1 means no bytes were written in the 500 ms since start,
                        // so the recorder is torn down and the popup returns to its idle look.
                        if(new File(pathString).length()<1){
                            if(mediaRecorder != null){
                                // stop() throws a RuntimeException when no valid data was
                                // captured; catching it lets release() still run.
                                try {
                                    mediaRecorder.stop();
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                                mediaRecorder.release();
                                mediaRecorder = null;
                            }
                            isStart = false;
                            desc.setText(Html.fromHtml("<font color='#ff0000'>请开启录音权限。</font>"));
                            mChronometer.stop();
                            mChronometer.setBase(SystemClock.elapsedRealtime());
                            voice_control.setImageResource(R.drawable.v0_start_record);
                        }
                        // Runs in both branches, so the button stays disabled until this check has
                        // run and a recording can only be stopped after about 500 ms.
                        voice_control.setClickable(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public void initSoundRecordUpload(Context context,SoundRecorCall callBackFunction,String serviceUrl){
        initSoundRecordUpload(context, callBackFunction, serviceUrl, "");
    }

    /**
     * 初始化录音弹窗并显示
     * @param context
     * @param callBackFunction
     * @param serviceUrl
     * @param title
     */
    public void initSoundRecordUpload(Context context,SoundRecorCall callBackFunction,String serviceUrl,String title){
        // mContext must be set before initHandler and iniView, because both read it.
        mContext = context;
        mTitle = title;
        initHandler();
        mCallBackFunction = callBackFunction;
        this.serviceUrl = serviceUrl;
        InputMethodUtils.closeInput(mContext);
        baseVolleyBo = new BaseVolleyBo(context);
        // Views are inflated again whenever the Activity differs from the one they came from.
        if (popupWindow == null || popupWindow.getContentView().getContext() != context) {
            iniView();
        }
        // Views may be reused from an earlier session, so the icon and timer are reset to the idle
        // state on every show.
        voice_control.setImageResource(R.drawable.v0_start_record);
        mChronometer.stop();
        mChronometer.setBase(SystemClock.elapsedRealtime());
        // Dims the Activity to half opacity; onDismiss restores it to 1.
        backgroundAlpha(0.5f);
        // Anchors the popup to the decor view at the bottom; this is another Activity cast on
        // mContext.
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * 初始化控件
     */
    private void iniView() {
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.popuwindow_sound_record, null);
        mChronometer = (Chronometer) contentView.findViewById(R.id.chronometer);
        closeBtn = (ImageView) contentView.findViewById(R.id.closeBtn);
        // dismiss() goes through the OnDismissListener below, so closing here also releases a
        // running recorder.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        desc = (TextView) contentView.findViewById(R.id.desc);
        voice_control = (ImageView) contentView
                .findViewById(R.id.voice_control);
        voice_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!isStart) {
                    startRecord();
                } else {
                    stopRecord();
                }

            }
        });


        // The popup is sized by its own setters rather than by the layout, because the content
        // view was inflated with no parent.
        popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        int y=DensityUtil.dip2pxInt(mContext,180);
        popupWindow.setHeight(y);
        // Focusable plus outside-touchable lets a touch outside the popup dismiss it. The
        // background drawable set below is what PopupWindow uses to detect that touch.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // 透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 动画效果
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // Runs on every dismissal path. A recording dismissed before stopRecord is released
        // without being uploaded.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
                desc.setText("点击开始录音");
                isStart = false;
                if (mediaRecorder != null) {
                    try {
                        mediaRecorder.stop();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
        });

    }

    /**
     * Message code shared by startRecord, which sends it, and the handler, which matches on it.
     */
    private int CHECK = 1;

    private void startRecord() {
        // A recorder left over from an earlier session is reset to its idle state rather than
        // recreated, so it can be configured again.
        if(mediaRecorder==null) {
            mediaRecorder = new MediaRecorder();
        }else{
            mediaRecorder.reset();
        }
        // Source, format and encoder must be set before setOutputFile, and this call also creates
        // the SoundRecord directory the path below points into.
        initMediaRecorder();
        // The millisecond timestamp keeps names distinct, e.g. Sound_1700000000000.mp3 for a start
        // at that instant.
        pathString = mContext.getExternalFilesDir(null)
                .getAbsoluteFile() + File.separator+"SoundRecord"+File.separator+ "Sound_" + System.currentTimeMillis() + ".mp3";
        mediaRecorder.setOutputFile(pathString);
        // Prepare or start failures are only logged; the UI still enters the recording state, and
        // the delayed check then finds the empty file and resets.
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        isStart = true;
        voice_control.setImageResource(R.drawable.v0_stop_record);
        // Disabled so that stopRecord cannot run before the empty-file check re-enables the
        // button.
        voice_control.setClickable(false);
        desc.setText("正在录音");
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.start();
        // 延时检查录音文件是否有数据，没有则提示开启录音权限
        mHandler.sendEmptyMessageDelayed(CHECK,500);
    }

    private void stopRecord() {
        if (mediaRecorder != null) {
            // stop() finalizes the file before the upload reads it.
            mediaRecorder.stop();
            mediaRecorder.release();

            fileUploadExcute();

            mediaRecorder = null;

            // The description label uses mTitle when one was given and the default wording
            // otherwise.
            String filedName = "事件";
            if(StringUtil.isEmpty(mTitle)){
                filedName = "事件";
            }else{
                filedName = mTitle;
            }

            PersonlInfoDao.getInstance().save("音频信息", "音频", "用于收集录音，进行" + filedName + "描述", "添加语音", "输入的音频");


        }
        // Also reached when the recorder was already released by the empty-file check; then
        // nothing is uploaded and the popup simply closes.
        isStart = false;
        mChronometer.stop();
        // mediaRecorder is already null here after a normal stop, so onDismiss does not stop it a
        // second time.
        popupWindow.dismiss();
    }

    /**
     * Posts the current recording under the key files with a blocking progress message. Only
     * onSuccess is overridden: it passes the response to the callback, shows a toast, and deletes
     * the local file.
     */
    private void fileUploadExcute(){
        RequestParamsArray requestParamsArray = new RequestParamsArray();
        final File file = new File(pathString);
        requestParamsArray.put("files",file);
        baseVolleyBo.sendRequest(serviceUrl,requestParamsArray, new BaseRequestListener(mContext,true,"录音正在上传，请稍候...") {
            @Override
            protected void onSuccess(String data) {
                mCallBackFunction.onCallBack(data);
                TipsToast.makeSuccessTips(mContext, "上传文件成功");
                if(file.exists()){
                    file.delete();
                }
            }
        });
    }

    /**
     * Calls setAudioSource, setOutputFormat and setAudioEncoder in the order MediaRecorder
     * requires, then makes sure the SoundRecord directory exists before startRecord sets the
     * output path into it.
     */
    private void initMediaRecorder() {
        // 声源
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 录制文件格式
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        // 声音编码格式
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        File dir = new File(mContext.getExternalFilesDir(null)
                .getAbsoluteFile()+ File.separator+"SoundRecord");
        if(!dir.exists()){
            dir.mkdirs();
        }
    }

    // 设置屏幕背景透明效果
    private void backgroundAlpha(float bgAlpha) {
        // Both show (0.5) and dismiss (1) go through here, and FLAG_DIM_BEHIND is added on every
        // call.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
        ((Activity) mContext).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
