/*
 * Holds the app's stored key strings, intent and page names, push message codes, broadcast actions
 * and a few server settings as static fields. Most are final constants that other classes read.
 * USER_ID is the key PersonlInfoDao uses with AppContextUtil to tag saved records. IS_LOCATE,
 * GPS_IS_OPEN and the media host, port and base URL strings are not final, so any class can
 * reassign them at run time. videoDir is computed once, when the class is first initialized.
 */
package cn.welravia.common_config;

import android.os.Environment;

/**
 * 项目内部的 key 与名称定义
 */

public class AConstant {

	/**
	 * The string value, not the field name, is what gets stored and looked up. Renaming a field is
	 * harmless, but changing its value leaves data saved under the old key unreachable.
	 */
	public static final String SP_UUID = "spUuid";
	public static final String SP_IMSI = "spImsi";
	/**
	 * Two distinct keys, so the login-time terms entry and the general one never overwrite each
	 * other.
	 */
	public static final String SP_TERMS_FILE = "termsFile";
	public static final String SP_TERMS_FILE_LOGIN = "termsFileLogin";

    /** 元素Id：用户ID */
	public static final String USER_ID = "userId";
	/** 用户名 */
	public static final String USER_NAME = "userName";
	/** 当前地区名称 */
	public static final String CURRENT_AREA_NAME = "areaName";
	/** 当前地区编码 */
	public static final String CURRENT_AREA_CODE = "areaCode";
	/** 当前地区ID */
	public static final String CURRENT_AREA_ID = "areaId";
	/** 头像 */
	public static final String PHOTO = "photo";
	/** 当前日志ID */
	public static final String LOG_ID = "logId";
	/** 当前UAM日志ID */
	public static final String UAM_LOG_ID = "uamLogId";
	/** 定位相关 */
	public static final String LOCATION_BAIDU = "LOCATION_BAIDU";
	public static final String LOCATION_GPS = "LOCATION_GPS";
	public static final String LOCATION_ALTITUDE = "altitude";
	/**
	 * Kept as a String, so any comparison against it has to be textual rather than numeric.
	 */
	public static final String LOCATION_ERROR_DATA = "4.9E-324";

    /** 批量的urls */
	public static final String EXTRA_USRLS = "urls";
	/** 当前图片 */
	public static final String EXTRA_CURRENT_IMAGE = "currentImage";
	/** 页面动作 */
	public static final String Action = "action";
	/** 页面方法 */
	public static final String Method = "method";
	/** 开启新页面 */
	public static final String OPEN_NEW_PAGE = "openNewPage";
	/** key */
	public static final String PASS_WORD = "passWord";
	public static final String PASS_WORD_OLD = "passWordOld";
	public static final String USER_NAME_LOGIN = "userNameLogin";
	/**
	 * Distinct from TOKEN ("token") below; the two keys address different stored entries.
	 */
	public static final String TOKEN_KEY = "tokenKey";
	/** 是否记住用户的密码 */
	public static final String SAVE_PASS_WORD = "savePassWord";
	/** 密码的手势信息 */
	public static final String PATTERN_PASS_WORD = "PatternPassword";
	/** 密码的手势信息的失败次数 */
	public static final String PATTERN_PASS_WORD_COUNT = "PatternPasswordCount";
	/** 是否是首次进入 */
	public static final String FIRST_IN = "first_in";
	/** 是否有城市家园权限 */
	public static final String GANSU_LEADER = "gansuLeader";
	/** 是否是网格员 */
	public static final String IS_APP_LEADER = "isAppLeader";
	/** 查询类型 */
	public static final String TYPE = "type";
	/** 查询条件 */
	public static final String TALK = "talk";

	public static final String IS_FINGERPRINT = "is_fingerprint";

