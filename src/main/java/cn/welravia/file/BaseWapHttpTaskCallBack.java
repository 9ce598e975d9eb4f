/*
 * Wraps HttpTaskCallBack so that subclasses only implement onSuccess, with parse errors and HTTP
 * failures shown as alert dialogs on the stored context.
 */
package cn.welravia.file;

import android.content.Context;

import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.net.WapperHttpStatus;
import cn.welravia.net.exception.HttpException;
import cn.welravia.net.task.HttpTaskCallBack;

/**
 * 自定义httptaskcallback，防止上下文空指针以及对异常做统一处理
 */
public abstract class BaseWapHttpTaskCallBack implements HttpTaskCallBack {
    private Context mContext;

    public BaseWapHttpTaskCallBack(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onResult(String result) {
        // Results are dropped when the context is null; any exception from onSuccess becomes a
        // parse-error dialog.
        if (mContext != null) {
            try {
                onSuccess(result);
            } catch (Exception e) {
                e.printStackTrace();
                AlertDialogUtils.showAlertDialog(mContext, "数据解析异常！");
            }
        }


    }

    protected abstract void onSuccess(String result);

    @Override
    public void onFail(HttpException e) {
        // WapperHttpStatus turns the exception into a message, which is shown in a dialog.
        String errMsg = WapperHttpStatus.paraseHttpException(e, mContext);
        AlertDialogUtils.showAlertDialog(mContext, errMsg);
    }

}
