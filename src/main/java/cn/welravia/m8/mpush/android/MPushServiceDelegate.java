/*
 * Handles push traffic on behalf of a host Service, which forwards its lifecycle and every
 * incoming push to this class. onReceivePush decodes the raw bytes into an MPushDataWrapper and
 * branches on the action code. Depending on the code it shows a plain notification, opens the wait
 * screen or rings with a full-screen call notification, or broadcasts finish, tip and talk intents
 * to the call screens. Outgoing replies, such as busy, refusal, tip and hang-up, are sent as
 * parameter maps through MPush.I.sendPush. onCreate must run before pushes arrive because it
 * creates the shared ringtone player and registers the receiver and ActionCenter command;
 * onDestroy undoes both. The notification manager is fetched lazily and shared by the show and
 * cancel paths.
 */
package cn.welravia.m8.mpush.android;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import cn.welravia.common_config.event.command.ActionCenter;
import cn.welravia.common_config.event.command.IActionKey;
import cn.welravia.common_config.event.command.ICommand;
import cn.welravia.common_config.event.command.action.MpushNoticationClear;
import cn.welravia.common_config.modeladapter.utils.ModelAdapterUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.AppHelper;
import cn.welravia.common_config.utils.ConvertUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.m8.mpush.R;
import cn.welravia.m8.mpush.android.base.MPush;
import cn.welravia.m8.mpush.android.base.PushCallback;
import cn.welravia.m8.mpush.android.keep.receiver.NotificationClickReceiver;
import cn.welravia.m8.mpush.bean.MPushData;
import cn.welravia.m8.mpush.bean.MPushDataWrapper;
import cn.welravia.m8.mpush.ui.TransferActivity;
import cn.welravia.m8.mpush.utils.MPushBindUtils;
import cn.welravia.m8.mpush.utils.MPushUtil;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.mpush.api.Client;
import com.mpush.api.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MPushServiceDelegate {
    /**
     * The host service, used as the Context for system services, notifications, broadcasts and
     * outgoing pushes.
     */
    private Service service;
    /**
     * Fully qualified activity class names that hasCall compares against a task's top activity;
     * despite the field names they are class names, not package names.
     */
    private String waitPackage = "cn.welravia.m5.mediasoup.ui.wait.WaitActivity";
    private String roomPackage = "cn.welravia.m5.mediasoup.ui.room.RoomActivity";
    private String multiRoomPackage = "cn.welravia.m5.mediasoup.ui.room.MultiRoomActivity";
    private String audioCallPackage = "cn.welravia.m5.mediasoup.ui.voice.AudioCallActivity";
    private MediasoupReceiver mediasoupReceiver;
    private NotificationManager notificationManager;
    private MediaPlayer ringtoneMediaPlayer;
    /**
     * Set only by checkAndroidQ.
     */
    private boolean isAndroidQ;

    public MPushServiceDelegate(Service service) {
        this.service = service;
    }

    /**
     * Registers the receiver and creates the player before adding the command, because the
     * command's handler uses the player.
     */
    public void onCreate() {
        // 注册广播
        registerMPushServiceReceiver();

        // 初始化ringtoneMediaPlayer
        initRingtoneMediaPlayer();

        ActionCenter.getInstance()
                .addCommand(MpushNoticationClear.class, new ICommand() {
                    @Override
                    public void execute(IActionKey actionKey) {
                        // Runs when a MpushNoticationClear action is posted. It sends a refusal
                        // push (action "11") to this user and a tip push (action "7") back to the
                        // caller. Then it silences the ringtone without cancelling notifications,
                        // unlike closeNotice.
                        if (actionKey != null) {
                            if (actionKey instanceof MpushNoticationClear) {
                                MpushNoticationClear data = ((MpushNoticationClear) actionKey);
                                String roomId = data.getRoomId();
                                String fromId = data.getFromId();
                                // Here fromId is the caller, so the tip that follows goes to the
                                // caller, with this room id.
                                sendRefusePush(roomId, fromId);
                                sendMPushTip(fromId, roomId);
                            }

                            if(ringtoneMediaPlayer != null && ringtoneMediaPlayer.isPlaying()){
                                // Pauses and rewinds instead of stopping. This keeps the player in
                                // a state where a later start() replays from the beginning without
                                // calling prepare() again.
                                ringtoneMediaPlayer.pause();
                                ringtoneMediaPlayer.seekTo(0);
                                XLogUtils.print("XMpushLog", "MPushServiceDelegate closeNotice");
                            }
                        }
                    }
                });
    }

    /**
     * No per-start work. The host still returns its base class's start result.
     */
    public void onStartCommand() {

    }

    /**
     * 拒绝后发推送消息给自己
     */
    private void sendRefusePush(final String roomId, String fromId) {
        try {
            if(StringUtil.isEmpty(roomId) || StringUtil.isEmpty(fromId)){
                return;
            }

            Map<String, Object> params = new HashMap<>();
            String userId = AppContextUtil.getValue(Utils.getApp(), "userId");
            params.put("action", "11");
            params.put("userId", userId);
            params.put("roomId", roomId);
            params.put("fromId", fromId);
            MPush.I.sendPush(service, params, new PushCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the bundled ringtone and sets it to loop, so once started it keeps ringing until
     * closeNotice, the clear command or onDestroy halts it.
     */
    private void initRingtoneMediaPlayer() {
        ringtoneMediaPlayer = new MediaPlayer();
        ringtoneMediaPlayer = MediaPlayer.create(service, R.raw.ringtone);
        ringtoneMediaPlayer.setLooping(true);
    }

    /**
     * Parses the release string as a float, with 0.0 passed as the fallback. For example, "10"
     * gives 10.0 and sets the flag, while "9" gives 9.0 and clears it.
     */
    private void checkAndroidQ() {
        float mVersion = ConvertUtil.stringToFloat(Build.VERSION.RELEASE, 0.0F); //获取版本号

        if (mVersion >= 10) {
            isAndroidQ = true;
        } else {
            isAndroidQ = false;
        }
    }

    /**
     * Any exception here, including a null action in the switch or malformed JSON, is swallowed,
     * and codes without a case are ignored.
     */
    public void onReceivePush(Client client, byte[] bytes, int status) {
        try {
            MPushDataWrapper wrapper = fromPushJson(bytes);
            if (wrapper == null) {
                return;
            }

            MPushData content = wrapper.content;
            String action = content.action;
            switch (action) {
                case "0":
                    //纯展示
                    showPushNotify(content);
                    break;
                case "1":
                    // 视频通话
                    if (StringUtil.isEmptyOrNull(content.roomId)) {
                        return;
                    }

                    // If a call screen is already on top, the caller gets action "6", which on the
                    // receiving end finishes both the wait and room screens (see case "6" below).
                    // Otherwise this device starts ringing.
                    if (hasCall()) {
                        sendActionPush(content.fromId, "6");
                    } else {
                        jumpWaitActivity(content);
                    }
                    break;
                case "2":
                    //语音通话
                    if (StringUtil.isEmptyOrNull(content.roomId)) {
                        return;
                    }

                    if (hasCall()) {
                        sendActionPush(content.fromId, "6");
                    } else {
                        jumpWaitActivity(content);
                    }
                    break;
                case "4":
                    // 取消呼叫
                    sendBroadcast("RECEIVER_FINISH_WAIT");
                    break;
                case "5":
                    // 主动挂断
                    sendBroadcast("RECEIVER_FINISH_ROOM");
                    break;
                case "6":
                    // 被动挂断
                    sendBroadcast("RECEIVER_FINISH_WAIT");
                    sendBroadcast("RECEIVER_FINISH_ROOM");
                    closeNotice();
                    break;
                case "7":
                    // Passes the room id and sender name to whichever screen listens for the tip.
                    sendTipBroadcast("RECEIVER_ROOM_TIP",content.roomId,content.fromName);
                    break;
                case "8":
                    // Codes "8" and "9" share one broadcast that differs only in the boolean
                    // "talk" extra.
                    sendTalkBroadcast("RECEIVER_CALL_TALK",true);
                    break;
                case "9":
                    sendTalkBroadcast("RECEIVER_CALL_TALK",false);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Decodes the bytes as UTF-8 and returns null for empty text. Gson errors propagate to
     * onReceivePush.
     */
    private MPushDataWrapper fromPushJson(byte[] pushData){
        String sCallback = new String(pushData, Constants.UTF_8);
        if (TextUtils.isEmpty(sCallback)) {
            return null;
        }

        //用反斜杠将双引号转义时产生的所有反斜杠去掉
        sCallback = sCallback.replaceAll("\\\\", "").replaceAll("\\{\"content\":\"", "{\"content\":").replaceAll("\",\"msgId", ",\"msgId");
        XLogUtils.print("XMpushLog","fromPushJson : " + sCallback);

        //把json串转换成MPushDataWrapper对象
        Gson gson = new Gson();
        MPushDataWrapper wrapper = gson.fromJson(sCallback, MPushDataWrapper.class);

        return wrapper;
    }

    /**
     * Opens the wait screen directly only when the screen is on and the app is in the foreground.
     * In every other case it rings and posts a full-screen call notification instead.
     */
    private void jumpWaitActivity(MPushData content) {
        //判断是否亮屏和是否在前台
        PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        if (pm.isScreenOn() && AppHelper.isRunningForeground(service)) {
            MPushUtil.openWaitActivity(service, content, true);
        } else {
            playRingtone();
            showCallNotify(content);
        }
    }

    /**
     * start() continues from the current position. closeNotice rewinds to 0, so the next call
     * rings from the start.
     */
    private void playRingtone(){
        if(ringtoneMediaPlayer != null){
            ringtoneMediaPlayer.start();
        }
        XLogUtils.print("XMpushLog", "MPushServiceDelegate playRingtone");
    }

    /**
     * 来电提醒
     */
    private void showCallNotify(MPushData content) {
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            Intent i = new Intent(service, TransferActivity.class);
            i.putExtra("EXTRA_PUSH", content);

            String actionContent = "视频通话";

            String action = content.action;
            if(StringUtil.isEmpty(action) || action.equals("1")) {
                actionContent = "视频通话";
            }else if(action.equals("2")) {
                actionContent = "语音通话";
            }

            // A random request code together with FLAG_CANCEL_CURRENT gives each notification its
            // own PendingIntent, so the extras of an earlier call are not reused.
            PendingIntent pi = PendingIntent.getActivity(service, ModelAdapterUtils.getUnboundeRandom(), i, PendingIntent.FLAG_CANCEL_CURRENT);
            Intent i2 = new Intent(service, NotificationClickReceiver.class);
            i2.setAction("cn.welravia.m8.mpush.android.keep.receiver.MPUSH_CANCLE");
            if(content != null) {
                i2.putExtra("roomId", content.roomId);
                i2.putExtra("fromId", content.fromId);
                i2.putExtra("fromName", content.fromName);
            }
            PendingIntent pi2 = PendingIntent.getBroadcast(service, ModelAdapterUtils.getUnboundeRandom(), i2, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "NOTIFICATION_CHANNEL_ID_CALL");
            Notification notification = builder.setSmallIcon(R.drawable.m8_answer)
                    .setContentTitle(actionContent)
                    .setContentText("点击接听")
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(Notification.CATEGORY_CALL)
                    .setChannelId("NOTIFICATION_CHANNEL_ID_CALL")
                    .setFullScreenIntent(pi, true)
                    .setDeleteIntent(pi2).build();
            // On Android 8 and later, the channel must exist before notify or the notification is
            // not shown. Creating it again with the same id does not reset settings the user has
            // changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("NOTIFICATION_CHANNEL_ID_CALL", AppHelper.getAppName(service) + "：通话通知", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setBypassDnd(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(mChannel);
            }
            // Fixed id 0, so a new incoming call replaces the previous call notification instead
            // of stacking.
            notificationManager.notify(0, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 纯展示Push消息
     */
    private void showPushNotify(MPushData content){
        // url:"",title:"XXX",content:"YYYY"
        if (notificationManager == null) {
            notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if(StringUtil.isEmptyOrNull(content.content)){
            return;
        }

        if(StringUtil.isEmptyOrNull(content.title)){
            content.title = AppHelper.getAppName(service);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "NOTIFICATION_CHANNEL_ID_PUSH")
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(content.title)
                .setContentText(content.content)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_CALL)
                .setChannelId("NOTIFICATION_CHANNEL_ID_PUSH")
                .setAutoCancel(true);

        boolean hasUrl = false;
        if(!StringUtil.isEmptyOrNull(content.url)){
            hasUrl = true;
        }

        // Only a message that carries a url gets a full-screen intent to TransferActivity. Without
        // one, tapping opens nothing.
        if(hasUrl){
            Intent i = new Intent(service, TransferActivity.class);
            i.putExtra("EXTRA_PUSH", content);
            PendingIntent pi = PendingIntent.getActivity(service, ModelAdapterUtils.getUnboundeRandom(), i, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setFullScreenIntent(pi,true);
        }

        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("NOTIFICATION_CHANNEL_ID_PUSH", AppHelper.getAppName(service) + "：推送消息", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setBypassDnd(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(mChannel);
        }
        // Fixed id 1 keeps plain messages separate from the call notification (id 0). Each new
        // message replaces the last one.
        notificationManager.notify(1, notification);
    }

    /**
     * Checks up to 100 running tasks. The decision comes from the first task whose top activity
     * belongs to this app: true only when that top activity is one of the four call screens, and
     * tasks after it are not examined.
     */
    private boolean hasCall() {
        ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo task : appTasks) {
            if (task.topActivity.getPackageName().equals(service.getPackageName())) {
                if(task.topActivity.getClassName().equals(waitPackage) ||
                        task.topActivity.getClassName().equals(roomPackage) ||
                        task.topActivity.getClassName().equals(multiRoomPackage) ||
                        task.topActivity.getClassName().equals(audioCallPackage)){
                    return true;
                }else{
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Leaves out the userId key when the id is empty and sends only the action. Failures are
     * swallowed.
     */
    private void sendActionPush(String userId, String action) {

        try {
            Map<String, Object> params = new HashMap<>();
            if (!StringUtil.isEmptyOrNull(userId)) {
                params.put("userId", userId);
            }
            params.put("action", action);

            MPush.I.sendPush(service, params, new PushCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail() {
                }
            });
        } catch (Exception e) {
        }
    }

    private void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        service.sendBroadcast(intent);
    }

    /**
     * Receivers read the boolean from the "talk" extra.
     */
    private void sendTalkBroadcast(String action, boolean talk) {
        Intent intent = new Intent(action);
        intent.putExtra("talk",talk);
        service.sendBroadcast(intent);
    }

    /**
     * Receivers read the "roomId" and "fromName" extras.
     */
    private void sendTipBroadcast(String action, String roomId, String fromName) {
        Intent intent = new Intent(action);
        intent.putExtra("roomId",roomId);
        intent.putExtra("fromName",fromName);
        service.sendBroadcast(intent);
    }

    /**
     * The null check allows teardown even if onCreate never registered the receiver.
     */
    public void onDestroy() {
        destroyRingtone();
        if(mediasoupReceiver != null) {
            service.unregisterReceiver(mediasoupReceiver);
        }
    }

    /**
     * Stops, releases, then clears the field, so the null checks in playRingtone and closeNotice
     * skip it afterwards.
     */
    private void destroyRingtone(){
        if(ringtoneMediaPlayer != null){
            stopRingtoneMediaPlayer();
            ringtoneMediaPlayer.release();
            ringtoneMediaPlayer = null;
        }
    }

    private void stopRingtoneMediaPlayer(){
        if(ringtoneMediaPlayer != null){
            if (ringtoneMediaPlayer.isPlaying()) {
                ringtoneMediaPlayer.stop();
            }
            XLogUtils.print("XMpushLog", "MPushServiceDelegate stopRingtoneMediaPlayer");
        }
    }

    public void onRestartPush(){

    }

    /**
     * cancelAll removes every notification the app posted, including plain push messages, not just
     * the call notification. If no notification was ever shown the manager is still null, and
     * nothing is cancelled.
     */
    private void closeNotice(){
        cancelAllNotification();

        if(ringtoneMediaPlayer != null && ringtoneMediaPlayer.isPlaying()){
            ringtoneMediaPlayer.pause();
            ringtoneMediaPlayer.seekTo(0);
            XLogUtils.print("XMpushLog", "MPushServiceDelegate closeNotice");
        }
    }

    private void cancelAllNotification(){
        if(notificationManager != null){
            notificationManager.cancelAll();
        }
    }

    /**
     * Maps local broadcasts to work: stop-ringtone clears notifications and sound, stop-push sends
     * a tip push with action "7", and hang-up sends action "6" to each listed user.
     */
    private class MediasoupReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("RECEIVER_STOP_RINGTONE".equals(action)){
                closeNotice();
            }else if("RECEIVER_STOP_PUSH".equals(action)){
                sendMPushTip(intent, "7");
            }else if("RECEIVER_HANG_UP_PUSH".equals(action)){
                sendMPushClose(intent, "6");
            }
        }
    }

    /**
     * Listens only for the three actions that MediasoupReceiver handles.
     */
    private void registerMPushServiceReceiver(){
        mediasoupReceiver = new MediasoupReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("RECEIVER_STOP_RINGTONE");
        filter.addAction("RECEIVER_STOP_PUSH");
        filter.addAction("RECEIVER_HANG_UP_PUSH");
        // Android 13 and later accept the not-exported flag directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            service.registerReceiver(mediasoupReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13 a signature permission keeps other apps from sending to it.
            service.registerReceiver(mediasoupReceiver, filter,
                    service.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * The target comes from the intent's "userId" extra, and the sender is the bound real user.
     * Nothing is sent when the target is null or empty. The sender name is added only when
     * present.
     */
    private void sendMPushTip(Intent intent, String action) {
        String userId = intent.getStringExtra("userId");
        String fromName = intent.getStringExtra("fromName");
        String fromId = MPushBindUtils.getRealUser();
        String roomId = intent.getStringExtra("roomId");

        if (userId == null || "".equals(userId)) {
            return;
        }

        try {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", userId);
            params.put("action", action);
            params.put("fromId", fromId);
            params.put("roomId", roomId);
            if(!StringUtil.isEmptyOrNull(fromName)){
                params.put("fromName", fromName);
            }
            MPush.I.sendPush(service, params, new PushCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail() {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same tip as the intent version, but with action fixed at "7" and the sender name taken from
     * the stored "partyName" value.
     */
    private void sendMPushTip(String userId, String roomId) {
        String fromId = MPushBindUtils.getRealUser();
        String fromName = AppContextUtil.getValue(Utils.getApp(),"partyName");
        if (userId == null || "".equals(userId)) {
            return;
        }

        try {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", userId);
            params.put("action", "7");
            params.put("fromId", fromId);
            params.put("roomId", roomId);
            if(!StringUtil.isEmptyOrNull(fromName)){
                params.put("fromName", fromName);
            }
            MPush.I.sendPush(service, params, new PushCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail() {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Sends one push per listed user, each inside its own try, so a failure for one user does not
     * stop the rest. A null or empty list sends nothing.
     */
    private void sendMPushClose(Intent intent, String action){
        ArrayList<String> userIdList = intent.getStringArrayListExtra("userIdList");

        if(userIdList == null || userIdList.size() == 0){
            return;
        }

        for(String userId : userIdList){
            try {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("action", action);
                MPush.I.sendPush(service, params, new PushCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail() {
                    }
                });
            } catch (Exception e) {
            }
        }
    }
}
