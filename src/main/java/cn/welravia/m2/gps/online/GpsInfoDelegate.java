/*
 * Reads stored GPS points back from a local table, picks a batch of at most 50 and uploads it with
 * the device and user identifiers, then deletes the sent rows once the server accepts them.
 * onCreate must run first. It loads the saved flags, identifiers, table and upload object, and
 * schedules a task that uploads after 2 seconds and then every 126 seconds. The hosting service
 * calls getLocation to collect a point, and onStartCommand to fetch the default altitude values
 * that getLocation then passes on when that feature is enabled. The static last-point fields go
 * out with every batch and are replaced after each accepted upload.
 */
package cn.welravia.m2.gps.online;

import android.app.Service;
import android.os.Handler;

import cn.welravia.common_business.data.db.DegreeTable;
import cn.welravia.common_config.AConstant;
import cn.welravia.common_config.modeladapter.ModelAdapterManager;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.DateUtils;
import cn.welravia.common_config.utils.NetworkUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.m2.gps.bean.Altitude;
import cn.welravia.net.bo.UploadBo;
import cn.welravia.net.exception.HttpException;
import cn.welravia.net.response.BaseResponse;
import cn.welravia.net.task.HttpTaskCallBack;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传轨迹
 */
public class GpsInfoDelegate {

    private Service service;

    /**
     * Delay in milliseconds before the first scheduled upload after onCreate.
     */
    private final long gpsFirstUpdateDelay = 2000;

    /**
     * Interval between scheduled uploads: 1000 * 126 = 126000 ms, that is 126 seconds; the
     * runnable casts it to long when posting.
     */
    private static double gpsUpdateDelay = 1000 * 126;
    private String imsi;
    private String userId;

    /**
     * Sent with every upload as the previous point and overwritten from the last element of each
     * accepted batch; onDestroy clears the longitude and latitude.
     */
    public static String lastlon;//上次经度
    public static String lastdime;//上次纬度
    public static String lastTime;//上次时间

    private DegreeTable degreeTable;


    private double lat = 0, lng = 0;

    private Map<String, String> params = new HashMap<String, String>();
    private UploadBo bo;


    /**
     * Column lists read back from the table, one value per stored point at the same index: column
     * 0 is longitude, 1 latitude, 2 time, 3 to 5 fill isInGridList, mileageList and shichangList,
     * and the last column is altitude when altitude is on.
     */
    private List<List<String>> list = new ArrayList<>();
    private List<String> longiList = new ArrayList<>();
    private List<String> latiList = new ArrayList<>();
    private List<String> altitudeList = new ArrayList<>();
    private List<String> timeList = new ArrayList<>();
    private List<String> isInGridList = new ArrayList<>();
    private List<String> mileageList = new ArrayList<>();
    private List<String> shichangList = new ArrayList<>();


    private Handler handler = new Handler();


    /**
     * The batch actually sent; the success callback works on its own copy of it taken when the
     * request is made.
     */
    private List<String> tempLongiList = new ArrayList<>();
    private List<String> tempLatiList = new ArrayList<>();
    private List<String> tempTimeList = new ArrayList<>();
    private List<String> tempIsInGridList = new ArrayList<>();
    private List<String> tempMileageList = new ArrayList<>();
    private List<String> tempShichangList = new ArrayList<>();
    private List<String> tempAltitudeList = new ArrayList<>();


    /**
     * Passed to Degree when collecting; initSp replaces it with the saved value and falls back to
     * GPS when none is saved.
     */
    private String locationType = OnlineUtil.LOCATION_GPS;
    private boolean isV4 = false;

    private boolean isAltitude = false;//海拔
    /**
     * Both stay 0 until the altitude request in onStartCommand succeeds, so getLocation passes
     * zeros before that.
     */
    private double offsetAltitude = 0;
    private double defaultAltitude = 0;

    public GpsInfoDelegate(Service service) {
        this.service = service;
    }


