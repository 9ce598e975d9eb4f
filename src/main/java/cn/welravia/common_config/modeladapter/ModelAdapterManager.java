/*
 * Chooses how the device identifier is produced from the running API level and logs the result
 * under the XDebugLog tag.
 */
package cn.welravia.common_config.modeladapter;

import android.content.Context;
import android.os.Build;

import cn.welravia.common_config.modeladapter.factory.ModelAdapterFactory;
import cn.welravia.common_config.modeladapter.factory.ModelCommon;
import cn.welravia.common_config.modeladapter.factory.ModelGreaterQ;
import cn.welravia.common_config.xlog.XLogUtils;

/**
 * 适配器管理类
 */
public class ModelAdapterManager {

    public static final String TAG = "ModelAdapterManager";

    private static volatile ModelAdapterManager instance;

    public static ModelAdapterManager getInstance() {
        if (instance == null) {
            synchronized (ModelAdapterManager.class) {
                if (instance == null) {
                    instance = new ModelAdapterManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据不同平台获取IMSI
     * <p>
     * 例如在Q版本之上使用AndroidID作为标识码
     */
    public String getIMSI(Context context) {

        String imsi;
        // API 29 is Android Q: on an API 30 device the ModelGreaterQ path returns the Android ID
        // or a generated UUID, while on API 28 ModelCommon tries the phone IMSI first. Each call
        // builds a fresh adapter through the factory's reflection.
        if (Build.VERSION.SDK_INT >= 29) {
            imsi = ModelAdapterFactory.getInstance().crete(ModelGreaterQ.class).getIMSI(context);

        } else {
            imsi = ModelAdapterFactory.getInstance().crete(ModelCommon.class).getIMSI(context);
        }

        XLogUtils.print("XDebugLog", "imsi == " + imsi);
        return imsi;
    }
}
