/*
 * Puts a service in the foreground with a basic notification built from the caller's icon, title
 * and text. On Android O and later a notification channel must exist first. One is created with
 * the package name as its id and HIGH importance, while older versions use the builder without a
 * channel. notiId becomes the notification id, and startForeground rejects 0.
 */
package cn.welravia.common_config.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

/**
 * 服务工具类
 */
public class ServiceUtil {

    public static void startForeground(Service service, int smallIcon, int notiId, String channelName, String
            contentTitle, String contentText) {
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(service.getPackageName(), channelName, NotificationManager.IMPORTANCE_HIGH);
            // Creating a channel whose id already exists adds no duplicate, so this step can run
            // on every call.
            nm.createNotificationChannel(notificationChannel);

            notification = new Notification.Builder(service, service.getPackageName())
                    .setChannelId(service.getPackageName()).setSmallIcon(smallIcon)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setWhen(System.currentTimeMillis())
                    .build();
        } else {
            notification = new Notification.Builder(service).setSmallIcon(smallIcon)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setWhen(System.currentTimeMillis())
                    .build();
        }
        service.startForeground(notiId, notification);
    }
}
