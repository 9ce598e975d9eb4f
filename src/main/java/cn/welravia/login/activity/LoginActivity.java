/*
 * Shows the password login screen, choosing one of several layouts and control sets from
 * PackageUtils flavour checks, and passes a checked username and password to
 * LoginPresenter.startLogin. getMainContentViewId picks the layout. initComponents binds views,
 * runs the matching style branch and may open PrivacyActivity. initData restores the saved
 * username and remembered password and may trigger a version check. Every login control routes to
 * login, which checks the fields, the agreement flag and, where shown, the locally drawn image
 * code before building LoginParams. The "savePassWord" flag lives in AppContextUtil storage, which
 * LoginMessageActivity also writes, and Back asks for confirmation before exiting the app.
 */
package cn.welravia.login.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.browser.utils.WebViewManager;
import cn.welravia.business_adapter.network.NetWorkTypeManager;
import cn.welravia.common_base.base.BaseBusinessCompatActivity;
import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.activitycall.ActivityResultCallback;
import cn.welravia.common_config.activitycall.StartActivityForResultHelper;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.utils.SystemUtils;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.login.R;
import cn.welravia.login.activity.bo.client.bean.LoginParams;
import cn.welravia.login.activity.contract.LoginContract;
import cn.welravia.login.activity.presenter.LoginPresenter;
import cn.welravia.login.activity.privacy.PrivacyActivity;
import cn.welravia.login.activity.view.ImageCode;

