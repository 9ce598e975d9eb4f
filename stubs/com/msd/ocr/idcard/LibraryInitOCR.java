// Stand-in for the msd offline ID-card OCR SDK (vendor engine with native libs, not on Maven Central).
// There is no OCR engine: startScan opens ScanIdCardActivity, where the user types the card's fields; the
// result comes back to the caller's onActivityResult (request code from the Bundle) as extra "OCRResult".
package com.msd.ocr.idcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class LibraryInitOCR {

    /**
     * 无识别引擎可加载，字段由用户在扫描界面输入
     */
    public static void initOCR(Context context) {
    }

    /**
     * bundle: "saveImage"(boolean) 是否保存头像图片，"requestCode"(int) 回调请求码，"type"(int) 证件面
     */
    public static void startScan(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, ScanIdCardActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, bundle.getInt("requestCode"));
    }
}
