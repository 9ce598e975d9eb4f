/*
 * Shows short messages as Toasty toasts: each helper builds a toast in the error, normal or
 * success style and shows it immediately.
 */
package cn.welravia.common_ui.view;

import android.content.Context;

import es.dmoral.toasty.Toasty;

public class TipsToast {


    public static void makeErrorTips( Context context ,String msg ){
        Toasty.error(context, msg).show();

    }


    public static void makeTips( Context context,String msg ){
        Toasty.normal(context, msg).show();

    }


    public static void makeSuccessTips( Context context,String msg ){
        Toasty.success(context, msg).show();

    }



}
