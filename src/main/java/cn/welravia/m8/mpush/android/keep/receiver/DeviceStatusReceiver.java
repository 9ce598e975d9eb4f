/*
 * Turns system screen and dialog broadcasts into in-process music actions: screen off asks for
 * playback, screen on asks for a stop, and closing system dialogs asks for a single play. Any
 * other action is ignored.
 */
package cn.welravia.m8.mpush.android.keep.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 屏幕状态监听：熄屏时播放静音音乐保活，亮屏时暂停，按下Home键等关闭系统弹窗时播放一次
 */
public class DeviceStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            sendMusicAction(context, "cn.welravia.m8.mpush.android.keep.receiver.KEEP_ACTION_OPEN_MUSIC");
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            sendMusicAction(context, "cn.welravia.m8.mpush.android.keep.receiver.KEEP_ACTION_CLOSE_MUSIC");
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            sendMusicAction(context, "cn.welravia.m8.mpush.android.keep.receiver.KEEP_ACTION_OPEN_MUSIC_ONCE");
        }
    }

    private void sendMusicAction(Context context, String action) {
        // LocalBroadcastManager delivers only to receivers registered in this process, so the
        // music player must register for these action strings there.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(action));
    }
}
