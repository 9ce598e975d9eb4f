/*
 * Builds watermark text from the stored partyName and mobilePhone plus the current time from
 * TimeUtils.getNowString, all joined by hyphens. The text is saved under WATERMARK_TEXT before it
 * is returned, so each call replaces the stored value.
 */
package cn.welravia.business_adapter.watermark;

import cn.welravia.common_config.sharedpref.AppContextUtil;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;

/**
 * @description 更新时间水印
 */
public class UpdateTimeWaterMark implements IWaterMark {
    @Override
    public String getMarkContent() {
        String markContent = AppContextUtil.getValue(Utils.getApp(), "partyName") + "-"
                + AppContextUtil.getValue(Utils.getApp(), "mobilePhone")
                + "-" + TimeUtils.getNowString();
        AppContextUtil.setValue(Utils.getApp(), "WATERMARK_TEXT", markContent);
        return markContent;
    }
}
