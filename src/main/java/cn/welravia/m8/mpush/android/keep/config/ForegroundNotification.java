/*
 * Carries the text, icon and click listener for the keep-alive notification; NotificationUtils
 * reads it through KeepLive.sForegroundNotification. All fields are fixed at construction. An
 * iconRes of 0 keeps the default icon, and a non-null listener switches the notification's click
 * action.
 */
package cn.welravia.m8.mpush.android.keep.config;

/**
 * 保活前台通知的内容
 */
public class ForegroundNotification {

    private final String title;
    private final String description;
    private final int iconRes;
    private final ForegroundNotificationClickListener notificationClickListener;

    public ForegroundNotification(String title, String description, int iconRes,
                                  ForegroundNotificationClickListener notificationClickListener) {
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
        this.notificationClickListener = notificationClickListener;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getIconRes() {
        return iconRes;
    }

    public ForegroundNotificationClickListener getNotificationClickListener() {
        return notificationClickListener;
    }
}
