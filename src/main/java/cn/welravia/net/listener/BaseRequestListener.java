/*
 * Volley RequestManager listener that shows a loading dialog and routes JSON results. onRequest
 * shows the dialog when showTip is set. onSuccess first closes the dialog, logs the body and
 * parses it as a BaseResponse. It then sends status "1" to a failure dialog, status "2" to the
 * login-timeout dialog, and anything else to the abstract onSuccess(String). onError logs the
 * error, closes the dialog and, with showTip, shows the error.
 */
package cn.welravia.net.listener;

import android.content.Context;
import android.content.DialogInterface;

import cn.welravia.common_config.utils.ExceptionUtil;
import cn.welravia.common_config.xlog.XLogLevel;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.net.response.BaseResponse;
import cn.welravia.net.utils.RecordUtils;

import com.android.volley.manager.RequestManager;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public abstract class BaseRequestListener implements RequestManager.RequestListener {
    protected abstract void onSuccess(String taskResult);

    private Context mContext;
    /**
     * Default loading text; the two constructors that take keyWord replace it.
     */
    private String keyWord = "努力加载中，请稍候...";

    private boolean showTip = true;
    // 使用对话框有关的方法(show/dismiss)
    private boolean autoClose = true;

    public BaseRequestListener(Context mContext) {
        this.mContext = mContext;
    }

    public BaseRequestListener(Context mContext, String keyWord) {
        this.mContext = mContext;
        this.keyWord = keyWord;
    }

    public BaseRequestListener(Context mContext, boolean showTip) {
        this.mContext = mContext;
        this.showTip = showTip;
    }

    public BaseRequestListener(Context mContext, boolean showTip, String keyWord) {
        this.mContext = mContext;
        this.showTip = showTip;
        this.keyWord = keyWord;
    }

    @Override
    public void onSuccess(String taskResult, Map<String, String> headers,
                          String url, int requestId) {
        // The dialog is closed before parsing, so it goes away whatever the outcome. The autoClose
        // and showTip condition matches onRequest, which opens the dialog only when showTip is
        // set.
        requestComplete();

        XLogUtils.print("XVolleyInterceptorLog",taskResult);

        Type type;
        try {
            type = new TypeToken<BaseResponse>() {}.getType();
            BaseResponse respResult = new Gson().fromJson(taskResult, type);
            // 1: 请求出错
            if (String.valueOf(1).equals(
                    respResult.getStatus())) {
                XLogUtils.print("XVolleyInterceptorLog","HttpStatus.STAUTS_ERROR : " + url);
                // The failure dialog appears even when showTip is false.
                requestFail(parseDesc(respResult.getDesc()));
                if (!autoClose) {
                    // With autoClose off, onError runs with empty arguments and then only logs.
                    onError("", "", 0);
                }
            // 2: 登录令牌超时
            } else if (String.valueOf(2).equals(
                    respResult.getStatus())) {
                RecordUtils.setTokenTimeout(String.valueOf(2));
                requestOvertime();
            } else {
                onSuccess(taskResult);
            }

        } catch (Exception e) {
            // Exceptions from the subclass's onSuccess also land here and appear as a parse error.
            requestException();
            if (!autoClose) {
                onError("", "", 0);
            }
        }
    }

    private String parseDesc(final String desc) {
        // Only this exact server text is replaced with "连接超时". Any other text, including null or
        // empty, comes back unchanged.
        if (!StringUtils.isEmpty(desc) && desc.equals("获取不到认证令牌")) {
            return "连接超时";
        }
        return desc;
    }

    @Override
    public void onRequest() {
        if (showTip) {
            LoadDialog.showLoadingDialog(mContext, keyWord);
        }
    }

    @Override
    public void onError(String errorMsg, String url, int requestId) {
        String error = ExceptionUtil.parasException(errorMsg);
        XLogUtils.print("XVolleyInterceptorLog",XLogLevel.LEVEL_ERROR, error);
        XLogUtils.print("XVolleyInterceptorLog",XLogLevel.LEVEL_ERROR, "onError " + url);
        // The dialog is closed even if showTip was false. The error text is shown only when
        // showTip is set.
        if (autoClose) {
            LoadDialog.dismiss();
            if (showTip) {
                AlertDialogUtils.showAlertDialog(mContext, error);
            }

        }
    }

    private void requestException() {
        if (autoClose) {
            AlertDialogUtils.showAlertDialog(mContext, "数据解析异常！");
        }
    }

    private void requestComplete() {
        if (autoClose && showTip) {
            LoadDialog.dismiss();
        }
    }

    /**
     * This dialog ignores both autoClose and showTip.
     */
    private void requestFail(String error) {
        AlertDialogUtils.showAlertDialog(mContext, "客户端请求失败,原因:" + error);
    }

    /**
     * Tapping the dialog's button starts the app's launcher activity.
     */
    private void requestOvertime() {
        AlertDialogUtils.showAlertDialog(mContext, "提示", "登录超时,请退出重新登录",
                new AlertDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityUtils.startLauncherActivity();

                    }
                });
    }
}
