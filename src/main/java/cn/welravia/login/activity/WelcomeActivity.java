/*
 * Launch screen that picks a start path from the network type and package flags, then sends the
 * user on to a sign-in screen. initView binds the views and starts the loading animation, and
 * initData picks the path: a version check, a countdown, or an immediate call to login(). The
 * version check can instead open the update screen or exit the app. login() routes to the newbie
 * guide, a fingerprint dialog, the pattern-login screen or the password login screen. The
 * countdown value lives in count, and its timer is held through addDisposable so both the timer
 * and the skip button stop it with unDisposable.
 */
package cn.welravia.login.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.business_adapter.network.NetWorkTypeManager;
import cn.welravia.common_base.base.BaseBusinessCompatActivity;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.RxUtils;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.utils.SystemUtils;
import cn.welravia.common_ui.fingerprint.FingerprintDialog;
import cn.welravia.common_ui.fingerprint.FingerprintUtils;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.login.R;
import cn.welravia.login.activity.bo.client.LoginClient;
import cn.welravia.login.activity.bo.client.bean.LoginParams;
import cn.welravia.router_export.ModuleNaviManager;
import cn.welravia.update.VersionUpdateActivity;
import cn.welravia.update.bean.UpdateType;
import cn.welravia.update.bean.VersionCheckResp;
import cn.welravia.update.model.UpdateModel;

import com.blankj.utilcode.util.ToastUtils;
import com.juapk.gif.GifView;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements OnClickListener only to handle the skip button wired in initView.
 */
public class WelcomeActivity extends BaseBusinessCompatActivity implements View.OnClickListener {

    private RelativeLayout rlContiner;
    private TextView loadText;
    private GifView loadGif; // 加载时候的动画
    private TextView tvCount;
    private Button btnStartNext;
    /**
     * Countdown in seconds shown in tvCount; each timer tick in checkLogin takes one off, and
     * login runs when it reaches 0, so a start of 3 means three ticks.
     */
    private AtomicInteger count = new AtomicInteger(3);// 欢迎页面默认倒计时3秒

    /**
     * Created on the first checkVersion call and reused on any later call.
     */
    private UpdateModel updateModel;

    @Override
    protected int getMainContentViewId() {
        // Besides returning the layout, this sets the inherited isLogin flag and the status bar
        // mode, so these side effects happen whenever the base class asks for the view id.
        isLogin = true;
        setTranslucentStatusBar(false, false);
        return R.layout.welcome_layout;
    }

    @Override
    protected void initComponents() {
        initView();

        // With the welcome-delay flag on, the skip button is shown and a random welcome background
        // is applied; a null from getRadomWelcome keeps the layout's own background.
        if(PackageUtils.getWelconmeDelay()){
            btnStartNext.setVisibility(View.VISIBLE);

            Integer radomWelocme = ModuleNaviManager.getInstance()
                    .getImageSourse("/ImageSourseService/cn.welravia.idcard.ImageSourseService").getRadomWelcome();
            if(radomWelocme != null){
                rlContiner.setBackgroundResource(radomWelocme.intValue());
            }
        }

    }

    @Override
    protected void initData() {
        // Clears the stored sign-in username on every launch, before any routing.
        AppContextUtil.setValue(mContext, "signinUsername", "");
        String netWorkType = NetWorkTypeManager.getInstance().getNetWorkType();
        // An empty network type, or any value other than the two cases below, leaves the screen on
        // its loading animation with no navigation.
        if (!StringUtil.isEmpty(netWorkType)) {
            switch (netWorkType) {
                case "NORMAL"://正常网络环境
                    // Under NORMAL the delay flag decides: with it, the cover replaces the
                    // animation and the countdown starts without a version check; without it, the
                    // version check runs first and decides whether to log in.
                    if (PackageUtils.getWelconmeDelay()){
                        //显示封面
                        loadGifShowCover();
                        tvCount.setVisibility(View.VISIBLE);
                        checkLogin();
                    }else {
                        checkVersion();
                    }
                    break;
                case "SANG_VPN"://vpn网络环境
                    // This case never checks the version; checkLogin still applies the countdown
                    // if the delay flag is set.
                    checkLogin();
                    break;
            }
        }
    }

