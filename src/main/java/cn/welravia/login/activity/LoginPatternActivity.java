/*
 * Unlocks a remembered login with a drawn pattern. initData loads the saved user name and password
 * from shared preferences. When PatternPasswordView reports a finished pattern,
 * checkPatternPassword compares its MD5 with the stored "PatternPassword" value. A match resets
 * the failure counter and, if credentials are present, hands them to LoginClient; a mismatch
 * raises the persisted "PatternPasswordCount" and, past four failures, sends the user to
 * LoginActivity. LoginSetPatternActivity also writes that counter key, so both screens share that
 * state, and back presses are intercepted to confirm leaving the whole app.
 */
package cn.welravia.login.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.common_base.base.BaseBusinessCompatActivity;
import cn.welravia.common_config.activitycall.ActivityResultCallback;
import cn.welravia.common_config.activitycall.StartActivityForResultHelper;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.MD5;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.utils.SystemUtils;
import cn.welravia.common_ui.pattern.PatternPasswordView;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.login.R;
import cn.welravia.login.activity.bo.client.LoginClient;
import cn.welravia.login.activity.bo.client.bean.LoginParams;
import cn.welravia.login.activity.privacy.PrivacyActivity;

public class LoginPatternActivity extends BaseBusinessCompatActivity implements View.OnClickListener {

    private ImageView imagePicture;
    private TextView tvUserName;
    private TextView tvPhone;
    private PatternPasswordView patternPasswordView;
    private Button btnForgetPw;
    private Button btnUseOther;
    private TextView loginTitleText;
    /**
     * Filled by initData from the stored "userName" and "passWordOld" values; either may be empty,
     * which the completion listener treats as an expired pattern login that needs account and
     * password instead.
     */
    private String userName;
    private String passWord;


    @Override
    protected int getMainContentViewId() {
        // isLogin is an inherited flag set here, before the layout id is returned to the base
        // class.
        isLogin = true;
        setTranslucentStatusBar(false, false);
        return R.layout.login_pattern_layout;
    }

