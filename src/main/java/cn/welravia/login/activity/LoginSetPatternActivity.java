/*
 * Lets the user record a new unlock pattern: each completed drawing is hashed with MD5 and saved
 * as "PatternPassword", the shared failure counter is reset, and the Next button appears. Reset
 * clears the drawing and hides Next again, while Next hands off to LoginSuccess, which picks the
 * main screen. Every completed drawing overwrites the stored value, so the last one drawn before
 * Next is what LoginPatternActivity later checks against.
 */
package cn.welravia.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.common_base.base.BaseBusinessCompatActivity;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.MD5;
import cn.welravia.common_ui.pattern.PatternPasswordView;
import cn.welravia.login.R;

public class LoginSetPatternActivity extends BaseBusinessCompatActivity implements View.OnClickListener {

    private Button btnReset;
    private Button btnNext;
    private PatternPasswordView patternPasswordView;
    private TextView loginTitleText;

    @Override
    protected void initData() {

    }

    @Override
    protected void initComponents() {
        loginTitleText = (TextView) findViewById(R.id.TextView_SetPatternPassword_HelpInfo);
        btnReset = (Button) findViewById(R.id.Button_SetPatternPassword_Reset);
        btnReset.setOnClickListener(this);
        btnNext= (Button) findViewById(R.id.Button_SetPatternPassword_Next);
        btnNext.setOnClickListener(this);
        // Hidden until a pattern is drawn, so Next cannot be pressed before something has been
        // saved.
        btnNext.setVisibility(View.GONE);

        patternPasswordView = (PatternPasswordView) findViewById(R.id.PatternPasswordView_SetPatternPassword);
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
        patternPasswordView.setOnCompleteListener(new PatternPasswordView.OnCompleteListener() {
            @Override
            public void onComplete(String password) {
                btnNext.setVisibility(View.VISIBLE);
                savePattenPassword(password);
            }
        });

    }



    /**
     * Stores only the hash; LoginPatternActivity hashes the drawn pattern the same way before
     * comparing, so both screens must keep using the same MD5 helper.
     */
    private void savePattenPassword(String password){


        //图形码加密保存在手机中
        MD5 md5 = new MD5();
        password = md5.getMD5ofStr(password);
        AppContextUtil.setValue(mContext, "PatternPassword", password);

        //用户密码登录次数置为0
        String passwordCount = String.valueOf(0);
        // Zeroes "PatternPasswordCount" so failures counted against an older pattern do not carry
        // over to the new one.
        AppContextUtil.setValue(mContext, "PatternPasswordCount", passwordCount);


    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.Button_SetPatternPassword_Reset) {
            // 重置图形码
            patternPasswordView.clearPassword(200);
            // Reset does not remove the value already saved; it only clears the view and waits for
            // a new drawing to overwrite it.
            loginTitleText.setText(getResources().getString(R.string.draw_a_pattern_password));
            btnNext.setVisibility(View.GONE);
        } else if (i == R.id.Button_SetPatternPassword_Next) {
            nextActivity();

        }
    }

    private void nextActivity() {
        LoginSuccess.call(this);
    }

    @Override
    protected int getMainContentViewId() {
        isLogin =true;
        setTranslucentStatusBar(false, false);
        return R.layout.login_set_pattern_layout;
    }

}
