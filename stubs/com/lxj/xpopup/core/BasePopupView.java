// Stand-in for the XPopup library (com.lxj.xpopup, not served by Maven Central): base popup. The popup is a
// FrameLayout holding the content (getImplLayoutId), shown inside a real android.app.Dialog by show().
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {

    public Boolean dismissOnBackPressed = true;
    public Boolean dismissOnTouchOutside = true;
    protected Dialog dialog;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    /** 内容布局，0 表示没有 */
    protected int getImplLayoutId() {
        return 0;
    }

    /** 内容布局加载后调用一次，子类在这里找控件 */
    protected void onCreate() {
    }

    /** 创建承载弹窗的 Dialog，默认是一个无标题的 Dialog，内容就是本 View */
    protected Dialog createDialog() {
        Dialog d = new Dialog(getContext());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(this);
        return d;
    }

    public BasePopupView show() {
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
        }
        if (dialog == null) {
            dialog = createDialog();
            dialog.setCancelable(dismissOnBackPressed);
            dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        }
        dialog.show();
        return this;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
