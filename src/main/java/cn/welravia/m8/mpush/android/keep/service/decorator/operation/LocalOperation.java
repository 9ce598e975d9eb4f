/*
 * Extends the default foreground step for the local keep-alive service with an extra
 * helper-service start on older Android.
 */
package cn.welravia.m8.mpush.android.keep.service.decorator.operation;

import android.app.Service;
import android.content.Intent;
import android.os.Build;

import cn.welravia.m8.mpush.android.keep.service.HideForegroundService;

/**
 * 本地保活服务：进入前台；Android 7.1 以下再启动 HideForegroundService，
 * 它以同一通知id进入前台后退出，从而去掉显示的通知而本服务仍为前台服务
 */
public class LocalOperation extends BaseOperation {

    @Override
    public void startForeground(Intent intent, Service service) {
        super.startForeground(intent, service);
        // N_MR1 is API level 25, so the helper starts only on API 24 and below, after this service
        // already holds the shared notification id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            service.startService(new Intent(service, HideForegroundService.class));
        }
    }
}
