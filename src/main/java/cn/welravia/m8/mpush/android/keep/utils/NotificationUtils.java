/*
 * Builds the one keep-alive notification that all keep-alive services share under one id and
 * channel. Content comes from KeepLive.sForegroundNotification, or falls back to the app name, a
 * fixed text and the app icon. A click goes to NotificationClickReceiver, with the action chosen
 * by whether a click listener is set.
 */
package cn.welravia.m8.mpush.android.keep.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import cn.welravia.common_config.utils.AppHelper;
import cn.welravia.m8.mpush.R;
import cn.welravia.m8.mpush.android.keep.KeepLive;
import cn.welravia.m8.mpush.android.keep.config.ForegroundNotification;
import cn.welravia.m8.mpush.android.keep.receiver.NotificationClickReceiver;

/**
 * 保活通知工具
 */
public class NotificationUtils {

    /**
     * 保活前台通知id，各保活服务共用
     */
    public static final int KEEP_NOTIFICATION_ID = 13691;
    private static final String KEEP_CHANNEL_ID = "NOTIFICATION_CHANNEL_ID_KEEP";

    public static void cancelAll(Context context) {
        // Cancels every notification this app has posted, not only the keep-alive one.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    /**
     * 保活前台通知：内容取 KeepLive.sForegroundNotification，未设置时为应用名；
     * 点击时设置了点击监听则回调监听，否则在应用未打开时启动应用
     */
    public static Notification createKeepNotification(Context context) {
        ForegroundNotification foreground = KeepLive.sForegroundNotification;
        String appName = AppHelper.getAppName(context);
        String title = appName;
        String text = "正在后台运行";
        int icon = R.drawable.app_icon;
        // A set configuration replaces the title and text outright, even when they are null; only
        // the icon falls back, and only when iconRes is 0.
        if (foreground != null) {
            title = foreground.getTitle();
            text = foreground.getDescription();
            if (foreground.getIconRes() != 0) {
                icon = foreground.getIconRes();
            }
        }

        Intent click = new Intent(context, NotificationClickReceiver.class);
        if (foreground != null && foreground.getNotificationClickListener() != null) {
            click.setAction(NotificationClickReceiver.ACTION_CLICK_NOTIFICATION);
        } else {
            click.setAction(NotificationClickReceiver.ACTION_CLICK_RESTART);
        }
        // The action is part of intent matching, so the two click actions get separate
        // PendingIntents. FLAG_IMMUTABLE exists from API 23, so older versions pass 0.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, click,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist from Android 8.0. Creating an existing id again keeps its importance,
            // so repeated calls still leave one channel; low importance posts without sound.
            nm.createNotificationChannel(new NotificationChannel(KEEP_CHANNEL_ID, appName + "：后台服务",
                    NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing stops the user from swiping the notification away.
        return new NotificationCompat.Builder(context, KEEP_CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pi)
                .setOngoing(true)
                .build();
    }
}
