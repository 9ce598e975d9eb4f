/*
 * Upload variant of AsyncHttpTask. It shows a loading dialog before starting, posts files through
 * exePostFiles in the background, and dismisses the dialog before handing the outcome to the
 * parent's callback logic.
 */
package cn.welravia.net.task;

import android.content.Context;

import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.net.exception.HttpException;
import cn.welravia.net.request.HttpRequest;

/**
 * 异步上传文件（multipart），上传期间显示加载框，结果在主线程回调
 */
public class AsyncUploadHttpTask extends AsyncHttpTask {

    private Context mContext;

    public AsyncUploadHttpTask(Context context, HttpRequest request, HttpTaskCallBack callBack) {
        super(request, callBack);
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground, so mContext has to be able to show a
        // dialog.
        LoadDialog.showLoadingDialog(mContext, "正在上传，请稍候...");
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            String result = request.exePostFiles();
            // 非 200 时 exePostFiles 返回 null
            if (result == null) {
                // Turns a null result into a failure, so the callback gets onFail rather than
                // onResult(null).
                exception = new HttpException(HttpException.EXCEPTION, "upload failed");
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            exception = toHttpException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Dismissed before super, so the dialog is gone by the time the callback runs.
        LoadDialog.dismiss();
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        // Needed because onPostExecute, where the dialog is normally closed, doesn't run after a
        // cancel.
        LoadDialog.dismiss();
        super.onCancelled();
    }
}