    public void onStartCommand() {
        /**
         * 1 请求默认海拔
         */
        if(PackageUtils.getDefaultAltitude()){
            // bo is created in onCreate, so onCreate has to run before this request is made.
            bo.getDefaultAltitude(new HttpTaskCallBack() {
                @Override
                public void onResult(String result) {
                    try {
                        Gson gson = new Gson();
                        Altitude altitude = gson.fromJson(result, Altitude.class);
                        // Values are taken only for status "0" with data; a parse failure or null
                        // field ends in the empty catch and keeps the previous values.
                        if (altitude.status.equals("0") && altitude.data != null) {
                            defaultAltitude =  altitude.data.GPS_DEFAULT_HEIGHT;
                            offsetAltitude = altitude.data.GPS_HEIGHT_OFFSET;
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFail(HttpException e) {

                }
            });
        }


    }

    public void onCreate() {
        XLogUtils.print("XGPSLog", "onCreate:" + GpsInfoDelegate.class.getName());

        // Flags are read before any upload is scheduled, so the first run already uses the saved
        // altitude and format settings.
        initSp();
        try {
            imsi = ModelAdapterManager.getInstance().getIMSI(service);
        } catch (Exception e) {
            // A failed IMSI read falls back to an empty string, which is then sent as is.
            imsi = "";
        }

        userId = AppContextUtil.getValue(service, "userId");
        degreeTable = new DegreeTable(service);
        bo = new UploadBo(service);

        // Starts the upload cycle; the runnable reposts itself, so this single post keeps it going
        // until onDestroy removes it.
        handler.postDelayed(runnable, gpsFirstUpdateDelay);// 自动上报

    }


    /**
     * Set from outside (OnlineDelegate writes it when the login record returns) and sent with
     * every track upload; it stays empty until then.
     */
    public String logId = "";

    //初始化sp
    private void initSp() {
        isV4 = AppContextUtil.getBoolean(service, "spIsV4");
        isAltitude = AppContextUtil.getBoolean(service, "spIsAltitude");
        locationType = AppContextUtil.getValue(service,
                "locationType");
        if (StringUtil.isEmptyOrNull(locationType)) {
            locationType = OnlineUtil.LOCATION_GPS;
        }
    }

    public void getLocation() {
        // With default altitude enabled, the fetched offset and default are passed and no upload
        // follows; otherwise a point is collected and, if PackageUtils allows, uploaded at once on
        // top of the scheduled uploads.
        if(PackageUtils.getDefaultAltitude()){
            Degree.getInstance().getLocation(service, locationType,offsetAltitude,defaultAltitude);
        } else {
            Degree.getInstance().getLocation(service, locationType);

            if(PackageUtils.getLocationAndUpload()) {
                uploadLatLng();
            }
        }
    }


    /**
     * 上报位置信息
     */

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {

            uploadLatLng();

            // 每隔一段时间就发送位置信息
            handler.postDelayed(this, (long) gpsUpdateDelay);
        }
    };

    private void uploadLatLng() {

        // The column lists are rebuilt from the table on every call, so each upload sees every row
        // still stored, including rows an earlier batch left out or failed to send.
        AConstant.IS_LOCATE = true;

        longiList.clear();
        latiList.clear();
        timeList.clear();
        isInGridList.clear();
        mileageList.clear();
        shichangList.clear();
        altitudeList.clear();

        list.clear();
        // When altitude is on, its column is read as the last one, whatever the number of columns
        // returned.
        list = degreeTable.query(true, isAltitude);//查询GPS数据

        if (list.size() > 0) {
            longiList.addAll(list.get(0));
            latiList.addAll(list.get(1));
            timeList.addAll(list.get(2));
            // The three extra columns are copied only when the query returned more than five
            // columns; otherwise those lists stay empty.
            if (list.size() > 5) {
                isInGridList.addAll(list.get(3));
                mileageList.addAll(list.get(4));
                shichangList.addAll(list.get(5));
            }
            if (isAltitude) {
                altitudeList.addAll(list.get(list.size() - 1));
            }
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < longiList.size(); i++) {

            sb.append("经纬度：" + longiList.get(i) + "\n");

            if (latiList.size() >= i - 1) {
                sb.append("经纬度：" + latiList.get(i) + "\n");
            }
            if (timeList.size() >= i - 1) {
                sb.append("时间：" + timeList.get(i) + "\n");
            }
        }
        XLogUtils.print("XGPSLog", sb.toString());

        XLogUtils.print("XGPSLog", "经纬度数量：" + timeList);

        // Nothing is sent when the table is empty, and the temp lists then keep the previous
        // batch.
        if (longiList.size() > 0) {

            tempLatiList.clear();
            tempLongiList.clear();
            tempTimeList.clear();
            tempIsInGridList.clear();
            tempMileageList.clear();
            tempShichangList.clear();
            tempAltitudeList.clear();


            //缓存中的经纬度是否超过50条
            if (longiList.size() <= 50) {
                tempLongiList.addAll(longiList);
                tempLatiList.addAll(latiList);
                tempTimeList.addAll(timeList);
                tempIsInGridList.addAll(isInGridList);
                tempMileageList.addAll(mileageList);
                tempShichangList.addAll(shichangList);
                if (isAltitude) {
                    tempAltitudeList.addAll(altitudeList);
                }
            } else {
                //缓存中的经纬度超过上传条数时，先从最新往前取当天的，遇到非当天的再从最早的补足上传条数
                int num = 0;
                // Walks from the end of the lists backward taking rows from today; at the first
                // row from another day it appends the first 50 - num rows and stops. Example: 80
                // rows where the last 30 are today and row 49 is not gives num = 30, then rows 0
                // to 19 are added, 50 in all. If every row is today, the size check stops adding
                // once 50 are taken.
                for (int i = timeList.size() - 1; i >= 0; i--) {
                    if (tempLatiList.size() < 50) {
                        int days = DateUtils
                                .getIntervalDays(
                                        DateUtils
                                                .getToday("yyyy-MM-dd HH:mm:ss"),
                                        "yyyy-MM-dd HH:mm:ss", timeList.get(i),
                                        "yyyy-MM-dd HH:mm:ss");
                        // A day interval of 0 between now and the row time is treated as today.
                        if (days == 0) {
                            tempLatiList.add(latiList.get(i));
                            tempLongiList.add(longiList.get(i));
                            tempTimeList.add(timeList.get(i));
                            tempIsInGridList.add(isInGridList.get(i));
                            tempMileageList.add(mileageList.get(i));
                            tempShichangList.add(shichangList.get(i));
                            if (isAltitude) {
                                tempAltitudeList.add(altitudeList.get(i));
                            }
                            num++;
                        } else {
                            tempLatiList.addAll(latiList.subList(0, 50 - num));
                            tempLongiList.addAll(longiList.subList(0, 50 - num));
                            tempTimeList.addAll(timeList.subList(0, 50 - num));
                            tempIsInGridList.addAll(isInGridList.subList(0, 50 - num));
                            tempMileageList.addAll(mileageList.subList(0, 50 - num));
                            tempShichangList.addAll(shichangList.subList(0, 50 - num));
                            if (isAltitude) {
                                tempAltitudeList.addAll(altitudeList.subList(0, 50 - num));
                            }
                            break;
                        }
                    }
                }
            }

            StringBuffer sb2 = new StringBuffer();
            for (int i = 0; i < tempLongiList.size(); i++) {
                sb2.append("时间：");
                sb2.append(tempTimeList.get(i));
                sb2.append("经度：");
                sb2.append(tempLongiList.get(i));
                sb2.append("纬度：");
                sb2.append(tempLatiList.get(i));
                sb2.append("是否格内：");
                sb2.append(tempIsInGridList.get(i));
                sb2.append("mileageList:");
                sb2.append(tempMileageList.get(i) + " ");
                sb2.append("shichangList:");
                sb2.append(tempShichangList.get(i) + " ");
                if (isAltitude) {
                    sb2.append("海拔：");
                    sb2.append(tempAltitudeList.get(i));
                }
                sb2.append("\n");
            }
            XLogUtils.print("XGPSLog", sb2.toString());
            XLogUtils.print("XGPSLog", "写入成功:" + GpsInfoDelegate.class.getName());
            // Sends whatever the temp lists hold at this point.
            uploadTrack();
        }
    }


    /**
     * Sends the temp lists as they stand; the pending callback keeps its own copy of the batch, so
     * a second call before the response arrives does not change it.
     */
    public void uploadTrack() {
        // Only longitudes, latitudes and times are copied, as these are all the callback reads.
        final List<String> sentLongiList = new ArrayList<>(tempLongiList);
        final List<String> sentLatiList = new ArrayList<>(tempLatiList);
        final List<String> sentTimeList = new ArrayList<>(tempTimeList);
        HttpTaskCallBack bc = new HttpTaskCallBack() {
            @Override
            public void onResult(String result) {
                writeState("接口上报响应成功" + result);
                try {

                    Gson gson = new Gson();
                    Type type = new TypeToken<BaseResponse>() {
                    }.getType();
                    BaseResponse baseResponse = gson.fromJson(result, type);

                    // Status "1" is logged as a data error and "2" is left alone; in both cases
                    // the rows stay in the table and are read again next cycle. Any other status
                    // counts as success.
                    if (baseResponse.getStatus().equals(String.valueOf("1"))) {
                        //数据错误
                        XLogUtils.print("GPS自动上传数据交互失败,原因:" + baseResponse.getDesc());
                    } else if (baseResponse.getStatus().equals(String.valueOf("2"))) {

                        //交互失败 不删除数据
                    } else {
                        //交互成功
                        if (sentLongiList.size() > 0) {
                            // The last element of each sent list becomes the previous point for
                            // the next upload.
                            lastlon = sentLongiList.get(sentLongiList.size() - 1);
                        }
                        if (sentLatiList.size() > 0) {
                            lastdime = sentLatiList.get(sentLatiList.size() - 1);
                        }

                        if (sentTimeList.size() > 0) {
                            lastTime = sentTimeList.get(sentTimeList.size() - 1);
                        }
                        // Only rows whose times were sent are deleted, whatever the batch size.
                        degreeTable.delete(sentTimeList);

                    }

                } catch (Exception e) {
                    // A parse error here, like a failed request below, sets Degree.uploadStatus to
                    // false and deletes nothing, so the same rows are tried again.
                    Degree.uploadStatus = false;
                    e.printStackTrace();
                    XLogUtils.print("GPS自动上传数据解析异常！");
                }
            }

            @Override
            public void onFail(HttpException e) {
                Degree.uploadStatus = false;
                writeState("接口上报失败");
            }
        };


        if (isAltitude) {
            // This call passes tempAltitudeList, so altitudes line up with the other lists.
            bo.uploadDataAndAltitude(isV4, bc, imsi, userId, tempLongiList,
                    tempLatiList, tempAltitudeList, tempTimeList, tempIsInGridList,
                    tempMileageList, tempShichangList, lastlon, lastdime, lastTime, logId);

        } else {
            bo.uploadData(isV4, bc, imsi, userId, tempLongiList, tempLatiList,
                    tempTimeList, tempIsInGridList, tempMileageList, tempShichangList,
                    lastlon, lastdime, lastTime, logId);
        }
    }



    /**
     * 写入上报状态信息
     */

    public void writeState(String msg) {
        // Logs the message with the current time and whether the network is connected; used for
        // both outcomes of an upload.
        StringBuffer sb = new StringBuffer();
        sb.append("时间：");
        sb.append(DateUtils.getTimeToData(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        sb.append("上报状态：");
        sb.append(msg);
        sb.append("网络状态：");
        sb.append(NetworkUtil.isNetworkConnected(service));
        sb.append("\n");
        XLogUtils.print("XGPSLog", sb.toString());
    }

    public void onDestroy() {

        // Clears the shared last longitude and latitude, stops the upload cycle and asks Degree to
        // remove its timed task; lastTime keeps its value.
        lastdime = "";
        lastlon = "";
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }

        Degree.getInstance().removeTimeTask();
        XLogUtils.print("XGPSLog", "gps 上传服务销毁");
    }

}
