/*
 * Shows toasts, one-button alert dialogs and a single progress dialog kept in a static field.
 * showProgressDialog dismisses any dialog it is tracking before opening a new one, so only one is
 * tracked at a time; hideProgressDialog dismisses it and clears the field.
 */
package cn.welravia.common_config.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class TipUtils {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String msg) {
        hideProgressDialog();
        // The dialog is cancelable, so the user can close it with Back; the field keeps its
        // reference until hideProgressDialog runs.
        progressDialog = ProgressDialog.show(context, "", msg, false, true);
    }

    public static void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void showToast(Context context, String format, Object... args) {
        // A null context returns silently, with no toast, and format is not applied.
        if (null == context) {
            return;
        }
        String msg = String.format(format, args);
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showAlertDialog(Context context, String format, Object... args) {
        String msg = String.format(format, args);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
