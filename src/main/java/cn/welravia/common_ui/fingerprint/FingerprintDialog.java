/*
 * Shows a fingerprint prompt that cannot be cancelled, and starts authentication as soon as the
 * dialog is constructed, before show() is called. The constructor's isInt flag chooses between an
 * enable-fingerprint-login mode and a login mode. That mode sets the prompt text, the button
 * label, and which FingerprintDialogCallback method runs on success or when the button is pressed.
 * The authentication callback and the button both write the "is_fingerprint" preference that
 * FingerprintUtils.getSaveFingerprint reads. Both paths end in dismiss(), which cancels the shared
 * CancellationSignal.
 */
package cn.welravia.common_ui.fingerprint;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.lib_common_ui.R;

public class FingerprintDialog extends Dialog {

    Context mContext;
    private TextView titView;//文本View
    private TextView txtView;//文本View
    private Button titButton; //标题按钮
    private Button buttonSure; //确定按钮
    private FingerprintManager mfingerprintManager = null;

    /**
     * Selects the mode. When true, success stores "true" and calls startMainActivity; when false,
     * success calls fingerLogin.
     */
    boolean isInit = true;

    boolean isShowError = true;

    public FingerprintDialog(Context context, boolean isInt, FingerprintDialogCallback fingerprintDialogCallback) {
        super(context, R.style.CustomDialogStyle_V4);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.isInit = isInt;
        mContext = context;
        isShowError = true;
        // The callback is stored before initViews because authentication starts inside it.
        // cancellationSignal and myAuthCallback are field initializers, so they already exist when
        // this constructor body runs.
        mFingerprintDialogCallback = fingerprintDialogCallback;
        initViews();
    }

    private void initViews() {

        mfingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);

        // Each early return below leaves the dialog with no layout and no authentication running.
        // FingerprintUtils.fingerprintStart makes the same checks and shows a message to the user.
        if (mfingerprintManager == null || !mfingerprintManager.isHardwareDetected()) {
            return;
        }
        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        if (!km.isKeyguardSecure()) {
            return;
        }
        //是否有录入的指纹
        if (!mfingerprintManager.hasEnrolledFingerprints()) {
            return;
        }
        // A null CryptoObject authenticates without binding any key. This is the only call to
        // authenticate, so showing the same dialog again after dismiss does not restart scanning.
        mfingerprintManager.authenticate(null, cancellationSignal, 0, myAuthCallback, null);


        setContentView(R.layout.dialog_fingerprint);
        titView = (TextView) findViewById(R.id.dialog_title);
        txtView = (TextView) findViewById(R.id.dialog_text);
        titButton = (Button) findViewById(R.id.dialog_close);
        buttonSure = (Button) findViewById(R.id.button_sure);

        titButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //隐藏关闭按钮
        titButton.setVisibility(View.GONE);
        titView.setText("提示");
        if (isInit) {
            txtView.setText("请验证指纹以开启指纹登录");
            buttonSure.setText("跳过");
        } else {
            txtView.setText("请验证指纹");
            buttonSure.setText("切换账号");
        }

        // Both branches set the preference to "false", so skipping setup and switching account
        // both turn fingerprint login off; only the callback differs.
        buttonSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isInit) {
                    if (mFingerprintDialogCallback != null)
                        mFingerprintDialogCallback.ignore();
                    AppContextUtil.setValue(mContext, "is_fingerprint", "false");
                } else {
                    if (mFingerprintDialogCallback != null)
                        mFingerprintDialogCallback.changeUser();
                    AppContextUtil.setValue(mContext, "is_fingerprint", "false");
                }
                dismiss();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void dismiss() {
        // Cancelling stops the pending scan so it cannot deliver a late success after the dialog
        // has closed.
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            isShowError = false;
        }
        super.dismiss();
    }

    /**
     * Only the back key is affected; setCanceledOnTouchOutside(false) from the constructor still
     * blocks outside touches.
     */
    public void setBackKeyAble(boolean keyable) {
        setCancelable(keyable);
    }

    private CancellationSignal cancellationSignal = new CancellationSignal();

    //指纹解锁结果回调
    private FingerprintManager.AuthenticationCallback myAuthCallback = new FingerprintManager.AuthenticationCallback() {
        //指纹验证出错时进入此方法
        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // Lockout and code 9 close the dialog; cancellation and any other error only show a
            // toast and leave it open.
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {//尝试次数过多
                TipsToast.makeErrorTips(mContext, "指纹尝试次数过多，请等待30秒后重试!");
                dismiss();
            } else if (errMsgId == 9) { //失败次数过多，在用户使用强身份验证（PIN /模式/密码）解锁之前，指纹身份验证将被禁用
                TipsToast.makeErrorTips(mContext, "失败次数过多，在用户使用强身份验证（PIN /模式/密码）解锁之前，指纹身份验证将被禁用");
                dismiss();
            } else if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {//指纹操作被取消
                TipsToast.makeErrorTips(mContext, "指纹操作被取消");
            } else { //其他情况
                TipsToast.makeErrorTips(mContext, "指纹出现错误");
            }
            super.onAuthenticationError(errMsgId, errString);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
        }

        //验证成功，自动结束指纹识别
        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);

            // The preference is written and the callback runs before dismiss(), and the success
            // toast comes after dismissal, using mContext rather than the dialog's views.
            if (isInit) {
                AppContextUtil.setValue(mContext, "is_fingerprint", "true");
                if (mFingerprintDialogCallback != null)
                    mFingerprintDialogCallback.startMainActivity();
            } else {
                if (mFingerprintDialogCallback != null)
                    mFingerprintDialogCallback.fingerLogin();
            }
            dismiss();
            TipsToast.makeSuccessTips(mContext, "识别成功！");
        }

        //指纹验证失败，可再验，可能手指过脏，或者移动过快等原因
        @Override
        public void onAuthenticationFailed() {
            // A failed match keeps the scan running, so the dialog stays open for another try.
            super.onAuthenticationFailed();
            TipsToast.makeErrorTips(mContext, "识别失败，请重试！");
        }
    };


    /**
     * May be null; every call site checks it before use.
     */
    private FingerprintDialogCallback mFingerprintDialogCallback;

    public interface FingerprintDialogCallback {
        void changeUser();

        void ignore();

        void fingerLogin();

        void startMainActivity();
    }


    public interface CustomDialogListener {
        void onClick(DialogInterface dialog);
    }
}
