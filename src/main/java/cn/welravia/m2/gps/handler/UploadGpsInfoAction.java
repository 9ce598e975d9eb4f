/*
 * Uploads one location fix on its own thread. A caller supplies the location and the imsi,
 * tokenKey, positionId and userOrgCode values through either uploadGpsInfoAction overload, which
 * then starts the thread. run builds an HttpRequest to URL_GPS_LOCATE_NEW from the location and
 * those values, executes it, and logs and swallows any exception. Because a Thread can be started
 * only once, each instance serves a single upload.
 */
package cn.welravia.m2.gps.handler;

import android.content.Context;
import android.location.Location;

import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.net.request.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传轨迹信息
 */
public class UploadGpsInfoAction extends Thread {
    private Context context;
    /**
     * 手机串号
     */
    private String imsi;
    private String tokenKey;
    /**
     * 位置信息
     */
    private Location mLocation;
    /**
     * 用户岗位
     */
    private String positionId;
    /**
     * 用户组织
     */
    private String orgCode;


    private Map<String, String> params;


    /**
     * 上传GPS方法
     */
    public void uploadGpsInfoAction(String imsi, Location mLocation, String tokenKey, String userPosition, String userOrgCode) {
        this.imsi = imsi;
        this.mLocation = mLocation;
        this.tokenKey = tokenKey;
        this.positionId = userPosition;
        this.orgCode = userOrgCode;
        this.params = new HashMap<String, String>();
        this.params.put("imsi", imsi);
        this.params.put("tokenKey", tokenKey);
        this.params.put("positionId", userPosition);
        this.params.put("userOrgCode", userOrgCode);
        this.start();
    }

    /**
     * 上传GPS方法
     */
    public void uploadGpsInfoAction(Location mLocation, Map<String, String> params) {
        this.mLocation = mLocation;
        this.params = params;
        // Only the number of entries and the key names are logged, not the values.
        XLogUtils.print("XDebugLog", "参数个数：" + params.size() + "---" + params.keySet().toString());
        this.start();
    }

    /**
     * Both overloads fill params before the thread is started.
     */
    public void run() {
        HttpRequest requestGps = new HttpRequest(
                ASheqUrl.URL_GPS_LOCATE_NEW);
        requestGps.clearParameter();
        try {
            // A fix at exactly 0,0 counts as no position and nothing is sent, e.g. 0.0/0.0 is
            // skipped while 0.0/120.5 is uploaded. A null location throws here and is caught by
            // the outer catch.
            if (mLocation.getLatitude() == 0 && mLocation.getLongitude() == 0) {
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // Latitude is sent under the key "dimension"; both coordinates become text by
                // concatenation, e.g. 30.25 becomes "30.25".
                requestGps.addParam("dimension", mLocation.getLatitude() + "");
                requestGps.addParam("longitude", mLocation.getLongitude() + "");
                requestGps.addParam("imsi", params.get("imsi"));
                requestGps.addParam("tokenKey", params.get("tokenKey"));
                requestGps.addParam("positionId", params.get("positionId"));
                requestGps.addParam("userOrgCode", params.get("userOrgCode"));
                // The logged URL shows every parameter except tokenKey, which is masked.
                XLogUtils.print("XDebugLog", "轨迹上传地址："
                        + ASheqUrl.URL_GPS_LOCATE_NEW
                        + "dimension=" + mLocation.getLatitude()
                        + "&longitude=" + mLocation.getLongitude()
                        + "&imsi=" + params.get("imsi")
                        + "&userOrgCode=" + params.get("userOrgCode")
                        + "&positionId=" + params.get("positionId")
                        + "&tokenKey=***");

                // A failed request is logged here without stopping the thread with an uncaught
                // error; the outer catch covers failures before this point.
                try {
                    requestGps.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
