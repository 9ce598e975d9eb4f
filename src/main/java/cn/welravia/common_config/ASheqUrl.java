/*
 * Builds server endpoint addresses from two base URLs held in GlobalParams. GET_SERVER_URL appends
 * "zhsq/" to SHEQ_URL and GET_GBP_URL appends "gbp/" to GBP_URL; each URL field joins one of these
 * with a relative path. The fields are static initializers, so they are evaluated once, when
 * ASheqUrl is first loaded, using the base URLs GlobalParams holds at that moment; only the two
 * methods read the base at call time. isPatrolNative reads a stored choice through MMKVUtils and
 * picks native or H5 patrol screens.
 */
package cn.welravia.common_config;

import cn.welravia.common_config.mmkv.MMKVUtils;

import com.blankj.utilcode.util.StringUtils;

/**
 * 平台接口地址
 */

public class ASheqUrl {

	/**
	 * Plain concatenation, so the base must end with "/": base "X/" gives "X/zhsq/" and URL_LOGIN
	 * becomes "X/zhsq/v4/index/login.json", while base "X" would give "Xzhsq/".
	 */
	public static String GET_SERVER_URL() {
		return GlobalParams.SHEQ_URL + "zhsq/";
	}

	public static String GET_GBP_URL() {
		return GlobalParams.GBP_URL + "gbp/";
	}

	/**
	 * The Android asset URL prefix for files under the app's assets/html folder, which needs no
	 * server base.
	 */
	public static final String URL_ASSET = "file:///android_asset/html/";

	//更新登录时间接口地址
	public static final String URL_UPDAT_LOGIN_TIME = GET_SERVER_URL() + "api/v4/loginCommon/updatloginTime.json";

	//退出登录接口地址
	public static final String URL_LOGIN_OUT = GET_SERVER_URL() + "api/v4/loginCommon/loginOut.json";

	//UAM登录记录日志接口地址
	public static final String URL_LOGIN_UAM_LOG = GET_SERVER_URL() + "api/v4/loginCommon/loginUamLog.json";

	//退出UAM登录接口地址
	public static final String URL_LOGIN_OUT_UAM_LOG = GET_SERVER_URL() + "api/v4/loginCommon/loginOutUamLog.json";

	//登录接口地址
	public static final String URL_LOGIN_IN = GET_SERVER_URL() + "api/v4/loginCommon/loginIn.json";

	//基础信息获取接口地址
	public static final String URL_GET_ORG_ARCGIS = GET_SERVER_URL() + "v4/common/getOrgArcgis.json";

	//初始化检测接口
	public static final String URL_INIT_CHECK = GET_SERVER_URL() + "wap/kqrecord/initCheck.json";

	//批量位置上报接口
	public static final String URL_GPS_LOCATE_MULTI = GET_SERVER_URL() + "v4/common/uploadLocationOfMultiple.json";

	//默认海拔参数接口地址
	public static final String URL_DEFAULT_ALTITUDE = GET_SERVER_URL() + "api/v4/getDefaultAltitudeParam.json";

	//位置上报接口地址
	public static final String URL_GPS_LOCATE_NEW =  GET_SERVER_URL() + "api/v4/common/uploadLocation.json?";

	//检测更新接口地址
	public static final String URL_REQUEST_CHECK_VERSION = GET_SERVER_URL() + "v4/index/getVersion.json";

	// 登录接口地址
	public static final String URL_LOGIN = GET_SERVER_URL() + "v4/index/login.json";

	// 登录短信验证码接口
	public static final String URL_GET_LOGIN_SMS_VERIFY = GET_SERVER_URL() + "v4/appApi/getLoginSmsVerify.jhtml";

	// 获取手机号信息
	public static final String URL_MOBILE_INFO = GET_SERVER_URL() + "v4/index/getMobile.json";

	// 发送短信验证码
	public static final String URL_SEND_MSG = GET_SERVER_URL() + "v4/index/sendMsg.json";

	// 判断是否为弱密码
	public static final String URL_IS_WEAKPASS = GET_SERVER_URL() + "v4/index/isWeakpass.json";

	// 更新用户信息总接口
	public static final String URL_CHANGE_USER_INFO = GET_SERVER_URL() + "v4/index/changeUserInfo.json";

	// 通用短信接口
	public static final String URL_SEND_COMMON_MSG = GET_SERVER_URL() + "v4/index/sendCommonMsg.json";

	// 重置密码接口地址
	public static final String URL_RESET_PWORD = GET_SERVER_URL() + "v4/index/reset.json";

	// 获取待办数量接口
	public static final String URL_GETTODONUMBYORG = GET_SERVER_URL() + "event/getTodoNumByOrg.json";

	// 个人中心修改个人信息接口地址
	public static final String URL_UPDATE_USER_INFO = GET_SERVER_URL() + "api/v4/common/updateUser.json";

	// 判断手机号是否存在
	public static final String URL_EXIST_MOBILE = GET_SERVER_URL() + "api/v4/common/isExistMobile.json";

	//文件上传
	public static final String URL_FILES_UPLOAD = GET_SERVER_URL() + "api/v4/index/fileUpload.json";

	/**
	 * Same file name as URL_CHANGE_USER_INFO but under api/v4/common instead of v4/index, so it is
	 * a different endpoint.
	 */
	public static final String URL_USER_EDIT = GET_SERVER_URL() + "api/v4/common/changeUserInfo.json";

	// 隐私政策
	public static String URL_LOGIN_GETPRIVATEPOLICY = GET_GBP_URL() + "wap/login/appCommonInfoOpen/getPrivatePolicy.jhtml?catalogId=10000118";

	/**
	 * Already carries a query string, so extra parameters must be appended with "&", not "?".
	 */
	public static final String URL_EVENT_TODO_DETAIL = GET_SERVER_URL() + "wap/event/view.jhtml?eventType=todo";

	public static final String URL_GRASSROOTS_INDEX = GET_SERVER_URL() + "wap/grassroots/index.jhtml";

	// 知识库
	public static final String URL_APPCOMMONINFOOPEN_INDEX = GET_GBP_URL() + "wap/appCommonInfoOpen/index.jhtml?isTop=yes&isPic=yes"
			+ "&mode=view&openNewPager=true&H5=5";

	//读取的巡逻的配置文件中，是否指定使用H5/还是Native的界面
	public static final boolean isPatrolNative() {
		String value = MMKVUtils.getInstance().decodeString("key_patrol_api_type");
		// A missing or empty setting defaults to the native screens.
		if (StringUtils.isEmpty(value)) {
			return true;
		} else {
			// Only the exact, case-sensitive value "zhsq" selects H5; "ZHSQ" or any other text
			// still returns true.
			return !value.equals("zhsq");
		}
	}

}
