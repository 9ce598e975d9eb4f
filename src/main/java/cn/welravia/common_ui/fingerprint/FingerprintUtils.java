/*
 * Checks whether the device can use fingerprint authentication, showing a toast with the reason
 * when it cannot, and reads whether fingerprint login was enabled through the "is_fingerprint"
 * preference that FingerprintDialog writes.
 */
package cn.welravia.common_ui.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.text.TextUtils;

import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_ui.view.TipsToast;

import com.blankj.utilcode.util.Utils;

public class FingerprintUtils {

    public static boolean fingerprintStart(Context context) {
        //6.0以前的版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // FingerprintManager does not exist before Android 6.0, so this returns false there
            // without a toast.
            return false;
        }
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager == null) {
            TipsToast.makeTips(context, "您手机无法获取指纹管理器");
            return false;
        }
        //判断硬件是否支持指纹识别
        if (!fingerprintManager.isHardwareDetected()) {
            TipsToast.makeTips(context, "您手机没有指纹识别设备");
            return false;
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        //判断是否有指纹录入
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            TipsToast.makeTips(context, "您还没有录入指纹, 请在设置界面录入至少一个指纹");
            return false;
        }
        //判断是否启动锁屏
        if (!km.isKeyguardSecure()) {
            TipsToast.makeTips(context, "请在设置界面开启密码锁屏功能");
            return false;
        }
        return true;
    }

    //是否已开启指纹登录
    public static boolean getSaveFingerprint() {
        String isFinger = AppContextUtil.getValue(Utils.getApp(), "is_fingerprint");
        // Any non-empty value other than "false" counts as enabled: null or "" gives false, and
        // "true" gives true.
        if (!TextUtils.isEmpty(isFinger) && !"false".equals(isFinger)) {
            return true;
        } else {
            return false;
        }
    }

}
