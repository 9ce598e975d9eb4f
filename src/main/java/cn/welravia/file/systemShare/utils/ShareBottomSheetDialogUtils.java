/*
 * Builds a bottom sheet of three text rows stacked vertically: two rows that report a ShareApp and
 * a cancel row. Each row dismisses the sheet on tap before reporting anything, and the cancel row
 * carries a null app, so it reports nothing.
 */
package cn.welravia.file.systemShare.utils;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.file.systemShare.bean.ShareApp;
import cn.welravia.file.systemShare.callback.SelectAppCallBack;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 底部弹出的分享面板：QQ、微信、取消
 */
public class ShareBottomSheetDialogUtils {

    public static void showDialog(Activity activity, final SelectAppCallBack callBack) {
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(item(activity, "分享到QQ", dialog, callBack, ShareApp.QQ));
        content.addView(item(activity, "分享到微信", dialog, callBack, ShareApp.WECHAT));
        content.addView(item(activity, "取消", dialog, callBack, null));
        dialog.setContentView(content);
        dialog.show();
    }

    private static TextView item(Activity activity, String text, final BottomSheetDialog dialog,
                                 final SelectAppCallBack callBack, final ShareApp shareApp) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextSize(16);
        item.setGravity(Gravity.CENTER);
        // 16dp converted to pixels and applied on every side; at density 2.0 this gives 32 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(v -> {
            dialog.dismiss();
            // Dismiss runs first; the callback fires only for a non-null app and a non-null
            // listener, so passing a null callBack is tolerated.
            if (shareApp != null && callBack != null) {
                callBack.onComplete(shareApp);
            }
        });
        return item;
    }
}
