/*
 * Builds a per-organization storage key by prefixing the "userOrgCode" value, read through
 * AppContextUtil, with "classicOption_".
 */
package cn.welravia.common_config.utils;

import cn.welravia.common_config.sharedpref.AppContextUtil;

import com.blankj.utilcode.util.Utils;

/**
 * 快捷操作工具类
 */
public class OptionUtils {

    /**
     * 获取数据的保存key
     */
    public static String getOptionKey(){
        String orgCode = AppContextUtil.getValue(Utils.getApp(),"userOrgCode");
        return "classicOption_"+orgCode;
    }
}
