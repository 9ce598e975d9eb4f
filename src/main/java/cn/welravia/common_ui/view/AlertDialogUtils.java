/*
 * Builds and shows confirmation dialogs in a single call. The short overloads fill in default
 * titles and button labels, then delegate to the seven-argument overload. That overload builds a
 * CommonDialog whose two buttons dismiss it before calling the caller's listener. The
 * nine-argument overload uses the platform AlertDialog.Builder with three buttons, and
 * showSignleDialog builds a CommonDialog with one positive button. Each method calls show before
 * returning the dialog.
 */
package cn.welravia.common_ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 描述：AlertDialog工具类
 */
public class AlertDialogUtils {

    /**
     * 弹框，默认“确认”和“取消”按钮
     *
     * @param context
     * @param message
     * @return
     */
    public static CommonDialog showAlertDialog(Context context, String message) {
        // Passes a null listener, so both buttons only dismiss the dialog.
        return showAlertDialog(context, message, null);
    }

    /**
     * 弹框，默认“确认”和“取消”按钮
     *
     * @param context
     * @param message
     * @param alertDialogListener
     * @return
     */
    public static CommonDialog showAlertDialog(Context context, String message, AlertDialogListener alertDialogListener) {
        // No title is passed; the listener goes to the confirm button only, so cancel just
        // dismisses.
        CommonDialog alertDialog = showAlertDialog(context, null, message, "确认", "取消", alertDialogListener);
        return alertDialog;
    }

    /**
     * 弹框，默认“确认”和“取消”按钮
     *
     * @param context
     * @param title
     * @param message
     * @param alertDialogListener
     * @return
     */
    public static CommonDialog showAlertDialog(Context context, String title, String message, AlertDialogListener alertDialogListener) {
        // Same as the message-only form but with a caller title; cancel still only dismisses.
        CommonDialog alertDialog = showAlertDialog(context, title, message, "确认", "取消", alertDialogListener);
        return alertDialog;
    }

    /**
     * 弹框，默认“确认”和“取消”按钮
     *
     * @param context
     * @param message
     * @param ___onConfirmListener      positiveButton点击事件监听
     * @param ___onCancleListener       negativeButton点击事件监听
     * @return
     */
    public static CommonDialog showAlertDialog(Context context, String message, AlertDialogListener ___onConfirmListener, AlertDialogListener ___onCancleListener) {
        // Unlike the other short overloads, this one fixes the title to "提示" and takes a separate
        // cancel listener.
        CommonDialog alertDialog = showAlertDialog(context, "提示", message, "确认", "取消", ___onConfirmListener, ___onCancleListener);
        return alertDialog;
    }

    /**
     * 弹框 标题、确定、取消
     *
     * @param context
     * @param title
     * @param message
     * @param positiveButtonText
     * @param negativeButtonText
     * @param ___onConfirmListener  确认
     * @return
     */
    public static CommonDialog showAlertDialog(Context context, String title, String message,
                                               String positiveButtonText, String negativeButtonText, AlertDialogListener ___onConfirmListener) {
        // A null cancel listener makes the negative button only dismiss.
        CommonDialog alertDialog = showAlertDialog(context, title, message, positiveButtonText, negativeButtonText, ___onConfirmListener, null);
        return alertDialog;
    }



    /**
     * 弹框 标题、确定、取消
     *
     * @param context
     * @param title
     * @param message
     * @param positiveButtonText
     * @param negativeButtonText
     * @param ___onConfirmListener  positiveButton点击事件监听
     * @param ___onCancleListener   negativebutton点击事件监听
     * @return
     */
    public static CommonDialog showAlertDialog(Context context, String title, String message,
                                               String positiveButtonText, String negativeButtonText, final AlertDialogListener ___onConfirmListener, final AlertDialogListener ___onCancleListener) {

        // The button callbacks below report which as 0 for confirm and 1 for cancel. These are
        // this class's own codes, not DialogInterface.BUTTON_* constants.
        CommonDialog mNetworkDialog = new CommonDialog(context);
        mNetworkDialog.setMessage(message);
        mNetworkDialog.setTitleText(title);
        mNetworkDialog.setPositiveButton(positiveButtonText, new CommonDialog.CommonDialogListener() {
            @Override
            public void onClick(DialogInterface mDialog) {
                // Either way the dialog is dismissed first, so the caller's listener runs after
                // dismiss has been requested.
                if(___onConfirmListener==null){
                    mDialog.dismiss();
                }
                else {
                    mDialog.dismiss();
                    ___onConfirmListener.onClick(mDialog,0);
                }
            }
        });

        // Mirrors the positive button but reports index 1.
        mNetworkDialog.setNegativeButton(negativeButtonText, new CommonDialog.CommonDialogListener() {

            @Override
            public void onClick(DialogInterface mDialog) {
                if(___onCancleListener==null){
                    mDialog.dismiss();
                }
                else {
                    mDialog.dismiss();
                    ___onCancleListener.onClick(mDialog, 1);
                }
            }
        });

        // Shown before returning, so the caller receives a dialog that is already visible.
        mNetworkDialog.show();
        return mNetworkDialog;
    }

    /**
     * 弹框，自定义title,message,positiveButton,neutralButton,negativeButton
     * title
     *
     * @param context
     * @param title
     * @param message
     * @param positiveButtonText
     * @param neutralButtonText
     * @param negativeButtonText
     * @param positiveListener
     * @param neutralListener
     * @param negativeListener
     * @return
     */
    public static Dialog showAlertDialog(Context context, String title, String message,
                                         String positiveButtonText, String neutralButtonText, String negativeButtonText,
                                         final AlertDialogListener positiveListener, final AlertDialogListener neutralListener,
                                         final AlertDialogListener negativeListener) {


        // setCancelable(false) stops the back key from closing it, so only a button click ends
        // this dialog. The which values here are the platform's DialogInterface.BUTTON_*
        // constants, not the 0/1 used by the CommonDialog overloads.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, which);
                }
            }
        });

        builder.setNeutralButton(neutralButtonText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (neutralListener != null) {
                    neutralListener.onClick(dialog, which);
                }
            }
        });
        builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });

        Dialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * 弹框，默认有一个positiveButton
     *
     * @param context
     * @param title
     * @param message
     * @param ___onConfirmListener
     * @return
     */
    public static Dialog showSignleDialog(Context context, String title, String message, final AlertDialogListener ___onConfirmListener) {

        // Only the positive button is configured here, with the label "确定" instead of "确认".
        CommonDialog mNetworkDialog = new CommonDialog(context);
        mNetworkDialog.setMessage(message);
        mNetworkDialog.setTitleText(title);
        mNetworkDialog.setPositiveButton("确定", new CommonDialog.CommonDialogListener() {
            @Override
            public void onClick(DialogInterface mDialog) {
                if(___onConfirmListener==null){
                    mDialog.dismiss();
                }
                else {
                    mDialog.dismiss();
                    ___onConfirmListener.onClick(mDialog,0);
                }
            }
        });
        mNetworkDialog.show();
        return mNetworkDialog;
    }

}
