package cn.welravia.m8.mpush.android.keep.service.decorator.operation;

/**
 * 隐藏通知的帮助服务：以与本地保活服务相同的通知id进入前台，退出前台时该通知随之移除
 */
public class HideForegroundOperation extends BaseOperation {
}
