/*
 * Builds the default watermark text as the stored partyName and mobilePhone joined by a hyphen,
 * saves it under WATERMARK_TEXT through AppContextUtil, and returns it.
 */
package cn.welravia.business_adapter.watermark;

import cn.welravia.common_config.sharedpref.AppContextUtil;

import com.blankj.utilcode.util.Utils;

/**
 * @description 通用水印
 */
public class CommonWaterMark implements IWaterMark {
    @Override
    public String getMarkContent() {
        String markContent = AppContextUtil.getValue(Utils.getApp(), "partyName") + "-"
                + AppContextUtil.getValue(Utils.getApp(), "mobilePhone");
        AppContextUtil.setValue(Utils.getApp(), "WATERMARK_TEXT", markContent);
        return markContent;
    }
}
