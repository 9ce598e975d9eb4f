/*
 * Contract for per-platform strategies that produce the identifier returned from getIMSI.
 */
package cn.welravia.common_config.modeladapter.factory;

import android.content.Context;

public interface IModelAdapter {

    /**
     * 不同版本获取IMSI不太一样
     */
    String getIMSI(Context context);
}
