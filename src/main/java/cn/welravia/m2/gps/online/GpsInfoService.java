/*
 * Runs the GPS delegate inside a foreground service and keeps it alive with a partial wake lock
 * and a looping audio clip. Each time the clip finishes, and once when playback first starts, a
 * message to collectHandler makes the delegate collect a location, so collection follows the
 * playback cycle. Creation takes the wake lock, starts the delegate's upload cycle, goes
 * foreground and starts playback; destruction stops the delegate, leaves the foreground, releases
 * the lock and tears the player down.
 */
package cn.welravia.m2.gps.online;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import cn.welravia.common_config.utils.AppHelper;
import cn.welravia.common_config.utils.ServiceUtil;
import cn.welravia.m2.gps.R;

import com.blankj.utilcode.util.Utils;

public class GpsInfoService extends Service {

    private PowerManager.WakeLock wakeLock = null;
    private MediaPlayer mediaPlayer;
    /**
     * Created with this during field initialisation; the delegate only stores the reference here
     * and first uses it in onCreate.
     */
    public GpsInfoDelegate delegate = new GpsInfoDelegate(this);

    public Handler collectHandler = new Handler() {
        // 采集位置
        @Override
        public void handleMessage(Message msg) {
            delegate.getLocation();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs after onCreate, so the delegate's upload object already exists for the altitude
        // request.
        delegate.onStartCommand();

        gpsStartForeground();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        acquireWakeLock();
        delegate.onCreate();

        gpsStartForeground();

        setYDLocation(0);
    }


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // A partial lock combined with ON_AFTER_RELEASE; it is taken once and held until
            // onDestroy releases it.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    //Release the CPU
    private void releaseWakeLock() {
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public void setYDLocation(int type) {
        /**
         * 播放音乐保活，避免被系统回收
         * */
        switch (type) {
            case 0://开启
                collectHandler.sendEmptyMessage(0);
                // The player is created once and reused on later starts.
                if (null == mediaPlayer) {
                    mediaPlayer = MediaPlayer.create(GpsInfoService.this, R.raw.keeps_alive_music);
                }
                mediaPlayer.start();
                break;
            case 1://关闭
                if (null != mediaPlayer) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                stopSelf();
                stopForeground(true);
                break;
            case 2://暂停
                if (null != mediaPlayer) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                }
                break;

        }
        // The listener is attached again on every call while a player exists; it collects a point
        // and restarts playback, looping until type 1 releases the player.
        if (null != mediaPlayer) {//实现循环播放保活
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    collectHandler.sendEmptyMessage(0);
                    mediaPlayer.start();
                }
            });
        }
    }


    private void gpsStartForeground() {
        ServiceUtil.startForeground(
                this,
                R.drawable.common_keep_icon,
                10000,//通知的id
                "采集轨迹",
                AppHelper.getAppName(Utils.getApp()),
                "正在获取您的位置");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
        stopForeground(true);
        releaseWakeLock();
        setYDLocation(1);
    }


}
