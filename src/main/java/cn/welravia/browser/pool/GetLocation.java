/*
 * Exposes a "getLocation" bridge call that returns the device position to the page as a JSON
 * string. After notifying the dispatch callback and obtaining location permission, it picks a page
 * title for record keeping. It then uses either the Baidu online locator or the raw GPS locator,
 * depending on the payload's isOnline flag. Replies carry a string status: "0" with longitude and
 * latitude, "1" on failure, and "2" when GPS is switched off. When GPS yields nothing and no
 * cached point exists, the page receives null.
 */
package cn.welravia.browser.pool;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.welravia.common_business.data.db.dao.PersonlInfoDao;
import cn.welravia.common_config.GpsParams;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.utils.AppHelper;
import cn.welravia.common_config.utils.DesensitizedUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.m2.gps.data.Gps;
import cn.welravia.m2.gps.online.BaiduManager;
import cn.welravia.m2.gps.online.GpsInfoDelegate;
import cn.welravia.m2.gps.utils.BdLocationUtils;
import cn.welravia.m2.gps.utils.GpsLocationUtil;
import cn.welravia.m2.gps.utils.PositionUtil;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * 获取经纬度
 */
public class GetLocation implements IBridgeHanlder {

    @Override
    public void registerHandler(final BridgeWebView webView,
                                 final Fragment fragment,
                                 final DispatchCallBack dispatchCallBack,
                                 final JSBridgeManager jsBridgeManager) {
        webView.registerHandler("getLocation", new BridgeHandler() {

            @Override
            public void handler(final String data, final CallBackFunction function) {
                if (dispatchCallBack != null) {
                    dispatchCallBack.dispatchComplete("getLocation", function, data, jsBridgeManager);
                }
                //申请定位权限
                PermissionManagerUtil.requestLocation(fragment.getActivity(), new LoopPermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The title set on the manager wins, and the web view's own title is the
                        // fallback; it is only used as a label for the stored device-info record.
                        String title = jsBridgeManager.getTitle();
                        if (StringUtil.isEmpty(title)) {
                            title = webView.getTitle();
                        }
                        getLocation(data, function, fragment, title);
                    }
                });
            }
        });
    }

    /**
     * Called after permission is granted; data may be null or empty, in which case every option
     * takes its default. Exceptions raised while parsing or starting a locator are answered with
     * status "1".
     */
    public void getLocation(String data, final CallBackFunction function, Fragment fragment, String title) {
        try {
            final FragmentActivity activity = fragment.getActivity();
            {
                JSONObject jsonObject = TextUtils.isEmpty(data) ? new JSONObject() : new JSONObject(data);

                // Empty data or "{}" uses GpsParams.isOnline, while {"isOnline":false} forces the
                // GPS path. A value such as "no" also falls back to the default, since optBoolean
                // only accepts booleans and the strings "true" and "false".
                final boolean isOnline = jsonObject.optBoolean("isOnline", GpsParams.isOnline);
                if (isOnline) {//isOnline==true在线 false离线
                    //获取BSSID
                    String BSSID = AppHelper.getBSSID(Utils.getApp());
                    // The Wi-Fi access point id is stored, masked by DesensitizedUtil, only when
                    // one is available, before the Baidu request starts.
                    if (!StringUtil.isEmpty(BSSID)) {
                        String deviceInfo = DesensitizedUtil.deviceInfo(BSSID);//脱敏
                        PersonlInfoDao.getInstance().saveDeviceInfo("BSSID", "百度地图wifi定位获取AP信号标识", title, deviceInfo);
                    }
                    BdLocationUtils.getInstance().getBDlocationPoint(activity, new BdLocationUtils.OnBDlocationListener() {
                        @Override
                        public void onSuccess(BDLocation bdLocation) {
                            // Baidu returns BD-09 coordinates. When the package is configured for
                            // WGS-84 they are converted, so the page receives GPS-standard values;
                            // otherwise the Baidu values are passed through unchanged.
                            if (PackageUtils.isGetLocation84()) {
                                //将百度坐标系转换成84坐标系
                                Gps gps = PositionUtil.bd09_To_Gps84(bdLocation.getLatitude(), bdLocation.getLongitude());
                                JsonObject obj = new JsonObject();
                                obj.addProperty("status", "0");
                                obj.addProperty("longitude", gps.getWgLon());
                                obj.addProperty("latitude", gps.getWgLat());
                                obj.addProperty("locName", BaiduManager.getLocName(bdLocation));
                                XLogUtils.print("XWebViewLog", "baidu getLocation 84 onSuccess: " + obj.toString());
                                function.onCallBack(obj.toString());
                            } else {
                                JsonObject obj = new JsonObject();
                                obj.addProperty("status", "0");
                                obj.addProperty("longitude", bdLocation.getLongitude());
                                obj.addProperty("latitude", bdLocation.getLatitude());
                                obj.addProperty("locName", BaiduManager.getLocName(bdLocation));
                                XLogUtils.print("XWebViewLog", "baidu getLocation onSuccess: " + obj.toString());
                                function.onCallBack(obj.toString());
                            }
                        }

                        @Override
                        public void onFail() {
                            JsonObject obj = new JsonObject();
                            // The failure reply has only the status field and no coordinates.
                            obj.addProperty("status", "1");
                            XLogUtils.print("XWebViewLog", "baidu getLocation onFail: " + obj.toString());
                            function.onCallBack(obj.toString());
                        }
                    });
                } else {
                    //GPS
                    GpsLocationUtil.getInstance().getGPSLocation(activity, new GpsLocationUtil.OnLocationListener() {
                        @Override
                        public void onSuccess(Location location) {
                            // GPS results go through dealGpsLocation, which also handles the
                            // switched-off and no-fix cases.
                            dealGpsLocation(location, function, fragment);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("status", "1");
            function.onCallBack(jsonObject.toString());
        }
    }

    /**
     * Chooses among four replies. It sends status "2" when the location extras carry a non-empty
     * "gpsNoOpen" marker, and status "0" with live coordinates otherwise. With no location it
     * sends status "0" with isCache true from the last stored point, or null when there is nothing
     * at all.
     */
    private void dealGpsLocation(Location location, final CallBackFunction function, Fragment fragment) {
        if (location != null) {
            Bundle extras = location.getExtras();
            if ((extras != null) && (!TextUtils.isEmpty(extras.getString("gpsNoOpen")))) {
                JsonObject obj = new JsonObject();
                obj.addProperty("status", "2");//	当前未开启GPS定位，请打开GPS定位
                function.onCallBack(obj.toString());
            } else {
                JsonObject obj = new JsonObject();
                obj.addProperty("status", "0");
                obj.addProperty("longitude", location.getLongitude());
                obj.addProperty("latitude", location.getLatitude());

                // locName is added only when the lookup returns text, so the page must treat it as
                // optional on the GPS path.
                String locName = GpsLocationUtil.getLocName(fragment.getActivity(), location);
                if (!StringUtil.isEmpty(locName)) {
                    obj.addProperty("locName", locName);
                }

                XLogUtils.print("XWebViewLog", "gps getLocation onSuccess: " + obj.toString());
                function.onCallBack(obj.toString());
            }
        } else {
            // The cached longitude is a String, so in this reply it reaches the page as a JSON
            // string rather than as a number like the live coordinates.
            if (!TextUtils.isEmpty(GpsInfoDelegate.lastlon)) {
                JsonObject obj = new JsonObject();
                obj.addProperty("status", "0");
                obj.addProperty("isCache", true);
                obj.addProperty("longitude", GpsInfoDelegate.lastlon);
                obj.addProperty("latitude", GpsInfoDelegate.lastdime);
                XLogUtils.print("XWebViewLog", "gps getLocation 缓存数据: " + obj.toString());
                function.onCallBack(obj.toString());
            } else {
                System.out.println("无数据");
                // The page receives null rather than a JSON object here, so callers must handle a
                // reply with no status.
                function.onCallBack(null);
            }
        }
    }

    @Override
    public void bridgeBindData(String data) {

    }

    @Override
    public void bridgeBindView(View view) {

    }

    @Override
    public void bridgeBindViews(View... views) {

    }

    @Override
    public void onRecycle() {

    }
}
