package cn.welravia.update.bean;

/**
 * 版本检查结果
 */
public enum UpdateType {
    /** 无需更新，继续登录 */
    LOGIN,
    /** 有新版本，可选更新 */
    UPDATE,
    /** 有新版本，必须更新 */
    FORCED_UPDATE
}
