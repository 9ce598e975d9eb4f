package cn.welravia.m8.mpush.android.keep.service;

import cn.welravia.m8.mpush.android.keep.common.BaseLocalService;

/**
 * 本地保活服务：前台通知、静音音乐、屏幕状态监听（见 {@link BaseLocalService}）。
 * 推送服务（keep.leoric.MPushService）经 GpsInfoService 继承此类。
 */
public class LocalService extends BaseLocalService {
}
