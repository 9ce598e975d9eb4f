/*
 * Keeps at most one global loading popup, held in a static field. Each show first dismisses the
 * previous popup and then builds a progress-bar popup that the back key and outside touches cannot
 * close.
 */
package cn.welravia.common_ui.view;

import android.content.Context;

import cn.welravia.lib_common_ui.R;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

/**
 * 全局加载弹窗
 */
public class LoadDialog {

    private static BasePopupView mDialog;

    public static void showLoadingDialog(Context mContext) {
        // Uses the default loading text from string resources as the title.
        showLoadingDialog(mContext,mContext.getString(R.string.msg_load_ing));
    }

    public static void showLoadingDialog(Context mContext, String title) {
        try {
            dismiss();
            mDialog = new XPopup.Builder(mContext)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asLoading(title, R.layout.custom_impl_loading,LoadingPopupView.Style.ProgressBar)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Drops the reference whether or not the popup was showing, so the next show starts from
     * nothing.
     */
    public static void dismiss() {
        try {
            if (mDialog != null && mDialog.isShow()) {
                mDialog.dismiss();
                mDialog = null;
            } else {
                mDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
