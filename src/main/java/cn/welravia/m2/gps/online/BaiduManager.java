/*
 * Static helpers for Baidu location: one picks the location type from whether the Baidu SDK is
 * enabled, the other builds a place name from a BDLocation.
 */
package cn.welravia.m2.gps.online;

import cn.welravia.common_config.GpsParams;
import cn.welravia.common_config.utils.StringUtil;

import com.baidu.location.BDLocation;

public class BaiduManager {


    public static String getLocationType() {
        if(GpsParams.isSupportBaiduSDK) {
            return OnlineUtil.LOCATION_BAIDU;
        } else {
            return OnlineUtil.LOCATION_GPS;
        }
    }


    /**
     * 获取位置信息.
     */
    public static String getLocName(BDLocation location) {
        String resultStr;
        String addrStr = location.getAddrStr();
        String locDescribe = location.getLocationDescribe();
        // A non-empty description is appended directly after the address with no separator;
        // otherwise the address alone is returned.
        if (!StringUtil.isEmpty(locDescribe)) {
            resultStr = addrStr + locDescribe;
        } else {
            resultStr = addrStr;
        }
        return resultStr;
    }
}
