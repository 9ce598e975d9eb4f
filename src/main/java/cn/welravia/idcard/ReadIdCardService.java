/*
 * Exposes ID card scanning as an IOrcService that the ARouter route annotation registers under the
 * given path. Starting a scan is handed to a new ReadIdCardManager. A result Intent can be
 * consumed in two ways. One turns it into an IdCard for a ScanIDcardCallback through
 * ReadIdCardUtils. The other builds the same status JSON as ReadIdCardActivity, optionally after
 * uploading the head image, and passes the string to an OnScanResultListener. The class keeps no
 * fields; each call works only from its arguments.
 */
package cn.welravia.idcard;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import cn.welravia.common_config.utils.BitmapUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.net.bo.BaseVolleyBo;
import cn.welravia.net.volley.RequestParamsArray;
import cn.welravia.net.volley.RequestParamsUtil;
import cn.welravia.router_export.orc.IOrcService;
import cn.welravia.router_export.orc.OnScanResultListener;
import cn.welravia.router_export.orc.ScanIDcardCallback;
import cn.welravia.router_export.orc.bean.IdCard;

import com.android.volley.manager.RequestManager;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

@Route(path = "/ReadIdCardService/cn.welravia.idcard.ReadIdCardService")
public class ReadIdCardService implements IOrcService {


    /**
     * Nothing to set up, since no method here reads shared state.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void openScanIDcard(Activity mActivity) {
        // A new manager is created for each scan request.
        new ReadIdCardManager(mActivity).openScanIDcard();
    }


    @Override
    public void onBridgeData(Intent data, ScanIDcardCallback scanIDcardCallback) {
        // Delegated in full, so a null Intent or a parse error reaches the callback's onScanFail
        // with a message.
        ReadIdCardUtils.onBridgeData(data, scanIDcardCallback);
    }

    @Override
    public void onBridgeData(Intent data, Context context, String serverUrl, OnScanResultListener listener) {
        // In this variant, a null Intent or an exception while parsing leads to no listener call
        // at all, unlike ReadIdCardActivity, which reports status "1".
        if (data == null) {
        } else {
            String trainStr = data.getStringExtra("OCRResult");

            try {

                JSONObject backinfo = new JSONObject(trainStr);

                final IdCard ymIdCard = new IdCard();
                ymIdCard.Name = (String) backinfo.opt("name");
                //性别
                ymIdCard.Sex = (String) backinfo.opt("sex");
                //民族
                ymIdCard.Folk = (String) backinfo.opt("folk");
                //生日年月
                ymIdCard.Birt = (String) backinfo.opt("birt");
                //地址
                ymIdCard.Addr = (String) backinfo.opt("addr");
                //号码
                ymIdCard.Num = (String) backinfo.opt("num");
                //保存头像图片路径
                String path = (String) backinfo.opt("headPath");

                // An empty or null serverUrl returns the OCR fields immediately. The listener may
                // be null and is checked before every call.
                if (StringUtil.isEmptyOrNull(serverUrl)) {
                    String jsonStr = ReadIdCardUtils.setSuccessInfoOrc(ymIdCard, "").toString();
                    if (listener != null) {
                        listener.onScanResult(jsonStr);
                    }
                } else {
                    onUploadPhotoOrc(context, ymIdCard, serverUrl, path, listener);
                }

            } catch (Exception e) {

            }

        }

    }

    /**
     * Follows the same upload steps as ReadIdCardActivity.onUploadPhoto, but creates a new
     * BaseVolleyBo per call and shows a loading dialog around the request.
     */
    private void onUploadPhotoOrc(Context context, final IdCard ymIdCard, String requestUrl, String path, final OnScanResultListener onScanResultListener) {
        BaseVolleyBo baseVolleyBo = new BaseVolleyBo(context);
        String fileDir = getPath(context);

        // The file name is the millisecond time plus a random 0-999 suffix; for example, 0.081
        // gives "<millis>_81.png".
        String fileName = Calendar.getInstance().getTimeInMillis() + "_"
                + (int) (Math.random() * 1000) + ".png";

        Bitmap bitmap = BitmapUtil.imagepathToBitmap(path);

        byte[] bitmapn = BitmapUtil.compressWithJPEG(bitmap);


        File bitmapFile = BitmapUtil.writeFile(bitmapn, fileDir, fileName);

        RequestParamsArray params = RequestParamsUtil
                .getArrayRequestParamsWithPubParams(context);
        params.put("files", bitmapFile);

        // Shown before the request is sent and dismissed in both onError and onSuccess, so any
        // finished request closes it.
        LoadDialog.showLoadingDialog(context);

        baseVolleyBo.sendRequestForDefault(requestUrl,
                params, new RequestManager.RequestListener() {
                    @Override
                    public void onError(String errorMsg, String url, int actionId) {
                        LoadDialog.dismiss();
                        // An upload error still reports status "0" with the OCR fields. The result
                        // is "", the same value as when no upload was made.
                        String jsonStr = ReadIdCardUtils.setSuccessInfoOrc(ymIdCard, "").toString();
                        if (onScanResultListener != null) {
                            onScanResultListener.onScanResult(jsonStr);
                        }
                    }

                    @Override
                    public void onRequest() {

                    }

                    @Override
                    public void onSuccess(String response,
                                          Map<String, String> headers, String url, int actionId) {
                        LoadDialog.dismiss();
                        // On success, the server's response string becomes the result property.
                        String jsonStr = ReadIdCardUtils.setSuccessInfoOrc(ymIdCard, response).toString();
                        if (onScanResultListener != null) {
                            onScanResultListener.onScanResult(jsonStr);
                        }

                    }
                });
    }

    /**
     * 获取目录
     */
    public static String getPath(Context context) {
        // Builds <external storage root>/<package name>/ with a trailing slash, so a file name can
        // be appended directly.
        String fileDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + context.getPackageName() + "/";
        return fileDir;
    }
}
