/*
 * Handles the "toScanCard" JS bridge call by reading ID card data and optionally uploading a head
 * photo to a server. The handler stores the page callback and the optional serverUrl in fields. It
 * then either starts a scanner service through the router or opens an OCR scan, depending on
 * GlobalParams.IS_IDCARD_ORC. Results come back later through onBridgeData (for the UCrop crop
 * result) or onBridgeDataOrc (for the OCR intent), which the host must call. Both read those
 * fields. The page gets JSON with status "0" and the card fields on success, or {"status":"1"} on
 * failure.
 */
package cn.welravia.browser.pool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.welravia.browser.R;
import cn.welravia.browser.bean.IdCardReadResult;
import cn.welravia.browser.bean.ParamIdCardRead;
import cn.welravia.common_business.data.db.dao.PersonlInfoDao;
import cn.welravia.common_config.GlobalParams;
import cn.welravia.common_config.activitycall.ActivityResultCallback;
import cn.welravia.common_config.utils.BitmapUtil;
import cn.welravia.common_config.utils.PathUtils;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.net.bo.BaseVolleyBo;
import cn.welravia.net.volley.RequestParamsArray;
import cn.welravia.net.volley.RequestParamsUtil;
import cn.welravia.router_export.ModuleNaviManager;
import cn.welravia.router_export.orc.bean.IdCard;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.android.volley.manager.RequestManager;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.UriUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONObject;

public class ToScanCard implements IBridgeHanlder {

    /**
     * Callback of the most recent toScanCard call. Later results and failures are sent here, so a
     * new call made before an earlier one finishes makes the earlier result go to the newer
     * callback.
     */
    private CallBackFunction mCallBackFunction;
    /**
     * Created lazily on the first upload and reused by both upload paths.
     */
    private BaseVolleyBo baseVolleyBo;
    /**
     * Scanner result kept between the scanner callback and onBridgeData, because the crop result
     * intent carries only the image, not the card fields.
     */
    private IdCardReadResult mResultData;
    /**
     * serverUrl from the latest call, or null when absent, empty or unparsable; onBridgeData and
     * onBridgeDataOrc upload only when it is set.
     */
    private String mServerUrl;
    /**
     * Activity used later for toasts and uploads in callbacks that have no activity parameter of
     * their own.
     */
    private FragmentActivity mActivity;

    @Override
    public void registerHandler(BridgeWebView webView, final Fragment fragment, final DispatchCallBack dispatchCallBack, final JSBridgeManager jsBridgeManager) {
        webView.registerHandler("toScanCard", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // Stored before anything else so setFailInfo and the asynchronous result paths can
                // reach the page even if parsing below fails.
                mCallBackFunction = function;

                if (dispatchCallBack != null) {
                    dispatchCallBack.dispatchComplete("toScanCard",
                            function,
                            data,
                            jsBridgeManager);
                }

               /*
               serverUrl：服务器地址+接口，若不需要头像上传的功能,可不传该参数。
               */
                String serverUrl = null;
                try {
                    // A malformed payload is caught and logged, leaving serverUrl null, so the
                    // scan still runs but without photo upload; for example data "{}" gives
                    // serverUrl null.
                    ParamIdCardRead paramIdCardRead = new Gson().fromJson(data, ParamIdCardRead.class);
                    if (paramIdCardRead != null && !StringUtil.isEmpty(paramIdCardRead.serverUrl)) {
                        serverUrl = paramIdCardRead.serverUrl;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Overwritten on every call, so a URL from an earlier call is never reused for
                // this one.
                mServerUrl = serverUrl;
                FragmentActivity activity = fragment.getActivity();
                mActivity = activity;


                // The OCR branch passes no callback along; its result only reaches the page when
                // the host forwards the OCR intent to onBridgeDataOrc.
                if (!GlobalParams.IS_IDCARD_ORC) {
                    useScannerIdCardLib(activity, serverUrl, function);
                } else {
                    ModuleNaviManager.getInstance().getOrcService("/ReadIdCardService/cn.welravia.idcard.ReadIdCardService").openScanIDcard(activity);
                }

            }
        });
    }

