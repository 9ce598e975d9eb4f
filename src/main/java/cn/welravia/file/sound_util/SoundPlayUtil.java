/*
 * A singleton audio player shown in a bottom PopupWindow. initSoundPlayUtil binds it to an
 * Activity and a url, builds the popup if needed, dims the window and queues PREPARE_MEDIA, whose
 * handler sets the data source and prepares asynchronously; onPrepared enables the controls and
 * starts playback. While playing, STARTING messages reschedule themselves every 10 ms to refresh
 * the time text and seek bar, and STOP or pause cancels them. Dismissing the popup releases the
 * MediaPlayer, drops pending messages and nulls the views and Context, so the next
 * initSoundPlayUtil rebuilds everything; the Context must be an Activity because it is cast for
 * the window and handler.
 */
package cn.welravia.file.sound_util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.welravia.common_config.utils.BaseHandler;
import cn.welravia.common_config.utils.InputMethodUtils;
import cn.welravia.common_ui.utils.DensityUtil;
import cn.welravia.file.R;

import java.io.IOException;

/**
 * 音频播放器
 */
public class SoundPlayUtil {
    /**
     * True from initSoundPlayUtil until the popup is dismissed.
     */
    public boolean isShow = false;
    private Context mContext;
    private PopupWindow popupWindow;
    private TextView current_progress_text_view;
    private TextView file_length_text_view;
    private SeekBar seekbar;
    private ImageView closeBtn;
    private ImageView play;
    private TextView desc;
    private MediaPlayer mediaPlayer;
    private BaseHandler mHandler;
    private String serviceUrl;
    /**
     * Drives the play button: false means a tap calls start(), true means it calls stop().
     */
    private boolean isPlay = false;
    /**
     * Created on first getInstance and reused afterwards, so the fields below carry over between
     * popups.
     */
    private static SoundPlayUtil soundPlayUtil = null;
    /**
     * Message codes handled by mHandler.
     */
    private static int PREPARE_MEDIA = 0;
    private static int STARTING = 1;
    private static int STOP = 2;

    public static SoundPlayUtil getInstance() {
        if (soundPlayUtil == null) {
            soundPlayUtil = new SoundPlayUtil();
        }
        return soundPlayUtil;
    }

    /**
     * A fresh handler is built on each init because it is tied to the Activity passed in then.
     */
    private void initHandler() {
        mHandler = new BaseHandler((Activity) mContext) {

            @SuppressLint("SetTextI18n")
            @Override
            public void handleMessage(Message msg, int mRemainSeconds) {
                if (msg.what == PREPARE_MEDIA) {
                    try {
                        desc.setText("正在加载，请稍后。");
                        current_progress_text_view.setText("00:00");
                        file_length_text_view.setText("00:00");
                        seekbar.setProgress(0);
                        seekbar.setEnabled(false);
                        play.setClickable(false);
                        // Valid because the player was just created or reset in initSoundPlayUtil,
                        // which puts it back into the idle state.
                        mediaPlayer.setDataSource(serviceUrl);
                        mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        // On failure the controls stay disabled and the loading text remains.
                        e.printStackTrace();
                    }
                } else if (msg.what == STARTING) {
                    current_progress_text_view.setText(duration2time(mediaPlayer.getCurrentPosition()));
                    seekbar.setProgress(mediaPlayer.getCurrentPosition());
                    // Self-rescheduling tick: each STARTING queues the next one 10 ms later until
                    // it is removed.
                    mHandler.sendEmptyMessageDelayed(STARTING, 10);
                } else if (msg.what == STOP) {
                    // Ends the tick loop, so the seek bar stops at its last position.
                    mHandler.removeMessages(STARTING);
                    desc.setText("播放完毕");
                }
            }
        };

    }

