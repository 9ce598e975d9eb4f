/*
 * Turns an ID card scan into a JSON result string for an OnScanResultListener. startScan stores
 * the listener and an optional upload URL, asks for camera and write permissions, and opens the
 * OCR scanner once they are granted. The scan's result Intent is then handed to onBridgeData,
 * which parses the OCRResult JSON into an IdCard. If there is no URL, onBridgeData reports the
 * card fields right away. Otherwise it first uploads the head image and reports after the request
 * finishes. Every outcome goes through onCallBack, so startScan must run before onBridgeData.
 */
package cn.welravia.idcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import cn.welravia.common_config.ExtraConstant;
import cn.welravia.common_config.utils.BitmapUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.net.bo.BaseVolleyBo;
import cn.welravia.net.volley.RequestParamsArray;
import cn.welravia.net.volley.RequestParamsUtil;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.router_export.orc.OnScanResultListener;
import cn.welravia.router_export.orc.bean.IdCard;

import com.android.volley.manager.RequestManager;
import com.google.gson.JsonObject;
import com.msd.ocr.idcard.LibraryInitOCR;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

/**
 * 身份证读取类
 */
public class ReadIdCardActivity {

    /**
     * Host activity used for the permission request, the OCR launch, the image file path and the
     * network requests.
     */
    private Activity mContext;
    /**
     * Set by startScan; both the success and the failure payloads are delivered through it.
     */
    private OnScanResultListener onCallBack;
    /**
     * Holds "" when no upload is wanted, otherwise the URL the head image is posted to.
     */
    private String serverUrl;
    /**
     * Created on the first upload and reused for later ones.
     */
    private BaseVolleyBo baseVolleyBo;

    public ReadIdCardActivity(Activity context) {
        this.mContext = context;
    }

    /**
     * 拍照
     */
    public void startScan(OnScanResultListener result, String requestUrl) {
        onCallBack = result;

        // A null or empty URL becomes "", so the emptiness check in onBridgeData takes the
        // no-upload path.
        if (StringUtil.isEmptyOrNull(requestUrl)) {
            serverUrl = "";
        } else {
            serverUrl = requestUrl;
        }

        // Only onGranted is overridden here, so the scan opens only after both camera and write
        // permissions are granted.
        PermissionManagerUtil.requestCameraAndWrite(mContext, new LoopPermissionCallback() {
            @Override
            public void onGranted() {
                openScanIDcard();

            }
        });
    }

    //打开身份证扫描
    private void openScanIDcard() {
        LibraryInitOCR.initOCR(mContext);
        Bundle bundle = new Bundle();
        // The keys saveImage, requestCode and type are read by the OCR library; these values match
        // the bundle built in ReadIdCardManager.
        bundle.putBoolean("saveImage", true);
        bundle.putInt("requestCode", ExtraConstant.ACTION_READ_ID_CARD);
        bundle.putInt("type", 0);
        LibraryInitOCR.startScan(mContext, bundle);
    }

    /***
     * 获取身份证信息
     */
    public void onBridgeData(final Intent data) {
        // A null Intent is reported straight away as status "1".
        if (data == null) {
            setFailInfo();
        } else {
             String trainStr = data.getStringExtra("OCRResult");
            try {

                // A missing OCRResult extra or malformed JSON throws here, and the catch reports
                // status "1".
                JSONObject backinfo = new JSONObject(trainStr);

                final IdCard ymIdCard = new IdCard();
                // opt returns null for an absent key, which leaves that field null; a non-string
                // value makes the cast throw and ends in the fail path.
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

                // With no server URL the OCR fields go back at once with an empty result; with
                // one, the callback waits for the upload to finish.
                if (StringUtil.isEmptyOrNull(serverUrl)) {
                    String jsonStr = setSuccessInfo(ymIdCard, "").toString();
                    onCallBack.onScanResult(jsonStr);
                } else {
                    onUploadPhoto(ymIdCard, path, serverUrl);
                }

            } catch (Exception e) {
                setFailInfo();
            }

        }

    }

    /**
     * 上传照片到服务器
     */
    private void onUploadPhoto(final IdCard ymIdCard, String path, String requestUrl) {
        if (baseVolleyBo == null) {
            baseVolleyBo = new BaseVolleyBo(mContext);
        }
        // The target directory is <external storage root>/<package name>/, the same path that
        // ReadIdCardService.getPath builds.
        String fileDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + mContext.getPackageName() + "/";

        // The name is the current time in milliseconds plus a random 0-999 suffix. For example,
        // Math.random() returning 0.4276 gives "<millis>_427.png".
        String fileName = Calendar.getInstance().getTimeInMillis() + "_"
                + (int) (Math.random() * 1000) + ".png";

        // The image at headPath is decoded, recompressed, written to the new file, and put under
        // the key files next to the common request params.
        Bitmap bitmap = BitmapUtil.imagepathToBitmap(path);

        byte[] bitmapn = BitmapUtil.compressWithJPEG(bitmap);


        File bitmapFile = BitmapUtil.writeFile(bitmapn, fileDir, fileName);

        RequestParamsArray params = RequestParamsUtil
                .getArrayRequestParamsWithPubParams(mContext);
        params.put("files", bitmapFile);

        baseVolleyBo.sendRequestForDefault(requestUrl,
                params, new RequestManager.RequestListener() {
                    @Override
                    public void onError(String errorMsg, String url, int actionId) {
                        // An upload error drops the OCR fields and reports only status "1".
                        setFailInfo();
                    }

                    @Override
                    public void onRequest() {

                    }

                    @Override
                    public void onSuccess(String response,
                                          Map<String, String> headers, String url, int actionId) {
                        // The raw server response string is embedded as the result property.
                        String jsonStr = setSuccessInfo(ymIdCard, response).toString();
                        onCallBack.onScanResult(jsonStr);

                    }
                });

    }

    /**
     * Status "0" marks success; the IdCard fields map to name, gender, nation, birthday, residence
     * and identityCard, plus result.
     */
    private JsonObject setSuccessInfo(IdCard ymIdCard, String result) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("status", "0");
        jsonObject.addProperty("name", ymIdCard.Name);
        jsonObject.addProperty("gender", ymIdCard.Sex);
        jsonObject.addProperty("nation", ymIdCard.Folk);
        jsonObject.addProperty("birthday", ymIdCard.Birt);
        jsonObject.addProperty("residence", ymIdCard.Addr);
        jsonObject.addProperty("identityCard", ymIdCard.Num);
        jsonObject.addProperty("result", result);

        return jsonObject;
    }

    /**
     * The failure payload is just {"status":"1"}, with no card fields.
     */
    private void setFailInfo() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("status", "1");
        onCallBack.onScanResult(jsonObject.toString());
    }
}
