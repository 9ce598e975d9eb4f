// Stand-in for the XPopup library (com.lxj.xpopup, not served by Maven Central): confirm button callback.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
