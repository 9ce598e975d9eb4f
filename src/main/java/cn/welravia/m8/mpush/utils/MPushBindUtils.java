/*
 * Returns the identity used for push binding, read from stored app values. When
 * PackageUtils.isMpushBindMobile() is true it returns the stored "mobilePhone" value, otherwise
 * the stored "userId" value. The chosen value is also logged under the "XDebugLog" tag. Whatever
 * AppContextUtil gives for a missing key is returned unchanged.
 */
package cn.welravia.m8.mpush.utils;

import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.xlog.XLogUtils;

import com.blankj.utilcode.util.Utils;

public class MPushBindUtils {

    private static final String KEY_USER_ID = "userId";
    private static final String KEY_MOBILE_PHONE = "mobilePhone";

    public static String getRealUser() {
        if (PackageUtils.isMpushBindMobile()) {
            String mobilePhone = AppContextUtil.getValue(Utils.getApp(), KEY_MOBILE_PHONE);
            XLogUtils.print("XDebugLog", "getRealUser mobie = " + mobilePhone);
            return mobilePhone;
        } else {
            String userId = AppContextUtil.getValue(Utils.getApp(), KEY_USER_ID);
            XLogUtils.print("XDebugLog", "getRealUser userId = " + userId);
            return userId;
        }
    }

}
