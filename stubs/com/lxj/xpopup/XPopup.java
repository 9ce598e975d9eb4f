// Stand-in for the XPopup library (com.lxj.xpopup, not served by Maven Central): the Builder calls the project makes.
// Every popup is shown in a real android Dialog (a confirm popup in an AlertDialog), so titles, texts and buttons
// are those the caller gives and the caller's listeners are called from the dialog's buttons.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private Boolean dismissOnBackPressed = true;
        private Boolean dismissOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** 按返回键是否关闭弹窗 */
        public Builder dismissOnBackPressed(Boolean dismissOnBackPressed) {
            this.dismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        /** 点击弹窗外部是否关闭弹窗 */
        public Builder dismissOnTouchOutside(Boolean dismissOnTouchOutside) {
            this.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        /** 确认弹窗：标题、内容、"取消"/"确定"，点确定调用 confirmListener */
        public ConfirmPopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener confirmListener) {
            ConfirmPopupView popupView = new ConfirmPopupView(context, title, content, confirmListener);
            return apply(popupView);
        }

        /** 加载弹窗：bindLayoutId 为自定义布局（其中 id 为 tv_title 的 TextView 显示 title），0 用默认布局 */
        public LoadingPopupView asLoading(CharSequence title, int bindLayoutId, LoadingPopupView.Style style) {
            LoadingPopupView popupView = new LoadingPopupView(context, bindLayoutId);
            popupView.setTitle(title);
            return apply(popupView);
        }

        private <P extends BasePopupView> P apply(P popupView) {
            popupView.dismissOnBackPressed = dismissOnBackPressed;
            popupView.dismissOnTouchOutside = dismissOnTouchOutside;
            return popupView;
        }
    }
}
