/*
 * Keeps a login record alive while the GPS service runs. onCreate builds a repeating task and asks
 * LoginRecordManager for a log id. On success the id is written into the shared GpsInfoDelegate,
 * whose track uploads also send it, and the task starts after 2 seconds, then repeats every 3
 * minutes to report the id to the login-time endpoint. An empty id or a failed request stops the
 * service. onDestroy logs out, stops the task, shows the minutes online when enabled and stops the
 * GPS delegate.
 */
package cn.welravia.m2.gps.online;

import android.app.Service;
import android.os.Handler;
import android.os.Looper;

import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.net.bo.UploadBo;
import cn.welravia.net.exception.HttpException;
import cn.welravia.net.loginrecord.LoginRecord;
import cn.welravia.net.loginrecord.LoginRecordLogCallBack;
import cn.welravia.net.loginrecord.LoginRecordManager;
import cn.welravia.net.task.HttpTaskCallBack;

import com.blankj.utilcode.util.ToastUtils;

public class OnlineDelegate {
    private Service service;
    private LoginRecordManager loginRecordManager;
    private GpsInfoDelegate delegate;
    private Handler handler = new Handler();
    private int loginTime = 0;  //登录时长
    private long startTime = 0;
    /**
     * 1000 * 60 * 3 = 180000 ms between login-time updates.
     */
    private final long updateDelay = 1000 * 60 * 3; //3分钟请求一次
    private final long firstUpdateDelay = 2000;
    private UploadBo uploadBo;
    private Runnable runnable;

    private boolean isV4 = false;

    public OnlineDelegate(Service service, GpsInfoDelegate delegate) {
        this.service = service;
        this.delegate = delegate;
    }

    public void onCreate() {
        isV4 = AppContextUtil.getBoolean(service, "spIsV4");

        uploadBo = new UploadBo(service);
        startTime = System.currentTimeMillis();

        // Built before requestLogId so the callback finds it non-null and can post it.
        runnable = new Runnable() {
            @Override
            public void run() {

                XLogUtils.print("XDebugLog", "开始上传在线时间");
                uploadLatLng();

                handler.postDelayed(this, updateDelay);
            }
        };

        requestLogId();

    }

    public void onStart() {
        XLogUtils.print("XDebugLog", "结束上传在线时间");
    }

    private void requestLogId() {
        loginRecordManager = LoginRecordManager.create(service);
        loginRecordManager.zipLogId(new LoginRecordLogCallBack() {
            @Override
            public void onComplete(LoginRecord loginRecord) {

                // A missing GPS delegate ends the callback without stopping the service or
                // starting reports.
                if (null == delegate) {
                    return;
                }
                // The id is stored even when empty; the check below then stops the service instead
                // of starting reports.
                delegate.logId = loginRecord.getLogId();
                if (!StringUtil.isEmpty(delegate.logId)) {
                    if (null != runnable) {
                        handler.postDelayed(runnable, firstUpdateDelay);// 自动上报
                    }
                } else {
                    notLogId();
                }

            }

            @Override
            public void onFail(String desc) {
                notLogId();
            }
        });
    }


    private void notLogId() {
        service.stopSelf();
    }

    /**
     * Sends no coordinates: it only reports the log id, and returns early when there is no
     * delegate or no id.
     */
    private void uploadLatLng() {
        if (null == delegate) {
            return;
        }
        if (null == uploadBo) {
            // Recreates the upload object if missing, so a report does not depend on onCreate
            // having set it.
            uploadBo = new UploadBo(service);
        }

        XLogUtils.print("XLoginRecordLog", "uploadLatLng");

        if (StringUtil.isEmptyOrNull(delegate.logId)) {
            return;
        }
        String url = ASheqUrl.URL_UPDAT_LOGIN_TIME;
        uploadBo.updateLog(url, delegate.logId, new HttpTaskCallBack() {
            @Override
            public void onResult(String result) {
                XLogUtils.print("XLoginRecordLog", "更新时间" + delegate.logId);
            }

            @Override
            public void onFail(HttpException e) {
                XLogUtils.print("XLoginRecordLog", "更新时间 onFail");
            }
        });
    }


    public void onDestroy() {
        XLogUtils.print("XLoginRecordLog", "OnlineService onDestroy");

        // Logs out first; loginRecordManager stays null, and this does nothing, if requestLogId
        // never ran.
        updateLoginOut();

        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // Whole minutes since onCreate, truncated: 754000 ms gives 754000 / 60000 = 12.
        loginTime = (int) ((System.currentTimeMillis() - startTime) / (1000 * 60));

        // The toast is posted to the main looper, so it is shown after onDestroy returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                if (PackageUtils.isShowOnlineToast()) {
                    try {
                        ToastUtils.showShort("您使用客户端，在线时长：" + loginTime + "分钟");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        if (null != delegate) {
            delegate.onDestroy();
        }

        XLogUtils.print("XDebugLog", "更新在线时间 上传服务销毁");
    }


    public void updateLoginOut() {
        if (loginRecordManager != null) {
            loginRecordManager.loginOut();
        }
    }


}
