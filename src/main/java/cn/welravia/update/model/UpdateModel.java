/*
 * Asks the server whether a newer version of this package exists and turns the answer into one of
 * three UpdateTypes. The callback may instead get an error message. The request goes through
 * BaseVolleyBo.sendRequestNoHint. The response is parsed with Gson into VersionCheckResp, and each
 * outcome reaches the caller through exactly one callback method.
 */
package cn.welravia.update.model;

import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.utils.ExceptionUtil;
import cn.welravia.net.bo.BaseVolleyBo;
import cn.welravia.net.volley.RequestParamsMap;
import cn.welravia.update.bean.UpdateType;
import cn.welravia.update.bean.VersionCheckResp;

import com.android.volley.manager.RequestManager;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;

import java.util.Map;

/**
 * 检查新版本：POST appId、versionCode 到 URL_REQUEST_CHECK_VERSION，结果在主线程回调
 */
public class UpdateModel {

    public interface UpdateModelCallback {
        void onSucceed(UpdateType type, VersionCheckResp resp);

        void onError(String msg);
    }

    /**
     * Sends the package name and the installed versionCode; both values are read from the running
     * app at call time.
     */
    public void getVersion(final UpdateModelCallback callback) {
        RequestParamsMap map = new RequestParamsMap();
        map.put("appId", AppUtils.getAppPackageName());
        map.put("versionCode", String.valueOf(AppUtils.getAppVersionCode()));
        new BaseVolleyBo(Utils.getApp()).sendRequestNoHint(ASheqUrl.URL_REQUEST_CHECK_VERSION, map,
                new RequestManager.RequestListener() {
                    @Override
                    public void onRequest() {
                    }

                    @Override
                    public void onSuccess(String response, Map<String, String> headers, String url, int actionId) {
                        VersionCheckResp resp;
                        try {
                            // Any Gson failure, for example text that is not JSON, ends in the
                            // same parse-error message as a null result.
                            resp = new Gson().fromJson(response, VersionCheckResp.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError("版本信息解析异常");
                            return;
                        }
                        // Gson returns null rather than throwing for an empty body.
                        if (resp == null) {
                            callback.onError("版本信息解析异常");
                        } else if (!"0".equals(resp.getStatus())) {
                            // The server's desc is passed on as the message, even when it is null.
                            callback.onError(resp.getDesc());
                        } else if (resp.getAppInfo() == null
                                || resp.getAppInfo().getVersionCode() <= AppUtils.getAppVersionCode()) {
                            // For example, with 102 installed, a server versionCode of 102 or
                            // less, or no appInfo at all, gives LOGIN.
                            callback.onSucceed(UpdateType.LOGIN, resp);
                        } else if ("1".equals(resp.getAppInfo().getForceUpdate())) {
                            // With 102 installed, a server versionCode of 103 gives FORCED_UPDATE
                            // when forceUpdate is "1". Any other forceUpdate value, including
                            // null, gives UPDATE.
                            callback.onSucceed(UpdateType.FORCED_UPDATE, resp);
                        } else {
                            callback.onSucceed(UpdateType.UPDATE, resp);
                        }
                    }

                    @Override
                    public void onError(String errorMsg, String url, int actionId) {
                        // Network errors are turned into a message by ExceptionUtil before
                        // reaching the caller.
                        callback.onError(ExceptionUtil.parasException(errorMsg));
                    }
                });
    }
}