public class LoginActivity extends BaseBusinessCompatActivity<LoginContract.View, LoginPresenter> implements LoginContract.View, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private EditText userNameEt;//用户名
    private EditText passwordEt;  //密码
    /**
     * imgPassword and imageCodeView are bound only when PackageUtils.isImageCode() is true, so
     * every later use checks them for null.
     */
    private EditText imgPassword;//验证码
    private CheckBox savePasswordChk;//记住密码
    private ImageView imageCodeView;//验证码
    private ImageButton loginBtn;
    private ImageButton dropDownBtn;
    private TextView tvLogin;
    private TextView tvToMsgLogin;
    private TextView tvForgetPsd;
    private TextView tvAgreement;
    /**
     * loginBtn is bound only in the LD style and btnLogin only in the common styles; tvAgreement
     * is bound only in the branches that set it.
     */
    private Button btnLogin;

    /**
     * Filled from the trimmed fields each time login runs; getUserName returns userName, so it is
     * null until login has been called at least once.
     */
    private String userName;
    private String passWord;
    private String imageCode;
    /**
     * Starts true, so flavours without an agreement control never block login; updateAgreement
     * flips it and login refuses while it is false.
     */
    private boolean agreeAgreement = true;

    @Override
    protected int getMainContentViewId() {
        // Sets the inherited isLogin flag before choosing. The checks run top to bottom, so the
        // first matching flavour wins, and the common layout is the fallback.
        isLogin = true;
        if (PackageUtils.isNanAnGrid()) {
            setTranslucentStatusBar(true, false, R.drawable.login_bg_status_bar);
            return R.layout.login_layout_na;
        } else if (PackageUtils.isHuiAnGrid()) {
            setTranslucentStatusBar(true, false, R.drawable.login_bg_status_bar);
            return R.layout.login_layout_huian;
        } else if (PackageUtils.isNanLd()) {
            setTranslucentStatusBar(true, false, R.drawable.login_bg_status_bar);
            return R.layout.login_layout_na_ld;
        } else if (PackageUtils.isGsWgh()) {
            setTranslucentStatusBar(false, false);
            return R.layout.activity_login_gswgw;
        } else {
            setTranslucentStatusBar(false, false);
            return R.layout.activity_login_common;
        }
    }

    @Override
    protected void initComponents() {
        userNameEt = (EditText) findViewById(R.id.userName);
        passwordEt = (EditText) findViewById(R.id.password);
        if (PackageUtils.isImageCode()) {
            imgPassword = (EditText) findViewById(R.id.image_password);
            imageCodeView = (ImageView) findViewById(R.id.image_code);
        }
        savePasswordChk = (CheckBox) findViewById(R.id.savePassword);
        dropDownBtn = (ImageButton) findViewById(R.id.dropBtn);
        tvForgetPsd = (TextView) findViewById(R.id.tvForgetPsd);
        savePasswordChk.setOnCheckedChangeListener(this);
        // Only some layouts contain the forgot-password link, hence the null check before
        // attaching the listener.
        if (tvForgetPsd != null) {
            tvForgetPsd.setOnClickListener(this);
        }
        dropDownBtn.setOnClickListener(this);
        initStyle();
        // When the flavour requires a privacy notice that has not yet been accepted,
        // PrivacyActivity opens on top of this screen.
        hasPrivacy();
    }

    /**
     * 初始化页面风格，每个版本的布局不一样
     */
    private void initStyle() {
        // The Nanan and LD branches bind their own login controls. The GsWgh branch adds the
        // agreement toggle, the password-visibility icon and the privacy link, then also runs
        // initCommonStyle.
        if (PackageUtils.isNanAnStyle()) {
            initNananStyleView();
        } else if (PackageUtils.isNanLd()) {
            initNananLdStyleView();
        } else if (PackageUtils.isGsWgh()) {
            //添加用户协议
            tvAgreement= findViewById(R.id.tvAgreement);
            tvAgreement.setOnClickListener(this);
            setPasswordIvEvent();
            //隐私条款
            TextView tv_privacy = findViewById(R.id.tv_privacy);
            tv_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The privacy URL is built from the server base address each time the link is
                    // tapped.
                    String url = ASheqUrl.GET_SERVER_URL() + "/termsFile/index.json?type=wangge";
                    WebViewManager.openH5(mContext,url, "隐私条款");
                }
            });

            initCommonStyle();
        } else {
            initCommonStyle();
        }
    }

    private void setPasswordIvEvent(){
        final ImageView password_iv = findViewById(R.id.iv_password);
        password_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares raw input types. 128 (0x80) is switched to 129 (0x81) and the icon
                // changes to login_unvisiable. 129 is switched back to 128 and the icon changes to
                // login_visiable. Any other input type leaves the field unchanged.
                int input = passwordEt.getInputType();
                if (input == 128){
                    //0X81:InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    //0X80:InputType.TYPE_TEXT_VARIATION_PASSWORD
                    passwordEt.setInputType(0X81);
                    password_iv.setImageResource(R.drawable.login_unvisiable);
                    if (passwordEt.getText() != null) {
                        // After the type change, the cursor is moved to the end of the existing
                        // text.
                        passwordEt.setSelection(passwordEt.getText().length());
                    }
                }else if (input == 129){
                    passwordEt.setInputType(0X80);
                    password_iv.setImageResource(R.drawable.login_visiable);
                    if (passwordEt.getText() != null) {
                        passwordEt.setSelection(passwordEt.getText().length());
                    }
                }
            }
        });
    }

    private void hasPrivacy() {
        // Runs only when the flavour has a privacy notice and the stored "termsFile" flag is not
        // true. The result callback ignores both the result and any error.
        boolean hasPri = PackageUtils.getPrivacy();
        if (hasPri){
            boolean agreePrivacy = AppContextUtil.getBoolean(mContext, "termsFile");
            if (!agreePrivacy){
                Intent intent = new Intent(mContext, PrivacyActivity.class);
                intent.putExtra("hide_title_bar",false);
                StartActivityForResultHelper.startActivityForResult(this, intent, new ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                    }

                    @Override
                    public void onError(String message) {

                    }
                });
            }
        }
    }

    /**
     * 初始化南安风格View
     */
    private void initNananStyleView() {
        // The Nanan style shows the image-code row. It logs in through tvLogin and offers a switch
        // to SMS login through tvToMsgLogin.
        findViewById(R.id.layout_imagecode).setVisibility(View.VISIBLE);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        tvAgreement = (TextView) findViewById(R.id.tvAgreement);
        tvToMsgLogin = (TextView) findViewById(R.id.tvToMsgLogin);
        tvLogin.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvToMsgLogin.setOnClickListener(this);
    }

    /**
     * 初始化南安LD风格View
     */
    private void initNananLdStyleView() {
        loginBtn = (ImageButton) findViewById(R.id.loginBtn);
        findViewById(R.id.layout_imagecode).setVisibility(View.VISIBLE);
        loginBtn.setOnClickListener(this);
    }

    /**
     * 初始化普通风格View，除了南安和南安LD以外的风格
     */
    private void initCommonStyle() {
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        // GsWgh titles omit the trailing "APP" that every other flavour appends to the app name.
        if (PackageUtils.isGsWgh()) {
            tvTitle.setText("欢迎使用" + getString(R.string.app_name));
        } else {
            tvTitle.setText("欢迎使用" + getString(R.string.app_name) + "APP");
        }
        // The forgot-password link is made visible only for the Jczl flavours.
        if (PackageUtils.isJczl() || PackageUtils.isJczlLd()) {
            tvForgetPsd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        // The presenter is initialised with this view before any call that uses it, such as
        // checkVersion below.
        if (presenter != null) {
            presenter.initPresenter(this);
        }
        userNameEt.setText(AppContextUtil.getValue(getApplicationContext(), "userName"));
        // A missing stored flag counts as false. The listener is already attached, so restoring
        // true fires onCheckedChanged, which writes true again. Restoring false on an unchecked
        // box fires nothing.
        savePasswordChk.setChecked(AppContextUtil.getBoolean(mContext, "savePassWord") == null ? false : AppContextUtil.getBoolean(mContext, "savePassWord"));
        //判断是否记住密码
        if (!PackageUtils.isPatternLogin() && AppContextUtil.getBoolean(mContext, "savePassWord")) {
            String passWord = AppContextUtil.getValue(mContext, "passWordOld");
            passwordEt.setText(passWord);
        }
        initImageCodeView();
        String netWorkType = NetWorkTypeManager.getInstance().getNetWorkType();
        if (!StringUtil.isEmpty(netWorkType)) {
            // The version check runs only when the network type is exactly "NORMAL". An empty
            // value or any other type skips it.
            switch (netWorkType) {
                case "NORMAL":
                    if (presenter != null) {
                        presenter.checkVersion();
                    }
                    break;
            }
        }
    }

    /**
     * 功能描述： 初始化图形验证码
     */
    private void initImageCodeView() {
        if (imageCodeView != null) {
            // Configures the shared ImageCode generator for six characters drawn only from the
            // digits 2 to 9, then draws the first image. Tapping the image draws a new one.
            ImageCode.getInstance().setCodeLength(6);
            ImageCode.getInstance().setChars_radom(new char[]{'2', '3', '4', '5', '6', '7', '8', '9',});
            imageCodeView.setImageBitmap(ImageCode.getInstance().createBitmap());
            imageCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshImageCodeViewByServer();
                }

            });
        }
    }

    /**
     * 功能描述：重新生成图形验证码并装入View
     */
    private void refreshImageCodeViewByServer() {
        if (imageCodeView != null) {
            imageCodeView.setImageBitmap(ImageCode.getInstance().createBitmap());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each style binds a different login control, so all three ids lead to the same login
        // method.
        if (id == R.id.loginBtn || id == R.id.tvLogin || id == R.id.btnLogin) {
            this.login();//登录
        } else if (id == R.id.tvAgreement) {
            updateAgreement();
        } else if (id == R.id.tvToMsgLogin) {
            Intent intent = new Intent(this, LoginMessageActivity.class);
            // The typed username is forwarded so the SMS screen starts pre-filled. This screen is
            // then finished, and LoginMessageActivity does the same in reverse.
            if (userNameEt.getText() != null && !StringUtil.isEmpty(userNameEt.getText().toString())) {
                intent.putExtra("userName", userNameEt.getText().toString());
            }
            this.startActivity(intent);
            this.finish();
        } else if (id == R.id.tvForgetPsd) {
            // A blank or whitespace-only username stops here with a toast. Otherwise the name is
            // forwarded to ForgetPsdActivity.
            if ("".equals(userNameEt.getText().toString().trim())) {
                TipsToast.makeErrorTips(mContext, "请输入用户名");
            } else {
                Intent intent = new Intent(this, ForgetPsdActivity.class);
                if (userNameEt.getText() != null && !StringUtil.isEmpty(userNameEt.getText().toString())) {
                    intent.putExtra("userName", userNameEt.getText().toString());
                }
                this.startActivity(intent);
            }
        }
    }

    public void updateAgreement() {
        // A grey tick means not agreed and a red tick means agreed; the icon and the flag always
        // change together.
        if (agreeAgreement) {
            tvAgreement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tick_grey, 0, 0, 0);
            agreeAgreement = false;
        } else {
            tvAgreement.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tick_red, 0, 0, 0);
            agreeAgreement = true;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.savePassword) {
            // Unchecking also clears the stored "passWordOld" value, unless pattern login is on,
            // and stores false.
            if (isChecked) {
                AppContextUtil.setBoolean(mContext, "savePassWord", true);
            } else {
                if (!PackageUtils.isPatternLogin()) {
                    AppContextUtil.setValue(mContext, "passWordOld", "");
                }
                AppContextUtil.setBoolean(mContext, "savePassWord", false);
            }
        }

    }

    /**
     * 功能描述： 登录
     */
    public void login() {
        // Checks run in order: username, password, agreement, then image code. The first failure
        // shows a toast and returns, so only one error is shown at a time.
        userName = userNameEt.getText().toString().trim();
        passWord = passwordEt.getText().toString().trim();
        if (imgPassword != null) {
            imageCode = imgPassword.getText().toString().trim();
        }
        if (StringUtil.isEmptyOrNull(userName)) {
            TipsToast.makeErrorTips(this, "请输入用户名");
            return;
        }
        if (StringUtil.isEmptyOrNull(passWord)) {
            TipsToast.makeErrorTips(this, "请输入密码");
            return;
        }
        if (!agreeAgreement) {
            TipsToast.makeErrorTips(this, "您未同意用户协议");
            return;
        }
        if (imgPassword != null) {
            // The comparison ignores case. For example, entering "2345ab" matches a generated
            // "2345AB".
            if (!imageCode.toUpperCase().equals(
                    ImageCode.getInstance().getCode().toUpperCase())) {
                TipsToast.makeErrorTips(this, "图形验证码错误");
                return;
            }
        }
        // Flavours with isSavePwd store savePassWord as true whatever the checkbox shows, and the
        // checkbox is not updated.
        if (PackageUtils.isSavePwd()) {
            AppContextUtil.setBoolean(mContext, "savePassWord", true);
        }
        // isFromMessage false marks this as a password login, unlike the SMS path, which sets it
        // to true with an empty password.
        LoginParams params = new LoginParams.LoginParamsBuilder().setUsername(userName).setPassword(passWord).setIsLoginActivity(true)
                .setIsFromMessage(false).build();
        presenter.startLogin(params);

    }

    private void showAlertDialog() {
        String title = getResources().getString(R.string.tips);
        String message = getResources().getString(R.string.are_you_sure_to_exit);
        AlertDialogUtils.showAlertDialog(mContext, title, message, new AlertDialogListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the dialog exits the whole app, not just this screen.
                SystemUtils.exitApp();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 拦截返回键，弹出退出确认框
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showAlertDialog();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public String getIntentFrom() {
        if (getIntent() != null) {
            // Returns the "from" extra of the launching intent, or null when there is no intent or
            // no such extra.
            return getIntent().getStringExtra("from");
        }
        return null;
    }

    @Override
    public String getUserName() {
        return userName;
    }
}
