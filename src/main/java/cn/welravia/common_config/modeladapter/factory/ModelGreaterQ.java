/*
 * Identifier source used from API 29 upward: returns the Android ID when non-empty, otherwise
 * ModelAdapterUtils.getUUID; the context is used only for that fallback.
 */
package cn.welravia.common_config.modeladapter.factory;

import android.content.Context;

import cn.welravia.common_config.modeladapter.utils.ModelAdapterUtils;

import com.blankj.utilcode.util.StringUtils;

public class ModelGreaterQ implements IModelAdapter {

    public static final String TAG = "ModelGreaterQ";

    @Override
    public String getIMSI(Context context) {

        String androidID = ModelAdapterUtils.getAndroidID();
        if (!StringUtils.isEmpty(androidID)) {
            return androidID;
        }
        return ModelAdapterUtils.getUUID(context);
    }

}
