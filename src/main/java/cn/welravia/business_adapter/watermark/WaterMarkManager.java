/*
 * Chooses one IWaterMark strategy from the app's package name when the manager is built, and
 * forwards getMarkContent to it. getInstance creates a shared instance on first use with
 * double-checked locking on the class. The volatile field makes the finished object visible to
 * other threads.
 */
package cn.welravia.business_adapter.watermark;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;

public class WaterMarkManager {
    private static volatile WaterMarkManager instance = null;

    public static WaterMarkManager getInstance() {
        if (instance == null) {
            synchronized (WaterMarkManager.class) {
                if (instance == null) {
                    instance = new WaterMarkManager();
                }
            }
        }
        return instance;
    }

    public WaterMarkManager() {
        String appPackageName = AppUtils.getAppPackageName();
        // With no package name no strategy is set, so getMarkContent falls back to an empty
        // string.
        if (StringUtils.isEmpty(appPackageName)) {
            return;
        }
        // 按包名选择水印策略
        switch (appPackageName) {
            //添加更新时间水印
            case "cn.welravia.community.grid.fj.shzl":
            case "cn.welravia.community.shzl.fzld":
            case "cn.welravia.wisdom.sqxxh.jczl.jtld":
            case "cn.welravia.community.shzl.fz.ld":
            case "cn.welravia.community.shzlfz":
            case "cn.welravia.community.shzl.fz":
            case "cn.welravia.wisdom.sqxxh.jczl.ld":
            case "cn.welravia.community.grid.jt.shzl":
                mIStrategy = new UpdateTimeWaterMark();
                break;
            // Example: package cn.welravia.wisdom.sqxxh.jj.na lands here and gets the text
            // prefixed with 南安网格; any package not listed falls to the common strategy.
            case "cn.welravia.wisdom.sqxxh.jj.na.ld":
            case "cn.welravia.wisdom.sqxxh.jj.na":
                mIStrategy = new NanAnWaterMark();
                break;
            default://通用
                mIStrategy = new CommonWaterMark();
        }
    }

    private IWaterMark mIStrategy;//水印

    public String getMarkContent() {
        if (mIStrategy != null) {
            return mIStrategy.getMarkContent();
        }
        return "";
    }
}
