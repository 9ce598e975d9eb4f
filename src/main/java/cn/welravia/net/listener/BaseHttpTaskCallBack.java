/*
 * Turns a raw JSON task result into UI behaviour. onResult does nothing if the context's activity
 * is finishing, and otherwise parses the body as a BaseResponse. Status "1" shows an error dialog.
 * Status "2" records a token timeout and shows a dialog that goes to the launcher. Any other
 * status hands the raw string to the subclass's onSuccess. onFail logs the code and shows the
 * message built by WapperHttpStatus.
 */
package cn.welravia.net.listener;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.net.WapperHttpStatus;
import cn.welravia.net.exception.HttpException;
import cn.welravia.net.response.BaseResponse;
import cn.welravia.net.task.HttpTaskCallBack;
import cn.welravia.net.utils.RecordUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public abstract class BaseHttpTaskCallBack implements HttpTaskCallBack{


    private boolean isFinish = false;
    private Context mContext;


    public BaseHttpTaskCallBack(Context context) {
        this.mContext = context;
    }

    @Override
    public void onResult(String taskResult) {

        try {
            // The cast throws for a context that is not an Activity, and for a null one. The catch
            // then treats the context as not finishing, so non-Activity contexts still go ahead.
            isFinish = ((Activity) mContext).isFinishing();
        } catch (Exception ex) {
            isFinish = false;
        }
        // A null context reaches this check with isFinish false, and is stopped here.
        if (mContext != null && !isFinish) {
            Type type;

            try {
                type = new TypeToken<BaseResponse>() {}.getType();
                // An empty body parses to null, and a missing status gives a null; either makes
                // the equals call below throw, and the catch shows the parse-error dialog.
                BaseResponse respResult = new Gson().fromJson(taskResult, type);
                // 1: 请求出错
                if (respResult.getStatus().equals(
                        String.valueOf(1))) {

                    AlertDialogUtils.showAlertDialog(mContext,
                            "数据交互失败,原因:" + respResult.getDesc());
                // 2: 登录令牌超时
                } else if (respResult.getStatus().equals(
                        String.valueOf(2))) {

                    RecordUtils.setTokenTimeout(String.valueOf(2));
                    AlertDialogUtils.showAlertDialog(mContext, "提示", "登录超时,请退出重新登录",
                            new AlertDialogListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    ActivityUtils.startLauncherActivity();

                                }
                            });
                } else {
                    // Statuses other than "1" and "2", such as "0", get the unparsed string.
                    onSuccess(taskResult);
                }

            } catch (Exception e) {
                // This catch also receives exceptions thrown by the subclass's onSuccess, which
                // then show as a parse error.
                e.printStackTrace();
                AlertDialogUtils.showAlertDialog(mContext, "数据解析异常！");
            }
        }
    }

    @Override
    public void onFail(HttpException httpException) {
        XLogUtils.print("XDebugLog", "code:" + httpException.getCode());
        String msg = WapperHttpStatus.paraseHttpException(httpException,
                mContext);
        AlertDialogUtils.showAlertDialog(mContext, msg);
    }

    protected abstract void onSuccess(String taskResult);
}
