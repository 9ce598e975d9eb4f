/*
 * Reports a scan outcome: an IdCard on success, otherwise a message.
 */
package cn.welravia.router_export.orc;

import cn.welravia.router_export.orc.bean.IdCard;

public interface ScanIDcardCallback {
    void onScanSuccess(IdCard idCard);
    void onScanFail(String msg);

}
