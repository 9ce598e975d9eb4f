/*
 * Central table of route path constants, each a slash-prefixed short name followed by a fully
 * qualified activity class name, grouped by feature: main tabs, grid and base-data modules,
 * messages, dispute handling, browser, video, ArcGIS maps and media-room calls. Each value is only
 * a string, so renaming or moving an activity class does not update its route here.
 */
package cn.welravia.common_config.aroute;

/**
 * 用于aroute统一管理
 */
public final class ARouteConfig {

    /**
     * The login password route keeps the same two-part shape as the rest: short name first, then
     * the package path and class name.
     */
    public static final String CenterPasswordActivity = "/CenterPasswordActivity/cn.welravia.login.activity.CenterPasswordActivity";
    public final static String HuiAnTabActivity = "/HuiAnTabActivity/cn.welravia.main.ui.activity.HuiAnTabActivity";
    // 工商业
    public static final String GswghMainActivity = "/GswghMainActivity/cn.welravia.main.ui.activity.GswghActivity";
    public static final String GswghActivity = "/GswghActivity/cn.welravia.main.ui.activity.GswghActivity";
    public static final String GswghLdActivity = "/GswghLdActivity/cn.welravia.main.ui.activity.GswghActivity";
    // 基础资料
    public static final String JczlMainActivity = "/JczlMainActivity/cn.welravia.main.ui.activity.JczlMainActivity";
    public static final String JczlLdActivity = "/JczlLdActivity/cn.welravia.main.ui.activity.JczlLdActivity";
    // 网格维护
    public static final String WzwczMainActivity = "/WzwczMainActivity/cn.welravia.main.ui.activity.WzwczMainActivity";
    public static final String WzwczLdActivity = "/WzwczLdActivity/cn.welravia.main.ui.activity.WzwczLdActivity";

    // 消息中心
    public static final String MessageCenterActivity = "/MessageCenterActivity/cn.welravia.message_center.MessageCenterActivity";
    // 矛盾纠纷
    public static final String ContradictionMainActivity = "/ContradictionMainActivity/cn.welravia.main.ui.activity.ContradictionMainActivity";
    public static final String ContradictionLeaderMainActivity = "/ContradictionLeaderMainActivity/cn.welravia.main.ui.activity.ContradictionLeaderMainActivity";


    // 浏览器
    public static final String BrowserActivity = "/BrowserActivity/cn.welravia.browser.BrowserActivity";
    // 弹出型H5全屏
    public static final String BrowserDialogActivity = "/BrowserDialogActivity/cn.welravia.browser.BrowserDialogActivity";
    // 视频
    public static final String GsyVideoPlayer = "/GsyVideoPlayer/cn.welravia.video_player.GsyVideoPlayer";

    /**
     * The ArcGIS and NanAn tab entries use upper-case constant names unlike most others here, but
     * their paths follow the same name-then-class pattern.
     */
    public static final String ARCGIS_ACTIVITY = "/ArcgisActivity/cn.welravia.arcgis.ui.ArcgisActivity";
    public static final String EDIT_ARCGIS_ACTIVITY = "/EditArcgisActivity/cn.welravia.arcgis.ui.EditArcgisActivity";
    public static final String ARCGIS_ARCGIS_WEBVIEW = "/ArcgisWebviewActivity/cn.welravia.arcgis.ui.ArcgisWebviewActivity";


    public static final String ACTIVITY_NANANTAB = "/NanAnTabActivity/cn.welravia.main.ui.activity.NanAnTabActivity";

    public static final String NanAnLeaderActivity = "/NanAnLeaderActivity/cn.welravia.main.ui.activity.NanAnLeaderActivity";


    /**
     * MEDIASOUP方相关的Activity
     */
    public static final String RoomActivity = "/RoomActivity/cn.welravia.m5.mediasoup.ui.room.RoomActivity";
    public static final String AudioCallActivity = "/AudioCallActivity/cn.welravia.m5.mediasoup.ui.voice.AudioCallActivity";
    public static final String MultiRoomActivity = "/MultiRoomActivity/cn.welravia.m5.mediasoup.ui.room.MultiRoomActivity";
    public static final String WaitActivity = "/WaitActivity/cn.welravia.m5.mediasoup.ui.wait.WaitActivity";
}