    public void initSoundPlayUtil(Context mContext, String serviceUrl) {
        this.mContext = mContext;
        initHandler();
        isShow = true;
        this.serviceUrl = serviceUrl;
        InputMethodUtils.closeInput(mContext);
        // The view and popup are built for this Context and dropped again when the popup is
        // dismissed.
        if (popupWindow == null) {
            // popupWindow is null on first use and again after every dismiss, so the views are
            // rebuilt for the new Context.
            initView();
        }
        play.setImageResource(R.drawable.play);
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // reset returns a reused player to idle so a new data source can be set.
            mediaPlayer.reset();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                // On playback end the tick loop stops and the button shows play, so the next tap
                // restarts playback.
                mHandler.sendEmptyMessage(STOP);
                isPlay = false;
                play.setImageResource(R.drawable.play);
            }
        });
        mHandler.sendEmptyMessage(PREPARE_MEDIA);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer arg0) {
                play.setClickable(true);
                seekbar.setEnabled(true);
                // Playback starts by itself once preparing finishes; start() reads the duration,
                // which is only known at this point.
                start();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.popuwindow_sound_play, null);
        desc = (TextView) popupView.findViewById(R.id.desc);
        current_progress_text_view = (TextView) popupView.findViewById(R.id.current_progress_text_view);
        file_length_text_view = (TextView) popupView.findViewById(R.id.file_length_text_view);
        seekbar = (SeekBar) popupView.findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            // Seek bar units are milliseconds, because start() sets its max to the duration in ms.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; progress set by the STARTING ticks has fromUser false and is
                // ignored.
                if (mediaPlayer != null && fromUser) {
                    mediaPlayer.seekTo(progress);
                    // Removing pending ticks before posting one keeps a single tick chain running.
                    mHandler.removeMessages(STARTING);
                    current_progress_text_view.setText(duration2time(progress));
                    mHandler.sendEmptyMessageDelayed(STARTING, 10);
                }
            }
        });
        closeBtn = (ImageView) popupView.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        play = (ImageView) popupView.findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isPlay) {
                    start();
                } else {
                    stop();
                }
            }
        });

        popupWindow = new PopupWindow(mContext);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup height is 180 dp converted to pixels.
        popupWindow.setHeight(DensityUtil.dip2pxInt(mContext, 180));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside can dismiss the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShow = false;
                backgroundAlpha(1f);
                // A null token removes every pending message, which ends the STARTING loop.
                mHandler.removeCallbacksAndMessages(null);
                if (mediaPlayer != null) {
                    // The player is stopped and released, then nulled so the next init creates a
                    // new one.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                popupWindow = null;
                mContext = null;
                desc = null;
                play = null;
                seekbar = null;
                closeBtn = null;
                current_progress_text_view = null;
                file_length_text_view = null;
            }
        });
    }

    /**
     * Sets the seek bar range to the duration and starts the tick loop before starting the player.
     */
    private void start() {
        desc.setText("正在播放");
        file_length_text_view.setText(duration2time(mediaPlayer.getDuration()));
        seekbar.setMax(mediaPlayer.getDuration());
        play.setImageResource(R.drawable.pause);
        mHandler.sendEmptyMessage(STARTING);
        isPlay = true;
        mediaPlayer.start();
    }

    /**
     * Pauses rather than stops, so the next start() resumes from the current position.
     */
    private void stop() {
        isPlay = false;
        play.setImageResource(R.drawable.play);
        mHandler.removeMessages(STARTING);
        desc.setText("点击播放录音");
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    // 毫秒转为 mm:ss，超过一小时为 hh:mm:ss
    private String duration2time(long duration) {
        // Rounds up to whole seconds: 61500 ms gives 62 s, shown as "01:02"; 3725000 ms gives 3725
        // s, so hour 1, minute 2, second 5, shown as "01:02:05".
        double totalSeconds = Math.ceil(duration / 1000.0);
        int second = (int) (totalSeconds % 60.0);
        int minute = (int) (totalSeconds % 3600.0 / 60.0);
        int hour = (int) (totalSeconds / 3600.0);
        if (hour != 0) {
            return "" + (hour >= 10 ? hour : "0" + hour) + ":" + (minute >= 10 ? minute : "0" + minute) + ":"
                    + (second >= 10 ? second : "0" + second);
        }
        return "" + (minute >= 10 ? minute : "0" + minute) + ":" + (second >= 10 ? second : "0" + second);
    }

    /**
     * Sets the Activity window's alpha (0.5 while the popup shows, 1 on dismiss) and adds
     * FLAG_DIM_BEHIND.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