	/** 手机号 */
	public static final String MOBILE_PHONE = "mobilePhone";
	/** 身份证号 */
	public static final String IDCARD = "idcard";
	/** 性别 */
	public static final String GENDER = "gender";
	/** 登录用户名与密码 */
	public static final String SIGNIN_USER_NAME = "signinUsername";
	public static final String SINGIN_PASS_WORD = "signinPassword";
	/**
	 * The stored key is spelled differently from the field name, so code must refer to the
	 * constant rather than retype a literal.
	 */
	public static final String VERICATION_CODE = "vecation_code";

	public static final String SP_SHOW_HELP_USER = "showHelpUser";
	public static final String HIDE_TITLE_BAR = "hide_title_bar";
	/**
	 * The watermark keys use their own upper-case field names as values.
	 */
	public static final String IS_WATERMARK = "IS_WATERMARK";// 是否添加水印
	public static final String WATERMARK_COLOR = "WATERMARK_COLOR";
	public static final String WATERMARK_ROTAT = "WATERMARK_ROTAT";
	public static final String WATERMARK_SIZE = "WATERMARK_SIZE";
	public static final String WATERMARK_TEXT = "WATERMARK_TEXT";
	public static final String WATERMARK_TRANS = "WATERMARK_TRANS";
	/**
	 * Title and address handed to a browser page, kept as two separate keys.
	 */
	public static final String KEY_BROWSER_TITLE = "key_browser_title";// 浏览器标题
	public static final String KEY_BROWSER_URL = "key_browser_url";// 浏览器url

	/**
	 * Same string as ExtraConstant.EXTRA_PORTRAIT, so either constant reads the same extra.
	 */
	public static final String EXTRA_PORTRAIT= "EXTRA_PORTRAIT";//头像

	/** 通讯键值对key值 */
	public static final String USER_ID_LIST = "userIdList";
	public static final String USER_LIST = "userList";
	/**
	 * Log codes "10" and "11" lie outside the "0" to "9" values of the MPUSH_TYPE_ codes below, so
	 * a code string never matches both sets.
	 */
	public static final String MPUSH_LOG_ANSWER = "10";// 接受通话
	public static final String MPUSH_LOG_REFUSE = "11";// 拒绝通话
	// 时间收集
	public static final String KEY_GPS_TMIES = "key_gps_times";
	/**
	 * Keys for the GPS collection settings: times, type, cycle and area.
	 */
	public static final String KEY_GPS_TYPE = "key_gps_type";
	public static final String KEY_COLLECT_CYCLE = "key_collect_cycle";
	public static final String KEY_AREA = "key_area";
	public static final String FROM_ID = "fromId";
	public static final String GET_ONLINE_USERS = "getOnlineUsers";
	public static final String Is_Online_User = "isOnlineUser";
	public static final String HORIZONTAL_SCREEN = "horizontalScreen";
	public static final String ROOM_ID = "roomId";
	public static final String FILE_PATH = "filePath";
	public static final String FILE_AUTO_OPEN = "autoOpen";
	public static final String FILE_LOCAL_PATH = "fileLocalPath";

	public static final String HAS_PLAY_RINGTONE = "hasPlayRingtone";
	public static final String URL = "url";
	public static final String TICKER = "ticker";
	public static final String FROM_NAME = "fromName";

	public static final String KEY_PRIVATE_UPDATETIME_TIPS = "key_private_updatetime_tips";
	/** 用户组织ID */
	public static final String USER_ORG_ID = "userOrgId";
	/**
	 * Different value from ORG_CODE ("orgcode") further down, so they are separate entries despite
	 * similar names.
	 */
	public static final String USER_ORG_CODE = "userOrgCode";
	/** 用户组织 */
	public static final String USER_ORG_NAME = "userOrgName";
	/** 用户组织路径 */
	public static final String USER_ORG_PATH = "userOrgPath";
	/** 服务标识 */
	public static final String RS_ORG_CODE = "rsOrgCode";// 服务所在组织
	/**
	 * Organization code and id of where a service sits, stored apart from the user's own
	 * organization keys.
	 */
	public static final String RS_ORG_ID = "rsOrgId";// 服务所在组织ID

