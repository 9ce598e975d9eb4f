/*
 * Writes the stored tokenKey, userOrgCode and userName, read through AppContextUtil with the
 * application context, into the caller's map in place. It returns the same map, so those keys are
 * overwritten. The map must be non-null and mutable.
 */
package cn.welravia.net.retrofit.utils;

import cn.welravia.common_config.sharedpref.AppContextUtil;

import com.blankj.utilcode.util.Utils;

import java.util.Map;

public class RequestParamsUtils {

    public static Map<String,Object> putDefaultParams(Map<String,Object> mParams){

        mParams.put("tokenKey",AppContextUtil.getValue(Utils.getApp(),"tokenKey"));
        mParams.put("userOrgCode",AppContextUtil.getValue(Utils.getApp(),"userOrgCode"));
        mParams.put("userName",AppContextUtil.getValue(Utils.getApp(),"userName"));
        return mParams;
    }
}
