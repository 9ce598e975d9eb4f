/*
 * Runs the SMS-code login screen. Tapping tvMsgLogin looks up the user's mobile number through
 * ForgotBO.getMobile. If a number is returned, the screen generates a six-digit code, sends it
 * Base64-encoded through ForgotBO.sendCommonMsg, and starts a 60-second countdown once the server
 * reports success. Tapping tvLogin runs toMsgLogin. It proceeds only when the typed username still
 * equals the one the code was requested for and the typed code equals numcode. It then passes a
 * passwordless LoginParams to LoginClient. When the countdown ends, numcode becomes -1, which
 * toMsgLogin reports as expired.
 */
package cn.welravia.login.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.welravia.common_base.base.BaseBusinessCompatActivity;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.JsonUtil;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.login.R;
import cn.welravia.login.activity.bo.ForgotBO;
import cn.welravia.login.activity.bo.client.LoginClient;
import cn.welravia.login.activity.bo.client.bean.LoginParams;
import cn.welravia.net.listener.BaseHttpTaskCallBack;
import cn.welravia.net.task.HttpTaskCallBack;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class LoginMessageActivity extends BaseBusinessCompatActivity implements View.OnClickListener {
    private EditText userNameEt;//用户名
    private EditText msgPasswordEt;  //验证码

    /**
     * Holds the username the last code was requested for. It starts empty, so toMsgLogin rejects
     * every attempt until a code has been requested.
     */
    private String username= "";//用户名

    private TextView tvLogin;
    private TextView tvMsgLogin;
    private TextView tvToPsdLogin;

    private String phone = "";//手机号

    /**
     * Holds 0 before any request, a value from 100000 to 999999 after a successful lookup, and -1
     * once the countdown finishes.
     */
    private int numcode;// 验证码

    private TimeCount time;

    @Override
    protected int getMainContentViewId() {
        setTranslucentStatusBar(false, false);
        return R.layout.login_message_layout_na;
    }

    @Override
    protected void initComponents() {
        userNameEt = (EditText) findViewById(R.id.userName);
        msgPasswordEt = (EditText) findViewById(R.id.msgPassword);

        tvToPsdLogin = (TextView) findViewById(R.id.tvToPsdLogin);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        tvMsgLogin = (TextView) findViewById(R.id.tvMsgLogin);
        tvLogin.setOnClickListener(this);
        tvMsgLogin.setOnClickListener(this);
        tvToPsdLogin.setOnClickListener(this);
        String userName = getIntent().getStringExtra("userName");
        // A 60000 ms total with a 1000 ms interval gives one tick per second for a minute.
        time = new TimeCount(60000, 1000);
        if (!TextUtils.isEmpty(userName)) {
            userNameEt.setText(userName);
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvToPsdLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            if (userNameEt.getText() != null && !TextUtils.isEmpty(userNameEt.getText().toString())) {
                intent.putExtra("userName", userNameEt.getText().toString());
            }
            this.startActivity(intent);
            this.finish();
        } else if (id == R.id.tvLogin) {
            toMsgLogin();
        } else if (id == R.id.tvMsgLogin) {
            if (userNameEt.getText() != null && !TextUtils.isEmpty(userNameEt.getText().toString().trim())) {
                // The name is stored untrimmed, and toMsgLogin also compares the untrimmed text,
                // so the two stay consistent even with surrounding spaces.
                username = userNameEt.getText().toString();
                getUserPhone();
            } else {
                TipsToast.makeErrorTips(mContext, "请输入用户名!");
            }

        }
    }


    /**
     * 获取用户手机号
     */
    public void getUserPhone() {
        // codeCallBack is created first, but it runs only after callBack has received the mobile
        // number and sendCommonMsg has replied. The countdown starts only when data.resultCode is
        // "0", and parse errors are printed and dropped.
        final ForgotBO frogotBo = new ForgotBO(mContext);
        // 发送验证码
        final HttpTaskCallBack codeCallBack = new BaseHttpTaskCallBack(mContext) {
            @Override
            protected void onSuccess(String response) {
                try {
                    JSONObject controlObj = new JSONObject(response);
                    JSONObject dataObj = controlObj.getJSONObject("data");
                    String resultCode = dataObj.getString("resultCode");
                    if ("0".equals(resultCode)) {
                        // 倒计时
                        time.start();
                    } else {
                        TipsToast.makeErrorTips(LoginMessageActivity.this.mContext, "获取验证码失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // 获取用户手机号
        HttpTaskCallBack callBack = new BaseHttpTaskCallBack(mContext) {
            @Override
            protected void onSuccess(String response) {
                try {
                    JSONObject controllObj = new JSONObject(response);
                    JSONObject dataObj = controllObj.getJSONObject("data");
                    // A null or missing mobile means no code is generated or sent, and no message
                    // is shown.
                    if (!dataObj.isNull("mobile")) {
                        phone = JsonUtil.getValue(dataObj, "mobile");
                        // 六位验证码，范围 100000~999999
                        numcode = new SecureRandom().nextInt(900000) + 100000;
                        String msgid = getMsgCode();
                        Map<String, String> map = new HashMap<>();
                        map.put("mobile", phone);
                        map.put("code", String.valueOf(numcode));
                        map.put("id", msgid);
                        map.put("sendType", "02");
                        map.put("content", "");
                        map.put("appName", LoginMessageActivity.this.getResources().getString(R.string.app_name));
                        map.put("actionType", "登陆");
                        String str = JsonUtil.toJson(map);
                        // Base64.DEFAULT inserts line breaks into long output, so they are
                        // stripped to send the parameter as a single line.
                        String param = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
                        param = param.replaceAll("\n", "");
                        frogotBo.sendCommonMsg(codeCallBack, param);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        frogotBo.getMobile(callBack, userNameEt.getText().toString().trim());
    }

    /**
     * 获取短信验证码唯一标识
     */
    public String getMsgCode() {
        // The letter comes from 65 plus 0 to 25, which is 'A' to 'Z'. The digits come from
        // (random·9+1)·10 truncated, which is 10 to 99. For example, 3 and 0.5 give "(D55)".
        int letterCode = new Random().nextInt(26) + 65;
        String letter = "" + (char) letterCode;
        String digits = String.valueOf((int) ((Math.random() * 9 + 1) * 10));
        return "(" + letter + digits + ")";
    }

    /**
     * 确认登录
     */
    public void toMsgLogin() {
        if (userNameEt.getText() != null && !TextUtils.isEmpty(userNameEt.getText().toString().trim())) {
            if (username.equals(userNameEt.getText().toString())) {
                if (msgPasswordEt.getText() != null && msgPasswordEt.getText().toString().length() == 6) {
                    // An expired code shows a timeout toast, while a wrong code returns without
                    // any message.
                    if (numcode != -1) {
                        if (String.valueOf(numcode).equals(msgPasswordEt.getText().toString())) {
                            toLogin(username);
                        }
                    } else {
                        TipsToast.makeErrorTips(mContext, "验证码超时，请重新获取!");
                    }
                } else {
                    TipsToast.makeErrorTips(mContext, "请输入正确的验证码!");
                }
            } else {
                TipsToast.makeErrorTips(mContext, "请输入与短信验证码相符的用户名!");
            }
        } else {
            TipsToast.makeErrorTips(mContext, "请输入用户名!");
        }
    }

    /**
     * 登录
     *
     * @param username 用户名
     */
    public void toLogin(String username) {
        LoadDialog.showLoadingDialog(mContext, "正在登录...");
        // The username is stored under "signinUsername" and read back for LoginParams.
        // savePassWord is set to false so SMS login never restores a password.
        AppContextUtil.setValue(mContext, "signinUsername", username);
        //短信登录不记住密码
        AppContextUtil.setBoolean(mContext, "savePassWord", false);
        LoginParams params = new LoginParams.LoginParamsBuilder().setUsername(AppContextUtil.getValue(mContext, "signinUsername")).setPassword("").setIsLoginActivity(true)
                .setIsFromMessage(true).build();
        LoginClient.getInstance().execute(LoginMessageActivity.this, params);
    }

    /**
     * TimeCount is an inner class so it can update tvMsgLogin and reset numcode on the activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the send button is re-enabled with retry text, and the code
            // is invalidated by setting numcode to -1.
            tvMsgLogin.setText("重新验证");
            tvMsgLogin.setClickable(true);
            numcode = -1;
            tvMsgLogin.setTextColor(getResources().getColor(R.color.color36));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tvMsgLogin.setClickable(false);
            tvMsgLogin.setTextColor(getResources().getColor(R.color.color38));
            // Shows whole seconds left. For example, 42000 ms remaining displays as 42.
            tvMsgLogin.setText(millisUntilFinished / 1000 + "秒  ");
        }
    }
}
