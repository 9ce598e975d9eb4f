/*
 * Final default step: it opens the screen that follows login. If pattern login is not enabled, it
 * calls LoginSuccess.call at once. If it is enabled, a user who saves the password, came from the
 * login activity and has no saved fingerprint is sent to LoginSetPatternActivity; everyone else
 * still goes through LoginSuccess.call. start never calls onSuccess, so a successor set on this
 * step is not started.
 */
package cn.welravia.login.activity.bo.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_ui.fingerprint.FingerprintUtils;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.login.activity.LoginSetPatternActivity;
import cn.welravia.login.activity.LoginSuccess;
import cn.welravia.login.activity.bo.client.AbstractLogin;
import cn.welravia.login.activity.bo.client.ILoginOperation;
import cn.welravia.login.activity.bo.client.bean.LoginParams;

public class StartMainOp extends AbstractLogin implements ILoginOperation {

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
        boolean savePassword = AppContextUtil.getBoolean(this.mContext,
                "savePassWord");
        if (!PackageUtils.isPatternLogin()) {
            // The cast requires the context to be an Activity; LoginClient passes one.
            LoginSuccess.call((Activity) this.mContext);
            return;
        }

        if (savePassword && loginParams.isLoginActivity()
                && !FingerprintUtils.getSaveFingerprint()) {

            Intent intent = new Intent(StartMainOp.this.mContext,
                    LoginSetPatternActivity.class);
            StartMainOp.this.mContext.startActivity(intent);
            // Closes the calling activity after the pattern screen has been opened.
            if (mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }

        }else {
            LoginSuccess.call((Activity) this.mContext);
        }

    }

    @Override
    public void onSuccess(LoginParams loginParams) {
        if (mNextOperation != null) {
            mNextOperation.start(mContext, loginParams);
        }
    }

    @Override
    public void onFail(String message) {
        TipsToast.makeErrorTips(mContext, message);
    }


}