	/** 城固用户组织 */
	public static final String USER_ORGS = "userOrgs";
	/** 城固角色名称 */
	public static final String ROLE_NAME = "roleName";
	/** 城固组织机构 */
	public static final String ORG_NAME = "orgName";
	/** 城固岗位名称 */
	public static final String POSITION_NAME = "positionName";
	/** 城固党员姓名 */
	public static final String PARTY_NAME = "partyName";
	/** 城固组织 */
	public static final String ORG_CODE = "orgcode";

	public static final String FILE_NAME = "fileName";// APP文件名

	public static final String SHARE_FILE = "shareFile";

	/** 三明市 用户组织机构代码 */
	public static final String USER_ORG_CODE_SANMING = "3504";
	/** 南康代码 */
	public static final String USER_ORG_CODE_NANKANG = "360782";

	/** 简易option显示 */
	public static final String NORMAL_OPTION = "normalOption";
	/** 经典option显示 */
	public static final String CLASSIC_OPTION = "classicOption";

	/** 视频录制目录 */
	public static final String videoDir = Environment.getExternalStorageDirectory() + "/videoRecord";

	/** 网络条件 */
	public static final String NET_WORK_APN = "APN";
	/**
	 * Network mode names; each value equals its upper-case field suffix.
	 */
	public static final String NET_WORK_NORMAL = "NORMAL";
	public static final String NET_WORK_VPN = "VPN";
	public static final String NET_WORK_SANG_VPN = "SANG_VPN";
	/** 定位相关设置 */
	public static final String SP_IS_ICON = "spIsIcon";
	/**
	 * Location display and trace settings: icon and altitude switches, interval and trace address.
	 */
	public static final String SP_IS_ALTITUDE = "spIsAltitude";
	public static final String SP_INTERVAL = "interval";
	public static final String SP_TRACE_URL = "traceUrl";

	/** 版本信息 */
	public static final String SP_IS_V4 = "spIsV4";

	/** 轨迹测试 */
	public static final String TYPE_BASE_STATION_REALTIME = "base_station";
	/**
	 * Three trace mode names; callers compare against these exact lowercase strings.
	 */
	public static final String TYPE_GPS_TRACE_REQUIRE = "gps_trace_require";
	public static final String TYPE_GPS_TRACE_REALTIME = "gps_trace_realtime";
	/** 轨迹采集间隔（毫秒） */
	public static final Integer GPS_TRACK_COLLECT_RATE = 60000;

	/** UA标识 */
	public static final String UA_FFCS = "ua_ffcs";

	public static final String TOKEN = "token";

	/**
	 * Item type names; a value outside these four matches none of them.
	 */
	public static final String ITEM_TYPE_NATIVE_APP = "native_app";
	public static final String ITEM_TYPE_WAP = "wap";
	public static final String ITEM_TYPE_NAVI_MENU = "navi_menu";
	public static final String ITEM_TYPE_EXTERNAL_APP = "external_app";

	/**
	 * Not final and not initialized, so it starts false and any class may change it at run time.
	 */
	public static boolean IS_LOCATE;

	/**
	 * Same as IS_LOCATE: a shared mutable flag that defaults to false.
	 */
	public static boolean GPS_IS_OPEN;

	/** 推送与音视频服务相关 */
	public static String MEDIASOUP_HOST = "203.0.113.7";
	/**
	 * The only final host string here; the other host and port fields can be reassigned.
	 */
	public final static String MEDIASOUP_HOST_OTHER = "v3demo.mediasoup.org";
	public static String MEDIASOUP_HOST_TEST = "192.168.52.156";
	/**
	 * Held as text, so callers concatenate it into an address rather than use it as a number.
	 */
	public static String MEDIASOUP_PORT = "4443";
	/**
	 * Already carries scheme and port, so it is used as a complete base rather than combined with
	 * the media host and port fields.
	 */
	public static String MPUSH_BASE_URL = "http://203.0.113.7:9999";//多媒体视频服务地址
	public static String MPUSH_BASE_URL_TEST = "http://192.168.52.156:9999";

