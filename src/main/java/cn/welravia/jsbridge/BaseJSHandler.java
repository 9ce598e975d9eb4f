/*
 * Holds the names of JS bridge handlers for app exit, logout, opening native apps, closing the
 * WebView, version and platform queries, phone info, calls, SMS, app id, timeout and screen
 * orientation changes. Each constant's value is the same as its field name.
 */
package cn.welravia.jsbridge;

public class BaseJSHandler {


    /**
     * 退出应用的handler
     */
    public static final String quit = "quit";

    /**
     * 退出登录的handler
     */
    public static final String logout = "logout";

    /**
     *打开本地app
     */
    public static final String openNativeApp = "openNativeApp";

    /**
     * 关闭webview
     */
    public static final String closeWebview = "closeWebview";

    /**
     * 获取app版本型号语音等信息
     */
    public static final String getVersionInfo = "getVersionInfo";

    /**
     * 获取platform
     */
    public static final String getVersionType = "getVersionType";

    /**
     * 获取手机号码信息
     */
    public static final String getPhoneInfo = "getPhoneInfo";

    /**
     * 拨打电话
     */
    public static final String toTel = "toTel";

    /**
     * 发短信
     */
    public static final String toSms = "toSms";

    /**
     * 采用app的appid
     */
    public static final String getAppId = "getAppId";

    /**
     *关闭当前webview
     */
    public static final String windowClose = "windowClose";

    /**
     * 超时
     */
    public static final String timeOut = "timeOut";

    /**
     * 监听页面横竖屏切换
     */
    public static final String setScreenChange = "setScreenChange";
}
