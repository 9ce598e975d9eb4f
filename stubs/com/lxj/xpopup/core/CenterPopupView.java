// Stand-in for the XPopup library (com.lxj.xpopup, not served by Maven Central): a popup whose content
// (getImplLayoutId) is shown centred in a Dialog.
package com.lxj.xpopup.core;

import android.content.Context;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }
}
