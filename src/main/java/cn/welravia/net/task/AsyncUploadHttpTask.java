package cn.welravia.net.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.net.exception.HttpException;
import cn.welravia.net.request.HttpRequest;

/**
 * 异步上传文件（multipart），上传期间显示加载框，结果在主线程回调
 */
public class AsyncUploadHttpTask extends AsyncTask<Void, Void, String> {

    private Context mContext;
    private HttpRequest request;
    private HttpTaskCallBack callBack;
    private HttpException exception;

    public AsyncUploadHttpTask(Context context, HttpRequest request, HttpTaskCallBack callBack) {
        this.mContext = context;
        this.request = request;
        this.callBack = callBack;
    }

    @Override
    protected void onPreExecute() {
        LoadDialog.showLoadingDialog(mContext, "正在上传，请稍候...");
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String result = request.exePostFiles();
            // 非 200 时 exePostFiles 返回 null
            if (result == null) {
                exception = new HttpException(HttpException.EXCEPTION, "upload failed");
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            exception = AsyncHttpTask.toHttpException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        LoadDialog.dismiss();
        if (callBack == null) {
            return;
        }
        if (exception != null) {
            callBack.onFail(exception);
        } else {
            callBack.onResult(result);
        }
    }

    @Override
    protected void onCancelled() {
        LoadDialog.dismiss();
        request.cancle();
    }
}
