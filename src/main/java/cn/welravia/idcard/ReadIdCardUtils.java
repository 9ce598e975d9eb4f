/*
 * Converts the OCR result Intent into an IdCard for a ScanIDcardCallback. It also builds the
 * status-"0" success JSON used by ReadIdCardService. Failures reach the callback as message
 * strings rather than status codes.
 */
package cn.welravia.idcard;

import android.content.Intent;

import cn.welravia.router_export.orc.ScanIDcardCallback;
import cn.welravia.router_export.orc.bean.IdCard;

import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * 身份证读取工具类
 */
public class ReadIdCardUtils {

    /***
     * 获取身份证信息
     */
    public static void onBridgeData(final Intent data, final ScanIDcardCallback scanIDcardCallback) {
        // scanIDcardCallback is called without a null check, so callers must pass one.
        if (data == null) {
            scanIDcardCallback.onScanFail("未获取到身份证信息");
        } else {
            String trainStr = data.getStringExtra("OCRResult");

            try {

                // A missing extra, malformed JSON, or a non-string field value all throw into the
                // catch, which reports a general scan failure.
                JSONObject backinfo = new JSONObject(trainStr);

                IdCard ymIdCard = new IdCard();
                //姓名
                ymIdCard.Name = (String) backinfo.opt("name");
                //性别
                ymIdCard.Sex = (String) backinfo.opt("sex");
                //民族
                ymIdCard.Folk = (String) backinfo.opt("folk");
                //生日
                ymIdCard.Birt = (String) backinfo.opt("birt");
                //地址
                ymIdCard.Addr = (String) backinfo.opt("addr");
                //号码
                ymIdCard.Num = (String) backinfo.opt("num");
                //保存头像图片路径
                ymIdCard.headPath = (String) backinfo.opt("headPath");

                scanIDcardCallback.onScanSuccess(ymIdCard);
            } catch (Exception e) {
                scanIDcardCallback.onScanFail("扫描身份证失败");
            }

        }

    }


    /**
     * result carries the upload response, or "" when there is none; the card fields map to name,
     * gender, nation, birthday, residence and identityCard.
     */
    public static JsonObject setSuccessInfoOrc(IdCard ymIdCard, String result) {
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

}
