/*
 * The choices the share sheet can report, one constant per target app.
 */
package cn.welravia.file.systemShare.bean;

/**
 * 分享面板中可选的应用
 */
public enum ShareApp {
    QQ,
    WECHAT
}
