/*
 * Text labels stored verbatim in PersonlInfo.useType. Changing a value leaves existing rows under
 * the old label, so they no longer match the new constant.
 */
package cn.welravia.common_business.data.db.sqllite;

public interface UseType {

    /**
     * 个人设备信息
     */
    String DEVICE_INFO = "个人设备信息";

    /**
     * 位置信息
     */
    String LOCATION_INFO = "位置信息";

    /**
     * 音频信息
     */
    String VOICE_INFO = "音频信息";

    /**
     * 图像信息
     */
    String PIC_INFO = "图像信息";

    /**
     * 用户基本信息
     */
    String USER_INFO = "用户基本信息";

    /**
     * 用户使用过程信息
     */
    String USER_USAGE_PROCESS_INFO = "用户使用过程信息";

    /**
     * 用户网络身份标识和鉴权信息
     */
    String USER_INTERNET_INFO = "用户网络身份标识和鉴权信息";

}