	public static final String MPUSH_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCghPCWCobG8nTD24juwSVataW7iViRxcTkey/B792VZEhuHjQvA3cAJgx2Lv8GnX8NIoShZtoCg3Cx6ecs+VEPD2fBcg2L4JK7xldGpOJ3ONEAyVsLOttXZtNXvyDZRijiErQALMTorcgi79M5uVX9/jMv2Ggb2XAeZhlLD28fHwIDAQAB";
	/** 通知渠道ID */
	public final static String NOTIFICATION_CHANNEL_ID_CALL = "NOTIFICATION_CHANNEL_ID_CALL";
	/**
	 * Two channel ids, so call and push notifications can carry separate channel settings.
	 */
	public final static String NOTIFICATION_CHANNEL_ID_PUSH = "NOTIFICATION_CHANNEL_ID_PUSH";

	/** 通知ID, 分别用于不同通知*/
	public final static int NOTIFICATION_ID_CALL = 0;
	/**
	 * Distinct ids 0 and 1, so posting a push notification does not replace an active call
	 * notification.
	 */
	public final static int NOTIFICATION_ID_PUSH = 1;

	/** 广播响应 */
	public static final String RECEIVER_CALL_TALK = "RECEIVER_CALL_TALK";//通话广播
	/**
	 * Two of the broadcast actions use dotted names while the rest are bare upper-case words;
	 * senders and receivers must match the exact strings.
	 */
	public static final String RECEIVER_NOTIFY_CANCEL = "com.mpush.NOTIFY_CANCEL";
	public static final String RECEIVER_STOP_RINGTONE = "RECEIVER_STOP_RINGTONE";//铃声停止广播
	public static final String RECEIVER_FINISH_WAIT = "RECEIVER_FINISH_WAIT";//接通对方或者对方取消，主动取消，挂断等关闭w页面
	public static final String RECEIVER_FINISH_ROOM = "RECEIVER_FINISH_ROOM";//挂断，对方多次没摄像头权限等关闭Room页面
	public static final String RECEIVER_ROOM_TIP = "RECEIVER_ROOM_TIP";//房间提示
	public static final String RECEIVER_PUSH_STOP_TIP = "RECEIVER_STOP_PUSH";//停止推送
	public static final String RECEIVER_HANG_UP_PUSH = "RECEIVER_HANG_UP_PUSH";//挂断推送
	public static final String RECEIVER_HEALTH_CHECK = "com.mpush.HEALTH_CHECK";//保活机制广播

	/**
	 * Message type codes travel as strings; there is no "3" among them, so a "3" matches no
	 * constant.
	 */
	public static final String MPUSH_TYPE_NOTIFY = "0";//通知
	public static final String MPUSH_TYPE_VIDEO = "1";//视频请求
	public static final String MPUSH_TYPE_VOICE = "2";//语音请求
	public static final String MPUSH_TYPE_CANCEL_WAIT = "4";//取消等待
	public static final String MPUSH_TYPE_CANCEL_CALL = "5";//取消通话
	public static final String MPUSH_TYPE_HANG_UP = "6";//挂断
	public static final String MPUSH_TYPE_ROOM_TIP = "7";
	public static final String MPUSH_TYPE_TALK_ON = "8";//接听
	public static final String MPUSH_TYPE_TALK_OFF = "9";//拒接

	/**
	 * Keys for the chosen location type and whether location reporting goes through the push
	 * channel.
	 */
	public static final String SP_LOCATION_TYPE = "locationType";
	public static final String SP_IS_LOCATION_MPUSH = "spIsLocationMpush";

	/** 字体大小缓存*/
	public static final String SP_FONT_SCALE = "fontScale";


}
