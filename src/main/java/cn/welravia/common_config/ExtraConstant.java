/*
 * Holds intent-extra key names and integer action or request codes. Each string key equals its
 * field name, so a sender and a receiver agree as long as both use the constant. The int codes (1,
 * 1111 and 10002 to 10005) are all different, so one result handler can tell them apart.
 */
package cn.welravia.common_config;

public class ExtraConstant {

	/** 拍照摄像 */
	public static final String EXTRA_PHOTO_PATH = "EXTRA_PHOTO_PATH";
	/**
	 * Same value as AConstant.EXTRA_PORTRAIT; both constants address the same extra.
	 */
	public static final String EXTRA_PORTRAIT= "EXTRA_PORTRAIT";//头像
	public static final String EXTRA_EVENT_ID = "EXTRA_EVENT_ID";// 事件ID
	/**
	 * Room id for the video session service, distinct from AConstant.ROOM_ID ("roomId").
	 */
	public static final String EXTRA_ROOM_ID = "EXTRA_ROOM_ID";// 对话房间ID 视频会话服务
	public static final String EXTRA_TICKER = "EXTRA_TICKER";// 通知
	public static final String EXTRA_FROM_ID = "EXTRA_FROM_ID";
	public static final String EXTRA_FROM_NAME = "EXTRA_FROM_NAME";
	public static final String EXTRA_PUSH = "EXTRA_PUSH";
	public static final String EXTRA_NOTICE_ID = "EXTRA_NOTICE_ID";// 公告ID
	public static final String EXTRA_USER_NAME = "EXTRA_USER_NAME";

	/**
	 * Address handed to a WebView page; the receiver reads it back under this exact key.
	 */
	public static final String EXTRA_WEBVIEW_URL = "EXTRA_WEBVIEW_URL";// WebView加载的地址

	public static final String EXTRA_ID_NAME = "EXTRA_ID_NAME";
	
	public static final String EXTRA_ID_NO = "EXTRA_ID_NO";

	/***** action ******/

	/**
	 * action===拍照
	 */
	public static final int ACTION_PHOTO_TAKEPHOTO = 1;


	/***** popWindow界面处理 ******/
	public static final int ACTION_POP_HANDLE_ACTION = 1111;

	// 人像比对
	public static final int ACTION_FACE_DISCERN = 10002;

	// 身份证读取
	public static final int ACTION_READ_ID_CARD = 10003;

	// 忽略电量优化
	public static final int ACTION_IGNORE_BATTERY_CODE = 10004;

	// 调解单输入框
	public static final int ACTION_MEDIATION_CODE = 10005;

}
