/*
 * Builds the app's HttpRequest calls for track upload, login and logout records, default altitude,
 * grid polygons and an initialisation check, and starts each one on AsyncTask.THREAD_POOL_EXECUTOR
 * with the caller's HttpTaskCallBack. Each method creates a request for a URL taken from ASheqUrl,
 * adds its own parameters, and adds the stored userName, userOrgCode and tokenKey through
 * AddPublicParam.addParam. It then runs the request through BaseBo.getAsyncHttpTask, which records
 * the task so BaseBo.cancelTask can cancel it. The track methods turn each list argument into a
 * repeated array parameter and send the scalar last-position values alongside it.
 */
package cn.welravia.net.bo;

import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.utils.PhoneInfoUtil;
import cn.welravia.net.AddPublicParam;
import cn.welravia.net.request.HttpRequest;
import cn.welravia.net.task.HttpTaskCallBack;

import java.util.List;

public class UploadBo extends BaseBo {
    public UploadBo(Context context) {
        super(context);
    }

    /**
     * 
     *  <br/>Description: 上传轨迹
     *@param callBack
     *@param imsi
     *@param userId
     *@param longitudes
     *@param dimensions
     *@param locateTimes
     *@param lastx
     *@param lasty
     *@param lastTime
     *@param loginId
     */
    public void uploadData(final HttpTaskCallBack callBack, String imsi,
            String userId, List<String> longitudes, List<String> dimensions,
            List<String> locateTimes, String lastx, String lasty, String lastTime,
            String loginId) {
        // Request order: imsi and userId, then all longitude, dimension and locateTime entries,
        // then lastlon, lastdime, lastTime and loginId, and finally the public parameters.
        HttpRequest request = new HttpRequest(ASheqUrl.URL_GPS_LOCATE_MULTI);
        request.addParam("imsi", imsi);
        request.addParam("userId", userId);

        // Each list adds one array entry per element under a single key, in list order; for
        // example, longitudes [a, b] add longitude=a and then longitude=b. An empty list adds
        // nothing, and a null list throws NullPointerException in the for-each. List lengths are
        // not compared here, so any pairing by index relies on callers passing lists of equal
        // length.
        for (String longitude : longitudes) {
            request.addParamArray("longitude", longitude);
        }
        for (String dimension : dimensions) {
            request.addParamArray("dimension", dimension);
        }

        for (String locateTime : locateTimes) {
            request.addParamArray("locateTime", locateTime);
        }

        // lastx and lasty are sent under the keys lastlon and lastdime.
        request.addParam("lastlon", lastx);
        request.addParam("lastdime", lasty);
        request.addParam("lastTime", lastTime);

        request.addParam("loginId", loginId);

        // Public parameters are added after all the track fields.
        AddPublicParam.addParam(request, mContext);

        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this upload run in parallel with other
        // AsyncTasks instead of queueing on the default serial executor.
        getAsyncHttpTask(request, callBack).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same as the shorter overload, plus isInGrid, mileage and shichang array entries added after
     * locateTime.
     */
    public void uploadData(final HttpTaskCallBack callBack, String imsi,
            String userId, List<String> longitudes, List<String> dimensions,
            List<String> locateTimes, List<String> isInGrids, List<String> mileages, List<String> shichangs,
            String lastx, String lasty, String lastTime, String loginId) {
        HttpRequest request = new HttpRequest(ASheqUrl.URL_GPS_LOCATE_MULTI);
        request.addParam("imsi", imsi);
        request.addParam("userId", userId);

        for (String longitude : longitudes) {
            request.addParamArray("longitude", longitude);
        }
        for (String dimension : dimensions) {
            request.addParamArray("dimension", dimension);
        }

        for (String locateTime : locateTimes) {
            request.addParamArray("locateTime", locateTime);
        }

        // These three lists follow the same rules as the coordinate lists: one entry per element,
        // empty adds nothing, null throws.
        for (String isInGrid : isInGrids) {
            request.addParamArray("isInGrid", isInGrid);
        }

        for (String mileage : mileages) {
            request.addParamArray("mileage", mileage);
        }
        for (String shichang : shichangs) {
            request.addParamArray("shichang", shichang);
        }

        request.addParam("lastlon", lastx);
        request.addParam("lastdime", lasty);
        request.addParam("lastTime", lastTime);

        request.addParam("loginId", loginId);

        AddPublicParam.addParam(request, mContext);

        getAsyncHttpTask(request, callBack).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 
     * <br>Description: 上传轨迹</br>
     * <br>@param isGuideUrl</br>
     * <br>@param callBack</br>
     * <br>@param imsi</br>
     * <br>@param userId</br>
     * <br>@param longitudes</br>
     * <br>@param dimensions</br>
     * <br>@param locateTimes</br>
     * <br>@param isInGrids</br>
     * <br>@param mileages</br>
     * <br>@param shichangs</br>
     * <br>@param lastx</br>
     * <br>@param lasty</br>
     * <br>@param lastTime</br>
     * <br>@param loginId</br>
     */
    public void uploadData(boolean isGuideUrl, final HttpTaskCallBack callBack, String imsi,
            String userId, List<String> longitudes, List<String> dimensions,
            List<String> locateTimes, List<String> isInGrids, List<String> mileages, List<String> shichangs,
            String lastx, String lasty, String lastTime, String loginId) {
        // Both branches construct the request for URL_GPS_LOCATE_MULTI; uploadTrack adds every
        // parameter and starts the task.
        HttpRequest request = null;
        if (isGuideUrl) {

            request = new HttpRequest(ASheqUrl.URL_GPS_LOCATE_MULTI);

        } else {
            request = new HttpRequest(ASheqUrl.URL_GPS_LOCATE_MULTI);
        }
        uploadTrack(request, callBack, imsi, userId, longitudes, dimensions, locateTimes, isInGrids, mileages, shichangs, lastx, lasty, lastTime, loginId);
    }

    /**
     * 
     * <br>Description: 上传带海拔高度的轨迹</br>
     * <br>@param isGuideUrl</br>
     * <br>@param callBack</br>
     * <br>@param imsi</br>
     * <br>@param userId</br>
     * <br>@param longitudes</br>
     * <br>@param dimensions</br>
     * <br>@param height</br>
     * <br>@param locateTimes</br>
     * <br>@param isInGrids</br>
     * <br>@param mileages</br>
     * <br>@param shichangs</br>
     * <br>@param lastx</br>
     * <br>@param lasty</br>
     * <br>@param lastTime</br>
     * <br>@param loginId</br>
     */
    public void uploadDataAndAltitude(boolean isGuideUrl, final HttpTaskCallBack callBack,
            String imsi, String userId, List<String> longitudes,
            List<String> dimensions, List<String> height, List<String> locateTimes,
            List<String> isInGrids, List<String> mileages, List<String> shichangs,
            String lastx, String lasty, String lastTime, String loginId) {
        // Height entries are added first, so they come before every field that uploadTrack adds;
        // the height list follows the same null and empty rules as the other lists.
        HttpRequest request = new HttpRequest(ASheqUrl.URL_GPS_LOCATE_MULTI);
        for (String heigh : height) {
            request.addParamArray("height", heigh);
        }
        uploadTrack(request, callBack, imsi, userId, longitudes, dimensions,
                locateTimes, isInGrids, mileages, shichangs, lastx, lasty, lastTime, loginId);
    }

    /**
     * 
     * <br>Description: 上传轨迹</br>
     * <br>@param request</br>
     * <br>@param callBack</br>
     * <br>@param imsi</br>
     * <br>@param userId</br>
     * <br>@param longitudes</br>
     * <br>@param dimensions</br>
     * <br>@param locateTimes</br>
     * <br>@param isInGrids</br>
     * <br>@param mileages</br>
     * <br>@param shichangs</br>
     * <br>@param lastx</br>
     * <br>@param lasty</br>
     * <br>@param lastTime</br>
     * <br>@param loginId</br>
     */
    public void uploadTrack(final HttpRequest request,
            final HttpTaskCallBack callBack, String imsi, String userId,
            List<String> longitudes, List<String> dimensions,
            List<String> locateTimes, List<String> isInGrids, List<String> mileages, List<String> shichangs,
            String lastx, String lasty, String lastTime, String loginId) {
        // Fills a request the caller has already created, so the wrapper methods choose the URL
        // and can add extra fields such as height beforehand; the six lists are then added in a
        // fixed order.
        request.addParam("imsi", imsi);
        request.addParam("userId", userId);
        for (String longitude : longitudes) {
            request.addParamArray("longitude", longitude);

        }
        for (String dimension : dimensions) {
            request.addParamArray("dimension", dimension);
        }
        for (String locateTime : locateTimes) {
            request.addParamArray("locateTime", locateTime);
        }

        for (String isInGrid : isInGrids) {
            request.addParamArray("isInGrid", isInGrid);
        }

        for (String mileage : mileages) {
            request.addParamArray("mileage", mileage);
        }
        for (String shichang : shichangs) {
            request.addParamArray("shichang", shichang);
        }

        // Scalar fields follow the six array keys, and the public parameters come after them.
        request.addParam("lastlon", lastx);
        request.addParam("lastdime", lasty);
        request.addParam("lastTime", lastTime);
        request.addParam("loginId", loginId);

        AddPublicParam.addParam(request, mContext);

        // The task is recorded in BaseBo's list before it starts, so cancelTask can reach it.
        getAsyncHttpTask(request, callBack).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends loginId plus the public parameters to URL_UPDAT_LOGIN_TIME.
     */
    public void updateLog(final HttpTaskCallBack callBack, String loginId) {
        HttpRequest request = new HttpRequest(ASheqUrl.URL_UPDAT_LOGIN_TIME);

        request.addParam("loginId", loginId);
        AddPublicParam.addParam(request, mContext);

        getAsyncHttpTask(request, callBack).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);

    }

    public void getDefaultAltitude(final HttpTaskCallBack callBack) {
        // This request carries only the public parameters.
        HttpRequest request = new HttpRequest(ASheqUrl.URL_DEFAULT_ALTITUDE);
        AddPublicParam.addParam(request, mContext);

        getAsyncHttpTask(request, callBack).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same as updateLog(callBack, loginId), but posts to the URL the caller supplies.
     */
    public void updateLog(String logUrl, String loginId,
            final HttpTaskCallBack callBack) {
        HttpRequest request = new HttpRequest(logUrl);

        request.addParam("loginId", loginId);
        AddPublicParam.addParam(request, mContext);

        getAsyncHttpTask(request, callBack).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 
     *  <br/>Description: 登出
     *@param callBack
     *@param loginId
     */
    public void loginOut(final HttpTaskCallBack callBack, String loginId) {
        // Logout request carrying loginId and the public parameters.
        HttpRequest request = new HttpRequest(ASheqUrl.URL_LOGIN_OUT);

        request.addParam("loginId", loginId);
        AddPublicParam.addParam(request, mContext);

        getAsyncHttpTask(request, callBack).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Only the public parameters are sent; the overload below takes its URL from the caller.
     */
    public void getLogId(final HttpTaskCallBack callBack) {
        HttpRequest request = new HttpRequest(ASheqUrl.URL_LOGIN_IN);

        AddPublicParam.addParam(request, mContext);

        getAsyncHttpTask(request, callBack).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void getLogId(String url, final HttpTaskCallBack callBack) {
        HttpRequest request = new HttpRequest(url);

        AddPublicParam.addParam(request, mContext);

        getAsyncHttpTask(request, callBack).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取UamLogId
     * @param callBack
     * @param isUpLogin
     */
    public void getUamLogId(final HttpTaskCallBack callBack, boolean isUpLogin) {
        String url = ASheqUrl.URL_LOGIN_UAM_LOG;

        HttpRequest request = new HttpRequest(url);
        AddPublicParam.addParam(request, mContext);
        // Device brand and system version from PhoneInfoUtil are added after the public
        // parameters.
        request.addParam("phoneBrand", PhoneInfoUtil.getDeviceBrand());
        request.addParam("sdkVersion", PhoneInfoUtil.getSystemVersion());

        getAsyncHttpTask(request, callBack).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 退出登录时记录uamlogid
     * @param callBack
     * @param uamLogId
     * @param isUpLogin
     */
    public void loginOutUam(final HttpTaskCallBack callBack, String uamLogId, boolean isUpLogin) {
        String url = ASheqUrl.URL_LOGIN_OUT_UAM_LOG;
        HttpRequest request = new HttpRequest(url);
        // uamLogId is added before the public parameters.
        request.addParam("uamLogId", uamLogId);
        AddPublicParam.addParam(request, mContext);
        getAsyncHttpTask(request, callBack).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取网格
     * @param callBack
     * @param mOrgCode
     */
    public void getGridPolygon(final HttpTaskCallBack callBack, String mOrgCode) {
        HttpRequest request = new HttpRequest(ASheqUrl.URL_GET_ORG_ARCGIS);
        AddPublicParam.addParam(request, mContext);
        // userOrgCode is passed to addParam twice in this method: first the stored value from
        // AddPublicParam, then mOrgCode.
        request.addParam("userOrgCode",mOrgCode);
        getAsyncHttpTask(request, callBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 初始化检查
     * @param callBack
     */
    public void initCheck(final HttpTaskCallBack callBack) {
        // This request carries only the public parameters.
        HttpRequest request = new HttpRequest(ASheqUrl.URL_INIT_CHECK);
        AddPublicParam.addParam(request, mContext);
        getAsyncHttpTask(request, callBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 晋江上传轨迹
     * @param callBack
     * @param imsi
     * @param userId
     * @param longitudes
     * @param dimensions
     * @param locateTimes
     * @param isInGrids
     * @param mileages
     * @param shichangs
     * @param lastx
     * @param lasty
     * @param lastTime
     * @param loginId
     */
    public void uploadDataJinJiang(final HttpTaskCallBack callBack, String imsi,
            String userId, List<String> longitudes, List<String> dimensions,
            List<String> locateTimes, List<String> isInGrids, List<String> mileages, List<String> shichangs, String lastx, String lasty, String lastTime,
            String loginId) {
        // Same parameter order and list rules as the uploadData overload with isInGrid, mileage
        // and shichang, on the same URL.
        HttpRequest request = new HttpRequest(ASheqUrl.URL_GPS_LOCATE_MULTI);

        request.addParam("imsi", imsi);
        request.addParam("userId", userId);

        for (String longitude : longitudes) {
            request.addParamArray("longitude", longitude);
        }
        for (String dimension : dimensions) {
            request.addParamArray("dimension", dimension);
        }

        for (String locateTime : locateTimes) {
            request.addParamArray("locateTime", locateTime);
        }

        for (String isInGrid : isInGrids) {
            request.addParamArray("isInGrid", isInGrid);
        }

        for (String mileage : mileages) {
            request.addParamArray("mileage", mileage);
        }

        for (String shichang : shichangs) {
            request.addParamArray("shichang", shichang);
        }

        request.addParam("lastlon", lastx);
        request.addParam("lastdime", lasty);
        request.addParam("lastTime", lastTime);

        request.addParam("loginId", loginId);

        AddPublicParam.addParam(request, mContext);

        getAsyncHttpTask(request, callBack).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void uploadDataJinJiang(final HttpTaskCallBack callBack, String imsi,
            String userId, List<String> longitudes, List<String> dimensions,
            List<String> locateTimes, String lastx, String lasty, String lastTime,
            String loginId) {
        // Same as the three-list uploadData overload, sent to the same URL.
        HttpRequest request = new HttpRequest(ASheqUrl.URL_GPS_LOCATE_MULTI);

        request.addParam("imsi", imsi);
        request.addParam("userId", userId);

        for (String longitude : longitudes) {
            request.addParamArray("longitude", longitude);
        }
        for (String dimension : dimensions) {
            request.addParamArray("dimension", dimension);
        }

        for (String locateTime : locateTimes) {
            request.addParamArray("locateTime", locateTime);
        }

        request.addParam("lastlon", lastx);
        request.addParam("lastdime", lasty);
        request.addParam("lastTime", lastTime);

        request.addParam("loginId", loginId);

        AddPublicParam.addParam(request, mContext);

        getAsyncHttpTask(request, callBack).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
