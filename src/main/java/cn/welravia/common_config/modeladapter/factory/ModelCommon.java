/*
 * Identifier source for pre-Q devices: with READ_PHONE_STATE granted and a non-empty IMSI from
 * AppContextUtil it returns that IMSI, otherwise it falls back to ModelAdapterUtils.getUUID.
 */
package cn.welravia.common_config.modeladapter.factory;

import android.Manifest;
import android.content.Context;

import cn.welravia.common_config.modeladapter.utils.ModelAdapterUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.xlog.XLogUtils;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;

public class ModelCommon implements IModelAdapter {


    @Override
    public String getIMSI(Context context) {
        if (!PermissionUtils.isGranted(Manifest.permission.READ_PHONE_STATE)) {

            XLogUtils.print("XDebugLog", "未打开READ_PHONE_STATE权限,直接返回生成的随机数");
            return ModelAdapterUtils.getUUID(context);
        }
        String imsi = AppContextUtil.getMobileIMSI(context);
        // StringUtils.isEmpty counts both null and an empty string as missing, so either falls
        // through to the UUID.
        if (!StringUtils.isEmpty(imsi)) {
            return imsi;
        }
        return ModelAdapterUtils.getUUID(context);
    }
}
