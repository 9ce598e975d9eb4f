/*
 * Drives the start of the login screen: first a version check, then, when no update is needed, an
 * automatic jump to fingerprint or gesture login based on saved preferences. initPresenter must
 * run before any other method, because it sets the activity and the UpdateModel that every later
 * call uses. checkVersion opens the update screen, exits the app or hands on to doNext. doNext
 * reads the saved flags and passes them to savePassWordJump, which tries fingerprint login and
 * otherwise falls back to checkJumpPatternActivity. A successful fingerprint check ends in
 * startLogin, which delegates to LoginClient.
 */
package cn.welravia.login.activity.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.welravia.common_base.base.mvp.parts.BasePresenterImpl;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.utils.SystemUtils;
import cn.welravia.common_ui.fingerprint.FingerprintDialog;
import cn.welravia.common_ui.fingerprint.FingerprintUtils;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.login.R;
import cn.welravia.login.activity.LoginPatternActivity;
import cn.welravia.login.activity.bo.client.LoginClient;
import cn.welravia.login.activity.bo.client.bean.LoginParams;
import cn.welravia.login.activity.contract.LoginContract;
import cn.welravia.update.VersionUpdateActivity;
import cn.welravia.update.bean.UpdateType;
import cn.welravia.update.bean.VersionCheckResp;
import cn.welravia.update.model.UpdateModel;

import com.blankj.utilcode.util.ToastUtils;

public class LoginPresenter extends BasePresenterImpl<LoginContract.View> {

    private Activity mContext;

    private UpdateModel updateModel;

    /**
     * 初始化presenter
     *
     * @param context
     */
    public void initPresenter(Activity context) {
        this.mContext = context;
        updateModel = new UpdateModel();
    }

    /**
     * 查看APP版本号
     */
    public void checkVersion() {
        // The loading dialog is dismissed in both callbacks, before any follow-up dialog is shown.
        LoadDialog.showLoadingDialog(mContext, "版本检测中...");
        updateModel.getVersion(new UpdateModel.UpdateModelCallback() {
            @Override
            public void onSucceed(UpdateType tag, VersionCheckResp result) {
                LoadDialog.dismiss();
                String title = mContext.getResources().getString(R.string.upgrade_tips);

                switch (tag) {
                    // Only this case continues to the automatic login steps; both update cases
                    // stop at a dialog.
                    case LOGIN:
                        //不升级
                        doNext();
                        break;
                    case FORCED_UPDATE:
                        //强制升级   通知升级下载
                        String message = mContext.getResources().getString(R.string.find_new_version_forced_upgrade);
                        // Confirming opens the update screen and finishes this activity; the
                        // second button exits the whole app, so a forced update cannot be passed
                        // over.
                        AlertDialogUtils.showAlertDialog(mContext, title, message, "确定", "退出", new AlertDialogListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateApp(result);
                            }
                        }, (dialog, which) -> SystemUtils.exitApp());
                        break;
                    case UPDATE:
                        //普通升级
                        String message2 = mContext.getResources().getString(R.string.find_new_version);
                        // Confirming also opens the update screen; the second button's handler
                        // here is empty.
                        AlertDialogUtils.showAlertDialog(mContext, title, message2, "确定", "退出", new AlertDialogListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateApp(result);
                            }
                        }, (dialog, which) -> {

                        });
                        break;
                }
            }

            @Override
            public void onError(String message) {
                LoadDialog.dismiss();
                //传递过来为错误的信息
                AlertDialogUtils.showAlertDialog(mContext, message, new AlertDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SystemUtils.exitApp();
                    }
                });
            }
        });
    }

    public void doNext() {
        // Runs only while a view is attached and its getIntentFrom() returns null; otherwise no
        // automatic jump happens.
        if (getView() != null && getView().getIntentFrom() == null) {
            //是否保存密码=》是否需要指纹登录=》是否开启指纹登录=》手势密码是否为空
            savePassWordJump(AppContextUtil.getBoolean(mContext, "savePassWord"), AppContextUtil.getValue(mContext, "PatternPassword"), AppContextUtil.getValue(mContext, "userName"), AppContextUtil.getValue(mContext, "passWord"));
        }
    }

    public void savePassWordJump(boolean isSave, String patternPassWord, String username, String password) {
        //保存了密码=》是否需要指纹登录=》是否开启指纹登录
        if (isSave && PackageUtils.isNeedFinger() && FingerprintUtils.getSaveFingerprint()) {
            //一。指纹弹出登陆
            if (FingerprintUtils.fingerprintStart(mContext)) {
                FingerprintDialog fingerprintDialog = new FingerprintDialog(mContext, false, new FingerprintDialog.FingerprintDialogCallback() {

                    @Override
                    public void fingerLogin() {
                        //有指纹
                        String password = AppContextUtil.getValue(mContext, "passWordOld");
                        if (!StringUtil.isEmpty(password) && !StringUtil.isEmpty(username)) {
                            // The builder takes the user name from the view rather than from the
                            // username argument.
                            LoginParams loginParams = new LoginParams.LoginParamsBuilder()
                                    .setUsername(getView().getUserName())
                                    .setPassword(password)
                                    .setIsLoginActivity(true)
                                    .setIsFromMessage(false).build();
                            startLogin(loginParams);
                        } else {
                            ToastUtils.showShort("用户名或密码丢失");
                        }
                    }

                    @Override
                    public void startMainActivity() {

                    }

                    @Override
                    public void changeUser() {
                    }

                    @Override
                    public void ignore() {
                    }
                });
                fingerprintDialog.show();
            } else {
                //二。手势密码跳转
                checkJumpPatternActivity(isSave,patternPassWord,username,password);
            }
        } else {
            //二。手势密码跳转
            checkJumpPatternActivity(isSave,patternPassWord,username,password);
        }
    }

    public void checkJumpPatternActivity(boolean isSave, String patternPassWord, String username, String password){
        if (PackageUtils.isPatternLogin()) {
            // The gesture screen opens only when gesture login is enabled for the package and the
            // saved flag, gesture password, user name and password are all present. Otherwise
            // nothing happens and the user stays on this screen.
            if (isSave && !StringUtil.isEmptyOrNull(patternPassWord) && !StringUtil.isEmptyOrNull(username) && !StringUtil.isEmptyOrNull(password)) {
                mContext.startActivity(new Intent(mContext, LoginPatternActivity.class));
                // Finishing removes this activity, so backing out of the gesture screen does not
                // return here.
                mContext.finish();
            }
        }
    }

    public void updateApp(VersionCheckResp entity) {
        Intent intent = new Intent(mContext, VersionUpdateActivity.class);
        Bundle bundle = new Bundle();
        // The response is passed whole under the "entity" key, which putSerializable requires to
        // be Serializable.
        bundle.putSerializable("entity", entity);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        mContext.finish();
    }

    public void startLogin(LoginParams loginparams) {
        // Uses the shared LoginClient instance with the activity as context; handling of the login
        // result lives in LoginClient.
        LoginClient.getInstance().execute(mContext, loginparams);
    }


}
