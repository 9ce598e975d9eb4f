/*
 * Second default login step: it may show a fingerprint dialog before passing the parameters to the
 * next step. The dialog appears only when the savePassWord preference is true,
 * PackageUtils.isNeedFinger() holds, no fingerprint is saved yet and
 * FingerprintUtils.fingerprintStart succeeds. In every other case the chain continues at once. The
 * context from start is kept in a field so that onSuccess and onFail can use it later.
 */
package cn.welravia.login.activity.bo.operation;

import android.content.Context;

import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_ui.fingerprint.FingerprintDialog;
import cn.welravia.common_ui.fingerprint.FingerprintUtils;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.login.activity.bo.client.AbstractLogin;
import cn.welravia.login.activity.bo.client.ILoginOperation;
import cn.welravia.login.activity.bo.client.bean.LoginParams;

public class CheckNeedFingerOp extends AbstractLogin implements ILoginOperation {

    private ILoginOperation mNextOperation;

    private Context mContext;

    @Override
    public void onDispatch() {

    }

    @Override
    public void setNextOperation(ILoginOperation nextOperation) {
        this.mNextOperation = nextOperation;
    }

    @Override
    public void start(Context context, final LoginParams loginParams) {
        this.mContext = context;

        if (AppContextUtil.getBoolean(mContext, "savePassWord")) {
            if (PackageUtils.isNeedFinger() && !FingerprintUtils.getSaveFingerprint()) {
                if (FingerprintUtils.fingerprintStart(mContext)) {
                    // The chain advances only from startMainActivity and ignore; fingerLogin and
                    // changeUser do nothing, so choosing either of them leaves the chain stopped
                    // here.
                    FingerprintDialog dialog = new FingerprintDialog(mContext, true, new FingerprintDialog.FingerprintDialogCallback() {
                        @Override
                        public void fingerLogin() {

                        }

                        @Override
                        public void startMainActivity() {
                            CheckNeedFingerOp.this.onSuccess(loginParams);
                        }

                        @Override
                        public void ignore() {
                            CheckNeedFingerOp.this.onSuccess(loginParams);
                        }

                        @Override
                        public void changeUser() {

                        }
                    });
                    // 显示
                    dialog.show();
                } else {
                    onSuccess(loginParams);
                }
            } else {
                onSuccess(loginParams);
            }
        } else {
            onSuccess(loginParams);
        }
    }

    @Override
    public void onSuccess(LoginParams loginParams) {
        // Without a successor this is the last step, and the chain simply ends.
        if (mNextOperation != null) {
            mNextOperation.start(mContext, loginParams);
        }
    }

    @Override
    public void onFail(String message) {
        // Only shows the message; the chain is not advanced.
        TipsToast.makeErrorTips(mContext, message);
    }


}
