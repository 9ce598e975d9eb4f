/*
 * Builds the watermark text by putting 南安网格 and a space before the stored partyName and
 * mobilePhone joined by a hyphen, then saves it under WATERMARK_TEXT and returns it.
 */
package cn.welravia.business_adapter.watermark;

import cn.welravia.common_config.sharedpref.AppContextUtil;

import com.blankj.utilcode.util.Utils;

/**
 * @description 南安的水印
 */
public class NanAnWaterMark implements IWaterMark {
    @Override
    public String getMarkContent() {
        String markContent = "南安网格 " + AppContextUtil.getValue(Utils.getApp(), "partyName") + "-"
                + AppContextUtil.getValue(Utils.getApp(), "mobilePhone");
        AppContextUtil.setValue(Utils.getApp(), "WATERMARK_TEXT", markContent);
        return markContent;
    }
}
