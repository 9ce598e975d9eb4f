/*
 * Default foreground step shared by the keep-alive services: each posts the keep-alive
 * notification under the same id, so only one notification shows.
 */
package cn.welravia.m8.mpush.android.keep.service.decorator.operation;

import android.app.Service;
import android.content.Intent;

import cn.welravia.m8.mpush.android.keep.utils.NotificationUtils;

/**
 * 保活服务的前台处理，默认以保活通知进入前台（各服务共用同一个通知id，只显示一条通知）
 */
public abstract class BaseOperation {

    public void startForeground(Intent intent, Service service) {
        service.startForeground(NotificationUtils.KEEP_NOTIFICATION_ID, NotificationUtils.createKeepNotification(service));
    }
}
