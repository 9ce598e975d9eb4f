/*
 * Background service that keeps the process busy by replaying a silent audio clip and, optionally,
 * by listening for screen-state broadcasts, as switched by a KeepAliveParams. onCreate can start
 * CommonJobHandlerService as a fallback, creates a ServiceRetrofit with LocalOperation and calls
 * its startForeground. onStartCommand repeats the foreground call, lets ServiceRetrofit act on
 * self-stop, then runs keepAliveOperation. keepAliveOperation returns at once when the stop flag
 * is set; otherwise it creates the player, registers the music-control receiver and registers
 * DeviceStatusReceiver. The mIsPause flag is shared by the completion listener and
 * MusicControlReceiver, and onDestroy releases the player, the receivers and any pending delayed
 * plays.
 */
package cn.welravia.m8.mpush.android.keep.common;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.m8.mpush.R;
import cn.welravia.m8.mpush.android.keep.KeepLive;
import cn.welravia.m8.mpush.android.keep.receiver.DeviceStatusReceiver;
import cn.welravia.m8.mpush.android.keep.service.decorator.ServiceRetrofit;
import cn.welravia.m8.mpush.android.keep.service.decorator.operation.LocalOperation;
import cn.welravia.m8.mpush.android.keep.utils.ServiceUtils;

/**
 * 无声音乐播放服务
 * <p>
 * 参考：{@link KeepAliveParams}
 */
public class BaseLocalService extends Service {

    /**
     * Fully qualified class name of this service, for places that identify the service by a name
     * string.
     */
    public static final String KEY_LOCAL_SERVICE_NAME = "cn.welravia.m8.mpush.android.keep.common.BaseLocalService";

    /**
     * Read by onCreate and the getUse helpers. When it is null, music and screen listening both
     * default to on and the job fallback is not started. Nothing in this class assigns it.
     */
    protected KeepAliveParams keepAliveParams;

    /**
     * 是否暂停播放
     */
    private boolean mIsPause = true;

    /**
     * 播放静音音乐的播放器
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Used to delay replays after the clip finishes. onDestroy clears its queue.
     */
    private Handler mHandler;

    /**
     * Created lazily on the first keepAliveOperation that uses music, and unregistered from the
     * local broadcast manager in onDestroy.
     */
    private MusicControlReceiver mMusicControlReceiver;

    /**
     * 监听屏幕开关状态的广播接收器
     */
    private DeviceStatusReceiver mDeviceStatusReceiver;

    /**
     * 本地业务规则
     */
    private ServiceRetrofit mServiceRetrofit;

    @Override
    public void onCreate() {
        super.onCreate();
        XLogUtils.print("XDebugLog", "BaseLocalService onCreate");
        if (keepAliveParams != null) {
            // The fallback starts only when it is enabled and a target service name is set. The
            // name is passed as the "keepAliveService" extra so the job service can restart that
            // service if it stops running.
            if (keepAliveParams.isUseJobHandler() && !StringUtil.isEmpty(keepAliveParams.getKeepAliveService())) {
                // 其他保活方案失败时的兜底方案
                Intent intent = new Intent(this, CommonJobHandlerService.class);
                intent.putExtra("keepAliveService", keepAliveParams.getKeepAliveService());
                ServiceUtils.startService(this, intent);
            }
        }

        // Playback is allowed from creation on. Only a close-music broadcast sets the flag again,
        // which stops the completion listener from replaying.
        mIsPause = false;
        if (mHandler == null) {
            mHandler = new Handler();
        }

        // 本地服务
        mServiceRetrofit = ServiceRetrofit.create(new LocalOperation());
        // The stop receiver is registered before the first foreground call, so a stop request can
        // be recorded from the start.
        mServiceRetrofit.registerStopReceiver(this);

        if (mServiceRetrofit != null) {
            mServiceRetrofit.startForeground(null, this);
        }
    }

