/*
 * Builds and stores a per-install device identifier, plus the random and time helpers used to
 * build it. getUUID reads the value from MMKV, then from preferences through AppContextUtil, and
 * calls createUUID only when both are empty. It saves the new value under the same key so later
 * calls find it. getAndroidID and wrapAndroidId separately build a lowercase string from the
 * system Android ID, the device manufacturer and the model.
 */
package cn.welravia.common_config.modeladapter.utils;

import android.content.Context;
import android.provider.Settings;

import cn.welravia.common_config.mmkv.MMKVUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.xlog.XLogUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

/**
 * 生成uuid工具类
 */
public class ModelAdapterUtils {

    public static final String TAG = "ModelAdapterUtils";

    /**
     * 获取手机身份标识码UUID,先从mmkv中获取，若无，再从sp中获取
     * 若mmkv与sp都无，则新生成UUID,然后保存到mmkv，保存失败时保存到sp
     */
    public static String getUUID(Context mContext) {
        // MMKV is read before preferences, so a value in MMKV wins when both stores hold one under
        // this key.
        String uuid = MMKVUtils.getInstance().decodeString("key_imsi");
        if (!StringUtils.isEmpty(uuid)) {
            return uuid;
        }
        uuid = AppContextUtil.getValue(mContext, "key_imsi");
        if (!StringUtils.isEmpty(uuid)) {
            return uuid;
        }
        uuid = createUUID();

        XLogUtils.print("XDebugLog", "uuid == " + uuid);

        // Preferences are written only when the MMKV encode returns false, so normally just one
        // store holds the value.
        if (!MMKVUtils.getInstance().encode("key_imsi", uuid)) {
            AppContextUtil.setValue(mContext, "key_imsi", uuid);
        }
        return uuid;
    }

    /**
     * 通过随机UUID后六位+当前时间（月日时分秒格式）+两位随机数拼接生成随机数
     */
    public static String createUUID() {
        String uuid = UUID.randomUUID().toString();
        String uuidHead = "";
        String randomID = uuid.replace("-", "");
        XLogUtils.print("XDebugLog", "randomID == " + randomID);
        // A random UUID without its dashes is 32 hex characters, so this test passes and the
        // result is 6 + 10 + 2 = 18 characters.
        if (!StringUtils.isEmpty(randomID) && randomID.length() > 6) {
            uuidHead = randomID.substring(randomID.length() - 6);
            XLogUtils.print("XDebugLog", "uuidHead == " + uuidHead);
        }
        return new StringBuffer()
                .append(uuidHead)// 随机UUID后六位，直接拼接在前
                .append(getToday("MMddHHmmss"))//当前时间，月日时分秒
                .append(getRandom(2))// 2位随机数
                .toString();
    }

    /**
     * 按指定格式返回当前时间
     *
     * @param format
     */
    public static String getToday(String format) {
        Date d = new Date();
        // A new formatter is built on each call with the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(d);
    }

    /**
     * 取指定位数的随机数字串
     *
     * @param randomNumber
     */
    public static String getRandom(int randomNumber) {
        Random r = new Random();
        String random = "";
        // Zero is replaced by four; a negative count skips the loop and yields an empty string.
        if (randomNumber == 0) {//默认给四位随机数
            randomNumber = 4;
        }
        for (int i = 0; i < randomNumber; i++) {//生成几位数字就循环几次
            random += String.valueOf(r.nextInt(10));//只产生数字
        }
        return random;
    }

    //生成随机数并返回----获取不定范围的随机数
    public static int getUnboundeRandom() {
        Random random = new Random();
        // The value may be any int, negative ones included.
        int randomNum = random.nextInt();
        return randomNum;
    }

    //生成随机数并返回----获取限定内的随机数
    public static int getBoundeRandom(int boundLow, int boundHigh) {
        Random random = new Random();
        // nextFloat lies in [0, 1) and the cast truncates, so for 10 and 20 a draw of 0.57 gives
        // 10 + 5 = 15, and results run from 10 to 19.
        int randomNum = boundLow + (int) (random.nextFloat() * (boundHigh - boundLow));
        return randomNum;
    }


    static public String getAndroidID() {
        String aID = "";
        aID = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        // This fixed value is handled like a missing ID; together with the null check, the method
        // returns an empty string rather than null.
        if ("9774d56d682e549c".equals(aID)) {
            aID = "";
        }
        if (null == aID) {
            aID = "";
        }
        return aID;
    }

    /**
     * android_id ,manufacturer ,model
     *
     * @return 返回组装后字符串
     */
    public static String wrapAndroidId(String aId) {
        if (StringUtils.isEmpty(aId)) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(aId);
        if (!StringUtils.isEmpty(DeviceUtils.getManufacturer())) {
            stringBuffer.append(DeviceUtils.getManufacturer());
        }
        if (!StringUtils.isEmpty(DeviceUtils.getModel())) {
            stringBuffer.append(DeviceUtils.getModel());
        }
        // Dashes are removed and the text is lowercased after appending, so ID "Ab-12", maker "Mk"
        // and model "M-1" give "ab12mkm1".
        return stringBuffer.toString().replace("-", "").toLowerCase();
    }

}
