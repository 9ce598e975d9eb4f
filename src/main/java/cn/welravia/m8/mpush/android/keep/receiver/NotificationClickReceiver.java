/*
 * Handles three broadcast actions sent from notifications. A click is forwarded to the listener
 * held on KeepLive's foreground notification. A restart opens the launcher activity only when no
 * activity is alive. A cancel passes two string extras to the action center as a
 * notification-clear command. A null intent or any other action is ignored.
 */
package cn.welravia.m8.mpush.android.keep.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.welravia.common_config.event.command.ActionCenter;
import cn.welravia.common_config.event.command.action.MpushNoticationClear;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.m8.mpush.android.keep.KeepLive;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.List;

public final class NotificationClickReceiver extends BroadcastReceiver {

    /**
     * 点击通知广播标识
     */
    public static final String ACTION_CLICK_NOTIFICATION = "cn.welravia.m8.mpush.android.keep.receiver.ACTION_CLICK_NOTIFICATION";
    public static final String ACTION_CLICK_RESTART = "cn.welravia.m8.mpush.android.keep.receiver.ACTION_CLICK_RESTART";
    public static final String ACTION_MPUSH_CANCLE = "cn.welravia.m8.mpush.android.keep.receiver.MPUSH_CANCLE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (ACTION_CLICK_NOTIFICATION.equals(intent.getAction())) {
                // Both the static foreground notification and its listener may be null, and in
                // either case the click is dropped without any other effect.
                if (KeepLive.sForegroundNotification != null) {
                    if (KeepLive.sForegroundNotification.getNotificationClickListener() != null) {
                        KeepLive.sForegroundNotification.getNotificationClickListener().onNotificationClick(context, intent);
                    }
                }
            } else if (ACTION_CLICK_RESTART.equals(intent.getAction())) {
                List<Activity> activityList = ActivityUtils.getActivityList();
                // If any activity is still in the list, only a log line is written, so an app that
                // is already open is not launched a second time.
                if (null != activityList && activityList.size() > 0){
                    XLogUtils.print("XDebugLog","activityList.size() > 0");
                }else {
                    ActivityUtils.startLauncherActivity();
                }
            } else if (ACTION_MPUSH_CANCLE.equals(intent.getAction())) {
                // Any exception from reading the extras or running the command is printed and
                // swallowed, so a bad broadcast cannot crash the receiver.
                try {
                    // The value stored under the "roomId" key goes in as the first argument of the
                    // clear command, and the "fromId" value goes in as the second; a missing extra
                    // is null.
                    String type = intent.getStringExtra("roomId");//房间号
                    String chatId = intent.getStringExtra("fromId");//聊天id
                    ActionCenter.getInstance().execute(new MpushNoticationClear(type,chatId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void sendBroadcast(Context mContext, String action) {
        Intent intent = new Intent(action);
        mContext.sendBroadcast(intent);
    }
}
