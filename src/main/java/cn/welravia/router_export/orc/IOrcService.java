/*
 * Provider contract for ID card scanning. openScanIDcard starts the scan from an activity. The
 * onBridgeData overloads take returned Intent data and report either a String or an
 * IdCard/failure.
 */
package cn.welravia.router_export.orc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IOrcService extends IProvider {

    void openScanIDcard(Activity fragmentActivity);

    void onBridgeData(Intent bridgeData, Context ctx,String requestCode, OnScanResultListener onScanResultListener);

    void onBridgeData(Intent bridgeData, ScanIDcardCallback callback);

}
