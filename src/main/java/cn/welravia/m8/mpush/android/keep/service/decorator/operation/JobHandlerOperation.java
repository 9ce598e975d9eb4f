package cn.welravia.m8.mpush.android.keep.service.decorator.operation;

/**
 * 兜底任务调度服务：以保活通知进入前台
 */
public class JobHandlerOperation extends BaseOperation {
}
