/*
 * Asks for camera and write permissions for the given activity and, once they are granted,
 * initialises the OCR library and starts an ID card scan. It uses the same bundle keys and values
 * as ReadIdCardActivity. It only launches the scan; the returned Intent is parsed by methods such
 * as ReadIdCardUtils.onBridgeData.
 */
package cn.welravia.idcard;

import android.app.Activity;
import android.os.Bundle;

import cn.welravia.common_config.ExtraConstant;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;

import com.msd.ocr.idcard.LibraryInitOCR;

/**
 * 身份证读取类
 */
public class ReadIdCardManager {

    private Activity mActivity;

    public ReadIdCardManager(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * 拍照
     */
    public void openScanIDcard() {
        PermissionManagerUtil.requestCameraAndWrite(mActivity, new LoopPermissionCallback() {
            @Override
            public void onGranted() {
                LibraryInitOCR.initOCR(mActivity);
                Bundle bundle = new Bundle();
                bundle.putBoolean("saveImage", true);
                bundle.putInt("requestCode", ExtraConstant.ACTION_READ_ID_CARD);
                bundle.putInt("type", 0);
                LibraryInitOCR.startScan(mActivity, bundle);
            }
        });

    }
}
