/*
 * Third default step: it decides whether the user must go to the password screen before
 * continuing. It checks only when PackageUtils.isCheckPwd() is true and HttpRequestOp has attached
 * login data; otherwise it passes straight on. Navigating to CenterPasswordActivity through
 * ARouter ends the chain, because onSuccess is not called on that path.
 */
package cn.welravia.login.activity.bo.operation;

import android.content.Context;
import android.text.TextUtils;

import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.login.activity.bean.LoginEntity;
import cn.welravia.login.activity.bo.client.AbstractLogin;
import cn.welravia.login.activity.bo.client.ILoginOperation;
import cn.welravia.login.activity.bo.client.bean.LoginParams;
import cn.welravia.login.activity.utils.SimplePWDUtil;

import com.alibaba.android.arouter.launcher.ARouter;

public class CheckPwdOp extends AbstractLogin implements ILoginOperation {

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

        if (PackageUtils.isCheckPwd() && loginParams.getLoginData() != null) {

            LoginEntity.Data data = loginParams.getLoginData();

            // A user flag of "1" sends the user to the password screen whatever the password is;
            // the return keeps the chain from continuing.
            if (!TextUtils.isEmpty(data.getUserFlag()) && "1".equals(data.getUserFlag())) {

                ARouter.getInstance().build("/CenterPasswordActivity/cn.welravia.login.activity.CenterPasswordActivity").navigation();
                return;
            }

            // Logins marked isFromMessage skip the four SimplePWDUtil checks and continue.
            if (loginParams.isFromMessage()) {
                CheckPwdOp.this.onSuccess(loginParams);
            } else {
                boolean is8LenPwd = SimplePWDUtil.check1(loginParams.getUsername(), loginParams.getPassword());

                boolean isPhonePwd = SimplePWDUtil.check2(loginParams.getUsername(), loginParams.getPassword());

                boolean isNumLerterPwd = SimplePWDUtil.check3(loginParams.getUsername(), loginParams.getPassword(), 2);

                boolean isLonging = SimplePWDUtil.check4(loginParams.getUsername(), loginParams.getPassword());
                // 任一校验不通过则跳转修改密码
                if (is8LenPwd && isPhonePwd && isNumLerterPwd && isLonging) {
                    CheckPwdOp.this.onSuccess(loginParams);
                } else {
                    ARouter.getInstance().build("/CenterPasswordActivity/cn.welravia.login.activity.CenterPasswordActivity").navigation();
                }
            }
        }else{
            // Checking is turned off or there is no login data, so the parameters pass on
            // unchanged.
            CheckPwdOp.this.onSuccess(loginParams);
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