    /**
     * 检测版本信息
     */
    private void checkVersion() {
        if (updateModel == null) {
            updateModel = new UpdateModel();
        }
        updateModel.getVersion(new UpdateModel.UpdateModelCallback() {
            @Override
            public void onSucceed(UpdateType updateType, VersionCheckResp result) {
                String updateTitle = getResources().getString(R.string.upgrade_tips);
                // LOGIN means no update is needed, so routing continues; FORCED_UPDATE offers only
                // updating or leaving the app; UPDATE lets the negative button carry on to login.
                switch (updateType) {
                    case LOGIN:
                        checkLogin();
                        break;
                    case FORCED_UPDATE:
                        final String message = getResources().getString(R.string.find_new_version_forced_upgrade);
                        AlertDialogUtils.showAlertDialog(mContext, updateTitle, message, "确定", "退出", new AlertDialogListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateApp(result);
                            }
                        }, (dialog, which) -> SystemUtils.exitApp());
                        break;
                    case UPDATE:
                        final String message1 = getResources().getString(R.string.find_new_version);
                        AlertDialogUtils.showAlertDialog(mContext, updateTitle, message1, "确定", "退出", new AlertDialogListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateApp(result);
                            }
                        }, (dialog, which) -> checkLogin());
                        break;
                }
            }

            @Override
            public void onError(String msg) {
                // On failure the loading animation is replaced by the cover and the error message
                // shown; confirming it exits the app.
                loadGifShowCover();
                AlertDialogUtils.showAlertDialog(mContext, msg, new AlertDialogListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SystemUtils.exitApp();
                    }
                });
            }
        });
    }

    /**
     * Passes the version response to VersionUpdateActivity as a Serializable under the "entity"
     * key, then finishes this screen.
     */
    private void updateApp(VersionCheckResp result) {
        Intent intent = new Intent(mContext, VersionUpdateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", result);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }


    /**
     * 检测登录信息
     */
    private void checkLogin() {
        // 欢迎页倒计时结束后再登录
        if (PackageUtils.getWelconmeDelay()) {
            // Shows the starting value at once, because the first tick only arrives after one
            // second.
            tvCount.setText(count.get() + "");
            // The timer ticks every second on the UI thread through rxUIThread so tvCount can be
            // updated; registering it with addDisposable lets unDisposable stop it from here or
            // from the skip button.
            addDisposable(
                    Observable.interval(1, 1, TimeUnit.SECONDS)
                            .compose(RxUtils.rxUIThread())
                            .subscribe(aLong -> {
                                // Trace with 3: the screen shows 3, then ticks show 2, 1 and 0; at
                                // 0 login runs.
                                count.decrementAndGet();
                                tvCount.setText(count.get() + "");
                                if (count != null && count.get() == 0) {
                                    login();
                                    // Disposing right after login stops further ticks, so the
                                    // count never goes below 0 and login is not called again.
                                    unDisposable();
                                }
                            })
            );
        }else {
            login();
        }
    }

    /**
     * 检测登录信息
     */
    private void login() {
        // 跳转到是否是保存密码，如果保存密码了就跳转到 下一步，如果没有就到登陆页面
        boolean savePassWord = AppContextUtil.getBoolean(mContext, "savePassWord");
        // The pattern password, username and password read here are only used by
        // checkJumpPatternActivity to choose between the pattern and password screens.
        String passWord = AppContextUtil.getValue(mContext, "PatternPassword");//手势密码
        String name = AppContextUtil.getValue(mContext, "userName");
        String pwd = AppContextUtil.getValue(mContext,
                "passWord");

        boolean isFirstIn = AppContextUtil.getBoolean(mContext, "first_in");
        // The guide is shown only while the stored first_in flag is false and the package enables
        // the guide; otherwise routing uses the saved credentials.
        if (!isFirstIn && PackageUtils.isNeedNewbieGuide()) {
            //首次进入显示新手引导页
            Intent intent = new Intent(mContext, NewbieGuidActivity.class);
            mContext.startActivity(intent);
            finish();
        } else {
            savePassWordJump(savePassWord, passWord, name, pwd);
        }
        // The zoom transition is applied after whichever branch ran, including when only the
        // fingerprint dialog was shown.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    private void savePassWordJump(boolean savePassWord, String passWord, String name, String pwd) {
        // The fingerprint route needs a saved password, package fingerprint support and a stored
        // fingerprint setting; if any is missing the pattern-or-password routing is used.
        if (savePassWord && PackageUtils.isNeedFinger() && FingerprintUtils.getSaveFingerprint()) {
            //如果手机有指纹功能
            if (FingerprintUtils.fingerprintStart(mContext)) {
                // The dialog keeps this activity open; changeUser opens the password login screen,
                // while fingerLogin logs in with stored credentials.
                FingerprintDialog fingerprintDialog = new FingerprintDialog(mContext, false, new FingerprintDialog.FingerprintDialogCallback() {
                    @Override
                    public void changeUser() {
                        startActivity(new Intent(mContext, LoginActivity.class));
                        finish();
                    }

                    @Override
                    public void startMainActivity() {

                    }

                    @Override
                    public void fingerLogin() {
                        // Uses the value stored under passWordOld rather than pwd, together with
                        // the saved username; if either is empty, only a toast is shown.
                        String password = AppContextUtil.getValue(mContext, "passWordOld");
                        if (!StringUtil.isEmpty(password) && !StringUtil.isEmpty(name)) {
                            LoginParams params = new LoginParams.LoginParamsBuilder()
                                    .setUsername(name)
                                    .setPassword(password)
                                    .setIsLoginActivity(true)
                                    .setIsFromMessage(false)
                                    .build();
                            // The params flag the request as made from a login screen and not from
                            // a message.
                            LoginClient.getInstance().execute(WelcomeActivity.this, params);
                        } else {
                            ToastUtils.showShort("用户名或密码丢失");
                        }
                    }

                    @Override
                    public void ignore() {

                    }
                });
                fingerprintDialog.show();
            } else {
                //手机没有指纹功能
                checkJumpPatternActivity(savePassWord, passWord, name, pwd);
            }
        } else {
            //不需要指纹
            checkJumpPatternActivity(savePassWord, passWord, name, pwd);
        }
    }

    /**
     * 加载loadGif图片动画
     */
    private void loadGifShowCover() {

        // Stops the animation on its cover and hides both the animation and its text.
        loadGif.showCover();

        loadGif.setVisibility(View.GONE);

        loadText.setVisibility(View.GONE);

    }

    private void initView() {
        loadGif = (GifView) findViewById(R.id.loadGif); // 加载时候的动画
        loadText = (TextView) findViewById(R.id.loadText);
        tvCount = (TextView) findViewById(R.id.tv_count);
        rlContiner = (RelativeLayout) findViewById(R.id.rl_continer);
        btnStartNext = (Button) findViewById(R.id.btn_start_next);
        // The skip button is wired even when hidden; it only becomes visible with the delay flag.
        btnStartNext.setOnClickListener(this);
        loadGif.setGifImage(R.drawable.loading);
        // The animation starts at once so it plays while the network type and version are being
        // resolved.
        loadGif.showAnimation();
    }

    /**
     * 判断手势密码登录
     *
     * @param savePassWord
     * @param passWord
     * @param name
     * @param pwd
     */
    private void checkJumpPatternActivity(boolean savePassWord, String passWord, String name, String pwd) {
        if (PackageUtils.isPatternLogin()) {
            // The pattern screen needs savePassWord plus non-empty pattern, username and password;
            // for example a saved password with an empty pattern goes to LoginActivity.
            if (savePassWord && !StringUtil.isEmptyOrNull(passWord) && !StringUtil.isEmptyOrNull(name)
                    && !StringUtil.isEmptyOrNull(pwd)) {
                startActivity(new Intent(mContext, LoginPatternActivity.class));
                finish();
            } else {
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Skip routes at once and cancels the countdown so the timer cannot call login a second
        // time.
        if (i == R.id.btn_start_next) {
            login();
            unDisposable();
        }
    }
}
