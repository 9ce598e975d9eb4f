/*
 * Callback that receives a scan result as a single String.
 */
package cn.welravia.router_export.orc;

public interface OnScanResultListener {
    void onScanResult(String result);
}