    @Override
    protected void initComponents() {
        loginTitleText = (TextView) findViewById(R.id.TextView_PatternLoginTitle);
        btnForgetPw = (Button) findViewById(R.id.btn_forget_graph_password);
        btnForgetPw.setOnClickListener(this);
        btnUseOther = (Button) findViewById(R.id.btn_use_other_account);
        btnUseOther.setOnClickListener(this);
        imagePicture = (ImageView) findViewById(R.id.image_picture);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvPhone = (TextView) findViewById(R.id.tv_phone);

        patternPasswordView = (PatternPasswordView) findViewById(R.id.PatternPasswordView_PatternLogin);
        patternPasswordView.setOnBeginListener(new PatternPasswordView.OnBeginListener() {
            @Override
            public void onBegin() {
                loginTitleText.setText("请拖动4个点以上");
            }
        });
        patternPasswordView.setOnErrorListener(new PatternPasswordView.OnErrorListener() {
            @Override
            public void onError() {
                loginTitleText.setText("绘制错误,请重绘");
            }
        });
        // Runs once per finished drawing; the string passed in is the raw pattern, and it is
        // hashed only inside checkPatternPassword.
        patternPasswordView.setOnCompleteListener(new PatternPasswordView.OnCompleteListener() {
            @Override
            public void onComplete(String password) {
                if (checkPatternPassword(password)) {
                    //图形码输入正确,把次数置为0
                    String passwordCount = String.valueOf(0);
                    // Reset on success so that later failures start counting from zero again.
                    AppContextUtil.setValue(mContext, "PatternPasswordCount", passwordCount);

                    // A correct pattern alone does not log in; the stored credentials are what
                    // LoginClient actually submits.
                    if (StringUtil.isEmptyOrNull(userName) || StringUtil.isEmptyOrNull(passWord)) {
                        //图形码失效，需要使用账号密码重新登录
                        loginTitleText.setText("图形码失效，请使用账号密码重新登录!");
                    } else {
                        //登录
                        LoginParams params = new LoginParams.LoginParamsBuilder()
                                .setUsername(userName)
                                .setPassword(passWord)
                                .setIsLoginActivity(false)
                                .setIsFromMessage(false)
                                .build();
                        LoginClient.getInstance().execute(LoginPatternActivity.this, params);
                    }
                } else {
                    //图形码输入错误，记录次数
                    String passwordCount = AppContextUtil.getValue(mContext, "PatternPasswordCount");
                    int count;
                    // Example: stored "2" gives count 3, a plain retry prompt; stored "3" gives
                    // count 4, the last-try warning; stored "4" gives count 5, the dialog that
                    // forces account login.
                    if (StringUtil.isEmptyOrNull(passwordCount)) {
                        count = 0 + 1;
                    } else {
                        count = Integer.valueOf(passwordCount) + 1;
                    }

                    //判断次数
                    if (count < 4) {
                        loginTitleText.setText("图形码错误,请重试!");
                        // Clears the drawn pattern after a 200 delay, so the user briefly sees
                        // what they drew before it disappears.
                        patternPasswordView.clearPassword(200);
                    } else if (count == 4) {
                        loginTitleText.setText("图形码错误,你还可以再试1次!");
                        patternPasswordView.clearPassword(200);
                    } else if (count > 4) {
                        String title = getResources().getString(R.string.tips);
                        AlertDialogUtils.showAlertDialog(mContext, title, "图形码错误,请使用账号密码登录！", new AlertDialogListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //跳转账号密码登录页面
                                Intent it = new Intent(mContext, LoginActivity.class);
                                it.putExtra("from", "pattern");
                                startActivity(it);
                                finish();
                            }
                        });
                    }

                    // Written for every failure, including those past four, so once the limit is
                    // reached each further wrong pattern shows the dialog again until a correct
                    // one resets the counter.
                    String passwordCountNew = String.valueOf(count);
                    AppContextUtil.setValue(mContext, "PatternPasswordCount", passwordCountNew);
                }
            }
        });

        hasPrivacy();

    }


    /**
     * When the package enables privacy and the "termsFile" flag is not yet set, opens
     * PrivacyActivity through the result helper; both callbacks leave the outcome unused.
     */
    private void hasPrivacy() {
        if (PackageUtils.getPrivacy()) {
            boolean termsFile = AppContextUtil.getBoolean(mContext, "termsFile");
            if (!termsFile) {
                Intent intent = new Intent(mContext, PrivacyActivity.class);
                intent.putExtra("hide_title_bar", false);
                StartActivityForResultHelper.startActivityForResult(this, intent, new ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }
                });
            }
        }
    }

    @Override
    protected void initData() {
        String partyName = AppContextUtil.getValue(mContext, "partyName");
        AppContextUtil.getValue(mContext, "mobilePhone");
        userName = AppContextUtil.getValue(mContext, "userName");
        passWord = AppContextUtil.getValue(mContext, "passWordOld");
        // Shows the party name when present, otherwise the user name; the organisation name goes
        // in the phone field.
        tvUserName.setText(StringUtil.isEmptyOrNull(partyName) ? AppContextUtil.getValue(mContext, "userName") : partyName);
        tvPhone.setText(AppContextUtil.getValue(mContext, "userOrgName"));
    }


    /**
     * 检验图形码密码是否一致
     */
    private boolean checkPatternPassword(String patternPassword) {
        boolean res = false;
        // If no pattern was ever stored, the stored value is null and String.equals returns false,
        // so every attempt counts as a failure.
        String patternPasswordOld = AppContextUtil.getValue(mContext, "PatternPassword");
        MD5 md5 = new MD5();
        patternPassword = md5.getMD5ofStr(patternPassword);
        res = patternPassword.equals(patternPasswordOld) ? true : false;
        return res;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_forget_graph_password) {
            //忘记图形密码跳转登陆页面
            setIntent();

        } else if (i == R.id.btn_use_other_account) {
            //使用其它账号，跳转登陆页面
            setIntent();

        }
    }

    /**
     * Both buttons route here; the "from" extra tells LoginActivity the user came from the pattern
     * screen, and finish removes this screen from the back stack.
     */
    private void setIntent() {
        Intent it = new Intent(mContext, LoginActivity.class);
        it.putExtra("from", "pattern");
        startActivity(it);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are acted on, so the up half of a back press does not open a second
        // dialog.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // 提示
                String title = getResources().getString(R.string.tips);
                String message = getResources().getString(R.string.are_you_sure_to_exit);
                AlertDialogUtils.showAlertDialog(mContext,
                        title, message, "确定", "取消",
                        new AlertDialogListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SystemUtils.exitApp();
                            }
                        });
                // Consuming the event keeps the default back behaviour from closing the activity;
                // the app exits only through the dialog's confirm button.
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