    /**
     * 调用扫描身份证服务
     */
    private void useScannerIdCardLib(final FragmentActivity activity, final String serverUrl, final CallBackFunction function) {
        // Starts the scanner with no extra input; a successful result intent carries the card JSON
        // under "result" and the head photo file under "path".
        ModuleNaviManager.getInstance().getService("/ScannerIdCardService/cn.welravia.router_export.ScannerIdCardService")
                .startForResult(activity, null, new ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        // Any other result code, such as a cancel, is ignored, so the page gets no
                        // reply in that case.
                        if (Activity.RESULT_OK == resultCode) {
                            String resultIntent = data.getStringExtra("result");
                            String path = data.getStringExtra("path");
                            final IdCardReadResult idCardReadResult = GsonUtils.fromJson(resultIntent, IdCardReadResult.class);
                            mResultData = idCardReadResult;
                            // Without both a server URL and a photo path there is nothing to
                            // upload, so the page is answered at once with the card fields and no
                            // "result" key.
                            if (StringUtil.isEmpty(serverUrl) || StringUtil.isEmpty(path)) {
                                setSuccessInfo(idCardReadResult, null, function);
                            } else {
                                AlertDialogListener positiveClickListener = new AlertDialogListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // Accepting crops the photo; the crop result returns
                                        // through onBridgeData, which continues with mResultData.
                                        Uri uriForFile = UriUtils.file2Uri(new File(path));
                                        cropRawPhoto(uriForFile, activity);
                                    }
                                };
                                AlertDialogListener negativeClickListener = new AlertDialogListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // Declining answers with the card data only, skipping crop
                                        // and upload.
                                        setSuccessInfo(idCardReadResult, null, function);
                                    }
                                };
                                AlertDialogUtils.showAlertDialog(activity, "是否采集头像？", positiveClickListener, negativeClickListener);
                            }
                        }
                    }

                    @Override
                    public void onError(String errMsg) {
                        // Reports status "1" through the stored callback, which is the same object
                        // as function for the current call.
                        setFailInfo();
                    }
                });
    }

    /**
     * Builds the success JSON from the scanner result and sends it through the given callback.
     * "result" is added only when disPostionRes is non-empty; an upload response "ok" gives
     * {"status":"0",...,"result":"ok"}, while null or "" omits the key.
     */
    public void setSuccessInfo(IdCardReadResult idCardReadResult, String disPostionRes, CallBackFunction function) {
        JsonObject jObject = new JsonObject();
        jObject.addProperty("status", "0");
        jObject.addProperty("name", idCardReadResult.getName());
        jObject.addProperty("gender", idCardReadResult.getSex());
        jObject.addProperty("nation", idCardReadResult.getNation());
        jObject.addProperty("birthday", idCardReadResult.getBirth());
        jObject.addProperty("residence", idCardReadResult.getAddress());
        jObject.addProperty("identityCard", idCardReadResult.getCardNumber());
        if (!StringUtil.isEmpty(disPostionRes)) {
            jObject.addProperty("result", disPostionRes);
        }
        function.onCallBack(jObject.toString());
    }

    /**
     * Maps IdCard fields to the same keys as setSuccessInfo but always adds "result", even when it
     * is ""; the JSON is returned to the caller instead of being sent.
     */
    private JsonObject setSuccessInfoOrc(IdCard idCard, String disPostionRes) {
        JsonObject jObject = new JsonObject();
        jObject.addProperty("status", "0");
        jObject.addProperty("name", idCard.Name);
        jObject.addProperty("gender", idCard.Sex);
        jObject.addProperty("nation", idCard.Folk);
        jObject.addProperty("birthday", idCard.Birt);
        jObject.addProperty("residence", idCard.Addr);
        jObject.addProperty("identityCard", idCard.Num);
        jObject.addProperty("result", disPostionRes);
        return jObject;
    }

    /**
     * Sends {"status":"1"} only when a callback has been stored; before any toScanCard call it
     * does nothing.
     */
    public void setFailInfo() {
        if (mCallBackFunction != null) {
            JsonObject jObject = new JsonObject();
            jObject.addProperty("status", "1");
            mCallBackFunction.onCallBack(jObject.toString());
        }
    }


    /**
     * 裁剪并保存图像
     */
    public void cropRawPhoto(Uri imageUri, FragmentActivity context) {

        // Opens UCrop with a square 1:1 frame and JPEG output at quality 100, writing to a new
        // file named by millisecond time under the PathUtils directory. UCrop is started on the
        // activity, so its result arrives in that activity's result handler, which must pass it to
        // onBridgeData.
        UCrop.Options options = new UCrop.Options();
        //修改标题栏颜色
        options.setToolbarColor(context.getResources().getColor(R.color.main_color));
        //修改状态栏颜色
        options.setStatusBarColor(context.getResources().getColor(R.color.main_color));
        //显示底部工具
        options.setHideBottomControls(false);
        //设置图片压缩格式
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        //设置压缩质量
        options.setCompressionQuality(100);
        //设置是否能调整裁剪框
        options.setFreeStyleCropEnabled(true);
        options.setCompressionQuality(100);
        options.setCircleDimmedLayer(true);
        //显示裁剪网格
        options.setShowCropGrid(true);

        //设置源uri及目标uri

        String path = PathUtils.getPath(context);
        // The target directory must exist before UCrop writes the cropped file into it.
        FileUtils.createOrExistsDir(path);
        File file = new File(path, System.currentTimeMillis() + ".jpg");
        Uri uri = Uri.fromFile(file);
        UCrop.of(imageUri, uri)
                //长宽比
                .withAspectRatio(1, 1)
                .withOptions(options)
                .start(context);
    }


    /**
     * Decodes the cropped file, recompresses it as JPEG, writes it under a new name and posts it
     * as "files" with the public parameters. Every outcome answers the page with the card fields;
     * only a successful upload adds the server response as "result".
     */
    private void onUploadPhoto(Context mContext, final IdCardReadResult ymIdCard, Uri uri, final String serverUrl) {

        if (baseVolleyBo == null) {
            baseVolleyBo = new BaseVolleyBo(mContext);
        }

        LoadDialog.showLoadingDialog(mContext, "上传图片中...");

        String path = PathUtils.getPath(mContext);
        FileUtils.createOrExistsDir(path);

        Calendar calendar = Calendar.getInstance();
        // Name is millisecond time, an underscore and a random number from 0 to 999, for example
        // 1700000000000_42.png, which lowers the chance of two uploads in the same millisecond
        // colliding.
        String bigName = calendar.getTimeInMillis() + "_" + (int) (Math.random() * 1000) + ".png";

        String imagepath = UriUtils.uri2File(uri).getAbsolutePath();
        Bitmap bitmap = BitmapUtil.imagepathToBitmap(imagepath);

        // An unreadable crop gives a null bitmap; the page then still gets the card data, only
        // without the photo result.
        if (bitmap != null) {
            byte[] bitmapBytes = BitmapUtil.compressWithJPEG(bitmap);
            File bigFile = BitmapUtil.writeFile(bitmapBytes, path, bigName);


            RequestParamsArray paramArrays = RequestParamsUtil
                    .getArrayRequestParamsWithPubParams(mContext);
            paramArrays.put("files", bigFile);
            baseVolleyBo.sendRequestForDefault(serverUrl, paramArrays, new RequestManager.RequestListener() {

                @Override
                public void onRequest() {
                }

                @Override
                public void onSuccess(String response, Map<String, String> headers, String resultCode, int totalCount) {
                    LoadDialog.dismiss();

                    if (mCallBackFunction != null) {
                        // Skipped when no callback is stored, so the dialog is closed but nothing
                        // is sent.
                        setSuccessInfo(ymIdCard, response, mCallBackFunction);
                    }
                }

                @Override
                public void onError(String resultCode, String resultMess, int whichError) {
                    LoadDialog.dismiss();
                    TipsToast.makeErrorTips(mActivity, "图片上传失败");
                    // An upload failure still counts as a successful scan: the card fields are
                    // sent without "result".
                    setSuccessInfo(ymIdCard, null, mCallBackFunction);
                }
            });
        } else {
            LoadDialog.dismiss();
            TipsToast.makeErrorTips(mActivity, "获取头像失败");
            setSuccessInfo(ymIdCard, null, mCallBackFunction);
        }
    }


    /**
     * Uploads the OCR head photo read from the headPath file. Unlike onUploadPhoto, a failed
     * request reports status "1" rather than sending the card data without a photo.
     */
    private void onUploadPhotoOrc(final IdCard idCard, String imgData, final String serverUrl) {

        if (baseVolleyBo == null) {
            baseVolleyBo = new BaseVolleyBo(mActivity);
        }

        String path = PathUtils.getPath(mActivity);

        String bigName;

        Calendar calendar = Calendar.getInstance();
        bigName = calendar.getTimeInMillis() + "_" + (int) (Math.random() * 1000) + ".png";


        Bitmap bitmap = BitmapUtil.imagepathToBitmap(imgData);

        byte[] bitmapBytes = BitmapUtil.compressWithJPEG(bitmap);
        File bigFile = BitmapUtil.writeFile(bitmapBytes, path, bigName);


        RequestParamsArray paramArrays = RequestParamsUtil
                .getArrayRequestParamsWithPubParams(mActivity);
        paramArrays.put("files", bigFile);

        // The loading dialog appears only after the image is written and the request is built,
        // just before sending.
        LoadDialog.showLoadingDialog(mActivity);
        baseVolleyBo.sendRequestForDefault(serverUrl, paramArrays, new RequestManager.RequestListener() {

            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(String response, Map<String, String> headers, String resultCode, int totalCount) {
                LoadDialog.dismiss();

                // The server response becomes "result" next to the OCR card fields.
                JsonObject jsonObject = setSuccessInfoOrc(idCard, response);
                String string = jsonObject.toString();
                if (mCallBackFunction != null) {
                    mCallBackFunction.onCallBack(string);
                }

            }

            @Override
            public void onError(String resultCode, String resultMess, int whichError) {
                LoadDialog.dismiss();
                setFailInfo();
            }
        });

    }


    @Override
    public void bridgeBindData(String data) {

    }

    @Override
    public void bridgeBindView(View view) {

    }

    @Override
    public void bridgeBindViews(View... views) {

    }

    /**
     * Receives the UCrop result and continues with mResultData saved by the scanner callback.
     * RESULT_OK either answers directly when there is no server URL, or uploads.
     * UCrop.RESULT_ERROR reports failure, and any other code, such as a cancel, sends nothing.
     */
    public void onBridgeData(Intent data, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            final Uri resultUri = UCrop.getOutput(data);
            if (StringUtil.isEmptyOrNull(mServerUrl)) {
                setSuccessInfo(mResultData, null, mCallBackFunction);
            } else {
                try {
                    // Exceptions thrown while decoding or writing the image are caught here, and
                    // the page is answered with card data only.
                    onUploadPhoto(mActivity, mResultData, resultUri, mServerUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    setSuccessInfo(mResultData, null, mCallBackFunction);
                    LoadDialog.dismiss();
                    TipsToast.makeErrorTips(mActivity, "图片上传失败");
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            setFailInfo();
            TipsToast.makeErrorTips(mActivity, "采集失败");
        }
    }


    /**
     * Turns the OCR result intent into a page reply. A null intent reports failure at once. The
     * "OCRResult" extra must be a JSON object: a missing key gives a null field, while a parse
     * error or a non-string value ends in the catch block and reports status "1".
     */
    public void onBridgeDataOrc(Intent data) {
        if (data == null) {
            setFailInfo();
            return;
        }
        String orcResult = data.getStringExtra("OCRResult");
        try {
            JSONObject object = new JSONObject(orcResult);
            IdCard idCard = new IdCard();
            idCard.Name = (String) object.opt("name");
            idCard.Sex = (String) object.opt("sex");
            idCard.Folk = (String) object.opt("folk");
            idCard.Birt = (String) object.opt("birt");
            idCard.Addr = (String) object.opt("addr");
            idCard.Num = (String) object.opt("num");
            String imgData = (String) object.opt("headPath");

            // Records in the personal-info log that ID card data was collected, before replying or
            // uploading.
            PersonlInfoDao.getInstance().saveUserInfo("身份证信息", "用于收集身份证信息", "身份证扫描", "身份证信息");


            // Without a server URL the reply is sent at once with "result" set to "".
            if (StringUtil.isEmptyOrNull(mServerUrl)) {
                JsonObject jsonObject = setSuccessInfoOrc(idCard, "");
                String tmp = jsonObject.toString();
                if (mCallBackFunction != null) {
                    mCallBackFunction.onCallBack(tmp);
                }
            } else {
                onUploadPhotoOrc(idCard, imgData, mServerUrl);
            }
        } catch (Exception e) {
            setFailInfo();
        }

    }

    @Override
    public void onRecycle() {

    }
}
