package cn.welravia.main.model;

/**
 * @Description:我的信息常量
 */
public interface BlueMineData {
    /**
     * 个人信息
     */
    String PERSONL_INFO = "个人信息";
    /**
     * 账户与安全
     */
    String CHANGE_PWD = "账户与安全";
    /**
     * 隐私政策
     */
    String PRIVACY = "隐私政策";

    /**
     * 学习教育
     */
    String STUDY = "学习教育";
    /**
     * 我的消息
     */
    String MESSAGE = "我的消息";

    /**
     * 清理缓存
     */
    String CLEAN_CACHE = "清理缓存";
    /**
     * 无法收到通话？（保活）
     */
    String KEEP_ALIVE = "无法收到通话？";
    /**
     * 关于我们
     */
    String ABOUT_US = "关于我们";
    /**
     * 版本更新
     */
    String UPDATE_APP = "版本更新";
    /**
     * 注销登录
     */
    String LOGOUT = "注销登录";

    /**
     * 积分商城
     */
    String SCORE_SHOP = "积分商城";
}
