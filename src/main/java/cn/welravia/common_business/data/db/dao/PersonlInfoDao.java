/*
 * Records which personal data the app used and reads those records back, stored as PersonlInfo
 * rows through LitePal. Every public method first checks PackageUtils.isSupportLitePal() and, when
 * it is false, returns an empty list or does nothing. All writes end in save(PersonlInfo), which
 * stamps the stored user id and the current time. Each helper such as saveVoice or saveLocation
 * only builds the entity with a fixed UseType and fixed labels. Reads filter by the same user id,
 * so rows saved while no user id was stored are read back together under the fallback id.
 */
package cn.welravia.common_business.data.db.dao;

import android.os.Build;

import cn.welravia.common_business.data.db.sqllite.PersonlInfo;
import cn.welravia.common_business.data.db.sqllite.UseType;
import cn.welravia.common_config.AConstant;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.DesensitizedUtil;
import cn.welravia.common_config.utils.StartAndEndTimeUtil;
import cn.welravia.common_config.utils.StringUtil;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class PersonlInfoDao {
    /**
     * Volatile, so a thread that sees a non-null reference also sees a fully built instance under
     * double-checked locking.
     */
    private static volatile PersonlInfoDao mInstance;
    public static final String TAG = "PersonlInfoDao";
    /**
     * Fallback owner id used for both writes and reads when no user id is stored, which keeps
     * those rows queryable before login.
     */
    private static final String LOCAL_USER_ID = "local_user_id";
    /**
     * Interval codes passed as type to findPersonlInfo, which hands them to
     * StartAndEndTimeUtil.getTimesByIntervalType.
     */
    public static final int TODAY = 1;
    public static final int WEEK = 2;
    public static final int MONTH = 3;
    public static final int YEAR = 4;

    public static PersonlInfoDao getInstance(){
        if(mInstance == null){
            synchronized (PersonlInfoDao.class){
                // Second null check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if(mInstance == null){
                    mInstance = new PersonlInfoDao();
                }
            }
        }
        return mInstance;
    }

    public synchronized List<PersonlInfo> findAll(){
        if(!PackageUtils.isSupportLitePal()){
            return new ArrayList<>();
        }
        String userId = AppContextUtil.getValue(Utils.getApp(), AConstant.USER_ID);
        if(StringUtil.isEmpty(userId)){
            userId = LOCAL_USER_ID;
        }
        return LitePal.where("userId = ?",userId).find(PersonlInfo.class);
    }

    /**
     * Returns one page of the current user's rows in the chosen interval, newest first; pageIndex
     * is zero-based, e.g. pageSize 20 and pageIndex 2 give offset 40, rows 41 to 60.
     */
    public synchronized List<PersonlInfo> findPersonlInfo(int type,int pageSize,int pageIndex){
        if(!PackageUtils.isSupportLitePal()){
            return new ArrayList<>();
        }
        String userId = AppContextUtil.getValue(Utils.getApp(), AConstant.USER_ID);
        if(StringUtil.isEmpty(userId)){
            userId = LOCAL_USER_ID;
        }
        List<String> times = StartAndEndTimeUtil.getTimesByIntervalType(type);
        // Anything other than exactly a start and an end bound yields an empty page, not an
        // unfiltered query.
        if(times == null || times.size() != 2){
            return new ArrayList<>();
        }else {
            // BETWEEN and the descending order compare the stored happenTime text, so the bounds
            // must use the same text format that save writes.
            return LitePal.where("happenTime Between ? and ? and userId = ?",
                    times.get(0),
                    times.get(1),
                    userId).order("happenTime desc").limit(pageSize).offset( pageIndex *pageSize).find(PersonlInfo.class);
        }
    }

    /**
     * Overwrites any userId and happenTime already set on the bean, so callers cannot choose
     * either.
     */
    public synchronized void save(PersonlInfo bean){
        if(!PackageUtils.isSupportLitePal()){
            return;
        }
        String userId = AppContextUtil.getValue(Utils.getApp(), AConstant.USER_ID);
        if(!StringUtil.isEmpty(userId)){
            //有userId的情况
            bean.setUserId(userId);
        }else {
            //无userId的情况
            bean.setUserId(LOCAL_USER_ID);
        }
        // This timestamp string is what the interval queries compare against.
        bean.setHappenTime(TimeUtils.getNowString());
        bean.save();
    }

    public synchronized void save(String useType,String infoName,String useTarget,String useScenario,String infoContent){
        if(!PackageUtils.isSupportLitePal()){
            return;
        }
        PersonlInfo bean = new PersonlInfo(useType,infoName,useTarget,useScenario,infoContent);
        // Calls back into save(PersonlInfo) on the same singleton; this works under synchronized
        // because Java monitors are reentrant.
        getInstance().save(bean);
    }

    public synchronized void saveVoice(String voiceAnswer){
        if(!PackageUtils.isSupportLitePal()){
            return;
        }
        // A null or empty answer is stored unchanged, without the suffix.
        if(!StringUtil.isEmpty(voiceAnswer)){
            voiceAnswer += "语音识别输入信息";
        }
        // The answer goes into the useScenario slot (fourth argument) and the fixed audio label
        // into infoContent.
        PersonlInfo bean = new PersonlInfo(
                UseType.VOICE_INFO,
                "语音",
                "用于语音转文字描述",
                voiceAnswer,
                "输入的音频");
        getInstance().save(bean);
    }

    public synchronized void saveLocation(String useTarget,String location){
        if(!PackageUtils.isSupportLitePal()){
            return;
        }
        // The caller's useTarget fills the useScenario slot, and location becomes infoContent.
        PersonlInfo bean = new PersonlInfo(
                UseType.LOCATION_INFO,
                "位置",
                "用于获取当前位置信息",
                useTarget,
                location);
        getInstance().save(bean);
    }

    public synchronized void saveImageInfo(String useType,String infoName,String useTarget,String useScenario,String infoContent){
        if(!PackageUtils.isSupportLitePal()){
            return;
        }
        // Same as the five-argument save: the caller supplies the UseType.
        PersonlInfo bean = new PersonlInfo(useType,infoName,useTarget,useScenario,infoContent);
        getInstance().save(bean);
    }

    public synchronized void saveUserInfo(String infoName,String useTarget,String useScenario,String infoContent){
        if(!PackageUtils.isSupportLitePal()){
            return;
        }
        // An empty scenario is replaced by a default label before the row is built.
        if(StringUtil.isEmpty(useScenario)){
            useScenario = "语音识别";
        }
        PersonlInfo bean = new PersonlInfo(
                UseType.USER_INFO,
                infoName,
                useTarget,
                useScenario,
                infoContent);
        getInstance().save(bean);
    }
    /**
     * 保存设备标识（Android 10 及以上为 androidId，否则为 IMSI），内容经脱敏处理
     */
    public synchronized void saveIMSI(String useScenario,String deviceValue,String imsi){
        if(!PackageUtils.isSupportLitePal()){
            return;
        }
        // Only the stored label depends on the API level; the value saved is always the masked
        // imsi argument.
        int sdkInt = Build.VERSION.SDK_INT;
        String infoName = "IMSI";
        if (sdkInt >= 29) {
            infoName = "androidId";
        }
        // Masking happens before the bean is built, so the unmasked value is not passed to save.
        imsi = DesensitizedUtil.deviceInfo(imsi);
        // Argument order shifts here: useScenario fills the useTarget slot and deviceValue fills
        // the useScenario slot.
        PersonlInfo bean = new PersonlInfo(UseType.DEVICE_INFO,
                infoName,
                useScenario,
                deviceValue,
                imsi);
        getInstance().save(bean);
    }

    public synchronized void saveDeviceInfo(String infoName,String useTarget,String useScenario,String infoContent){
        if(!PackageUtils.isSupportLitePal()){
            return;
        }
        PersonlInfo bean = new PersonlInfo(
                UseType.DEVICE_INFO,
                infoName,
                useTarget,
                useScenario,
                infoContent);
        getInstance().save(bean);
    }
}