    /**
     * A missing ServiceRetrofit counts as not stopped, so keep-alive work runs by default.
     */
    private Boolean getServiceStop() {
        if (mServiceRetrofit != null) {
            return mServiceRetrofit.getServiceStop();
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        XLogUtils.print("XDebugLog", "BaseLocalService onStartCommand");
        if (mServiceRetrofit != null) {
            // Foreground state is reasserted on every start, and ServiceRetrofit gets the chance
            // to stop the service before the keep-alive work begins.
            mServiceRetrofit.startForeground(null, this);
            mServiceRetrofit.startCommandKillSelf(this);
        }
        keepAliveOperation();
        // START_STICKY asks the system to recreate the service after it is killed. The redelivered
        // intent may be null, which is harmless because this method never reads it.
        return START_STICKY;
    }

    private void keepAliveOperation() {
        if (getServiceStop()) {
            XLogUtils.print("XDebugLog", "BaseLocalService keepAliveOperation return");
            return;
        }
        if (getUseSilenceMusic()) {
            // The player is created once per service instance. Later start commands skip this
            // block and reuse it.
            if (mMediaPlayer == null) {
                mMediaPlayer = MediaPlayer.create(this, R.raw.keeps_alive_music);

                // MediaPlayer.create returns null when the resource cannot be prepared. In that
                // case no listener is attached and nothing plays.
                if (mMediaPlayer != null) {
                    //设置静音音乐不要声音
                    mMediaPlayer.setVolume(0f, 0f);
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            //判断是否是手动暂停
                            if (!mIsPause) {
                                // When the clip ends and playback is not paused, it restarts at
                                // once in ROGUE mode. In any other mode it restarts 5000 ms later,
                                // leaving a 5 s gap between runs.
                                if (KeepLive.sRunMode == KeepLive.RunMode.ROGUE) {
                                    play();
                                } else {
                                    if (mHandler != null) {
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                play();
                                            }
                                        }, 5000);
                                    }
                                }
                            }
                        }
                    });

                    //开始播放
                    play();
                }
            }

            if (mMusicControlReceiver == null) {
                mMusicControlReceiver = new MusicControlReceiver();
            }

            //动态注册广播接收器
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.welravia.m8.mpush.android.keep.receiver.KEEP_ACTION_OPEN_MUSIC");
            filter.addAction("cn.welravia.m8.mpush.android.keep.receiver.KEEP_ACTION_CLOSE_MUSIC");
            filter.addAction("cn.welravia.m8.mpush.android.keep.receiver.KEEP_ACTION_OPEN_MUSIC_ONCE");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMusicControlReceiver,
                    filter);

        }

        if (getUseOnePixel()) {
            if (mDeviceStatusReceiver == null) {
                mDeviceStatusReceiver = new DeviceStatusReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // Screen off, screen on and system-dialog-close events are registered on the service
            // context itself, not on the local broadcast manager. onDestroy unregisters each
            // receiver with the manager it was registered on.
            registerReceiver(mDeviceStatusReceiver, filter);
        }

    }

    /**
     * 播放
     */
    private void play() {
        if (getUseSilenceMusic()) {
            // start() is called only when the clip is not already playing, so repeated open
            // broadcasts or delayed runnables don't call it again mid-clip.
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        }
    }

    /**
     * Defaults to true when no params are set; getUseOnePixel follows the same rule.
     */
    private boolean getUseSilenceMusic() {
        if (keepAliveParams != null) {
            return keepAliveParams.isUseSilenceMusic();
        }
        return true;
    }

    private boolean getUseOnePixel() {
        if (keepAliveParams != null) {
            return keepAliveParams.isUseOnePixel();
        }
        return true;
    }

    /**
     * 仅播放一次
     */
    private void playOnce() {
        if (getUseSilenceMusic()) {
            // Same start as play() but mIsPause is left unchanged. If pause is set, the completion
            // listener does not replay, so the clip plays a single time; if pause is clear,
            // replaying continues as usual.
            if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        }
    }

    /**
     * 暂停
     */
    private void pause() {
        if (getUseSilenceMusic()) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // stop, reset and release free the player's native resources. The field is then cleared so
        // no code in this class uses the released player.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // If one unregister call throws, the remaining calls in this block are skipped.
        try {
            if (mServiceRetrofit != null) {
                mServiceRetrofit.unRegisterStopReceiver(this);
            }
            if (mDeviceStatusReceiver != null) {
                unregisterReceiver(mDeviceStatusReceiver);
            }
            if (mMusicControlReceiver != null) {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMusicControlReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mHandler != null) {
            // Removes pending delayed play() runnables so none runs after the player is released.
            mHandler.removeCallbacksAndMessages(null);
        }

        // Passing true also removes the foreground notification.
        stopForeground(true);
        XLogUtils.print("XDebugLog", "BaseLocalService onDestroy");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    /**
     * 音乐播放状态广播接收器
     */
    public class MusicControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Open clears mIsPause before playing, so the completion listener keeps replaying.
            // Close sets it before pausing, so later completions no longer schedule a replay.
            if ("cn.welravia.m8.mpush.android.keep.receiver.KEEP_ACTION_OPEN_MUSIC".equals(action)) {
                //开始播放音乐
                mIsPause = false;
                play();
            } else if ("cn.welravia.m8.mpush.android.keep.receiver.KEEP_ACTION_CLOSE_MUSIC".equals(action)) {
                //暂停播放音乐
                mIsPause = true;
                pause();
            } else if ("cn.welravia.m8.mpush.android.keep.receiver.KEEP_ACTION_OPEN_MUSIC_ONCE".equals(action)) {
                //开始播放音乐 一次
                playOnce();
            }
        }
    }

}
