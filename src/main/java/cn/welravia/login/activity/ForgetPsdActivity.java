/*
 * Resets a forgotten password through an SMS code. Requesting a code looks up the user's mobile,
 * generates a six-digit numcode and sends it through ForgotBO, and a success reply starts a
 * 60-second TimeCount. When the countdown ends, numcode is set to -1. toResetPsd then checks the
 * username, the entered code against numcode, both password fields and the password strength
 * before posting the username and new password to resetCode. username, numcode and frogotBo are
 * shared between the request path and the reset path.
 */
package cn.welravia.login.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.welravia.common_base.base.BaseBusinessCompatActivity;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.JsonUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.login.R;
import cn.welravia.login.activity.bo.ForgotBO;
import cn.welravia.login.activity.utils.SimplePWDUtil;
import cn.welravia.net.listener.BaseHttpTaskCallBack;
import cn.welravia.net.task.HttpTaskCallBack;

import com.blankj.utilcode.util.AppUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class ForgetPsdActivity extends BaseBusinessCompatActivity implements
		View.OnClickListener {

	/**
	 * Created anew on each code request. toResetPsd only reaches it after the entered code matches
	 * numcode, which needs a request first.
	 */
	ForgotBO frogotBo;
	private EditText edtUsername, edtMsgPsd, edtPsd, edtPsdTwo;
	private TextView tvGetMsgCode, tvChangePsd, tvNATips;
	private TimeCount time;
	private CommonTitleView titlebar;

	/**
	 * Starts at 0, holds 100000–999999 after a request and becomes -1 when the countdown ends. The
	 * value 0 can never match, because the entry must be six characters and "0" has one.
	 */
	private int numcode;
	/**
	 * The name captured when a code was requested; a reset is refused if the box later holds a
	 * different name.
	 */
	String username = null;
	boolean isWeakpass = false;

	@Override
	protected void initComponents() {
		titlebar = (CommonTitleView) findViewById(R.id.titlebar);
		edtUsername = (EditText) findViewById(R.id.edtUsername);
		edtMsgPsd = (EditText) findViewById(R.id.edtMsgPsd);
		edtPsd = (EditText) findViewById(R.id.edtPsd);
		edtPsdTwo = (EditText) findViewById(R.id.edtPsdTwo);
		tvGetMsgCode = (TextView) findViewById(R.id.tvGetMsgCode);
		tvChangePsd = (TextView) findViewById(R.id.tvChangePsd);
		tvNATips = (TextView) findViewById(R.id.tvNATips);
		tvGetMsgCode.setOnClickListener(this);
		tvChangePsd.setOnClickListener(this);
		titlebar.setTitleText("重置密码");
		titlebar.setRightButtonVisibility(View.GONE);
		titlebar.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		String userName = getIntent().getStringExtra("userName");
		if (!TextUtils.isEmpty(userName)) {
			edtUsername.setText(userName);
			// A name passed in by the caller is locked by making the field unfocusable.
			edtUsername.setFocusable(false);
		}
		// 60000 ms in 1000 ms steps gives a 60-second countdown, started only after the SMS
		// request succeeds.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		tvNATips.setVisibility(View.VISIBLE);
	}

	@Override
	protected int getMainContentViewId() {
		setTranslucentStatusBar(true, false);
		return R.layout.activity_forget_psd;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.tvGetMsgCode) {// 获取验证码
			if (edtUsername.getText() == null
					|| TextUtils.isEmpty(edtUsername.getText().toString()
							.trim())) {
				TipsToast.makeErrorTips(mContext, "请输入用户名!");
				return;
			}
			// Stored untrimmed, while getMobile receives the trimmed text.
			username = edtUsername.getText().toString();

			getUserPhone();
		} else if (id == R.id.tvChangePsd) {// 修改
			toResetPsd();
		}
	}

	/**
	 * 获取手机号码
	 */
	private String phone = "";

	public void getUserPhone() {
		frogotBo = new ForgotBO(mContext);
		HttpTaskCallBack callback = new BaseHttpTaskCallBack(mContext) {
			// Runs second: "resultCode" "0" under data starts the countdown. Other codes show an
			// error, and a parse error is only printed with no message.
			protected void onSuccess(String result) {
				try {
					JSONObject jsonP = new JSONObject(result);
					jsonP = jsonP.getJSONObject("data");
					boolean success = "0".equals(jsonP.getString("resultCode"));
					if (success) {
						time.start();
					} else {
						TipsToast.makeErrorTips(mContext, "获取验证码失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		BaseHttpTaskCallBack getphonecallback = new BaseHttpTaskCallBack(
				mContext) {
			@Override
			protected void onSuccess(String result) {
				try {
					JSONObject jsonP1 = new JSONObject(result);
					JSONObject jsonP2 = jsonP1.getJSONObject("data");
					// With a null mobile, nothing is sent and the user sees no message.
					if (!jsonP2.isNull("mobile")) {
						phone = JsonUtil.getValue(jsonP2, "mobile");// 返回的手机号
						// nextInt(900000) gives 0–899999, and adding 100000 gives 100000–999999,
						// so the code always has six digits. This matches the length check in
						// toResetPsd. Each request replaces the previous code.
						numcode = new SecureRandom().nextInt(900000) + 100000;// 产生的验证码
						String code = getMsgCode();
						Map<String, String> phoneMap = new HashMap<String, String>();
						phoneMap.put("mobile", phone);
						phoneMap.put("id", code);
						phoneMap.put("code", String.valueOf(numcode));
						phoneMap.put("sendType", "02");
						phoneMap.put("content", "");
						phoneMap.put("appName", getResources().getString(
								R.string.app_name));
						phoneMap.put("actionType", "登陆");
						String json = JsonUtil.toJson(phoneMap);
						frogotBo.sendCommonMsg(
								callback,
								Base64.encodeToString(json.getBytes(),
										Base64.DEFAULT).replaceAll("\n", ""));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// Starts the chain: the mobile lookup first, then getphonecallback sends the SMS, and
		// callback handles that reply.
		frogotBo.getMobile(getphonecallback, edtUsername.getText().toString()
				.trim());
	}

	/**
	 * 短信标识，格式为括号内一个大写字母加一位数字，如 (A5)
	 */
	public String getMsgCode() {
		String code = "";
		// nextInt(26) is 0–25, so adding 'A' yields 'A' through 'Z'.
		char letter = (char) ((new Random().nextInt(26)+'A'));
		code = code + letter;
		// Math.random() in [0,1) gives (r*9+1)*10 in [10,100), so the result is 10–99. For
		// example, r=0.5 gives 55 and a tag like "(Q55)".
		int verifyCode = (int) ((Math.random() * 9 + 1) * 10);
		code = "(" + code + verifyCode + ")";
		return code;
	}

	/**
	 * 设置新密码
	 */
	public void toResetPsd() {
		if (edtUsername.getText() == null
				|| TextUtils.isEmpty(edtUsername.getText().toString().trim())) {
			TipsToast.makeErrorTips(mContext, "请输入用户名!");
			return;
		}

		// Checked only once a code has been requested; the comparison uses the untrimmed text, as
		// username was stored.
		if (!StringUtil.isEmpty(username)
				&& !username.equals(edtUsername.getText().toString())) {
			TipsToast.makeErrorTips(mContext, "请输入与短信验证码相符的用户名!");
			return;
		}

		if (edtMsgPsd.getText() == null
				|| edtMsgPsd.getText().toString().length() != 6) {
			TipsToast.makeErrorTips(mContext, "请输入正确的验证码!");
			return;
		}
		// -1 means the countdown finished, so an expired code is refused before the comparison.
		if (numcode == -1) {
			TipsToast.makeErrorTips(mContext, "验证码超时，请重新获取!");
			return;
		} else {

			if (!String.valueOf(numcode).equals(edtMsgPsd.getText().toString())) {
				TipsToast.makeErrorTips(mContext, "验证码错误!");
				return;
			}
		}
		if (edtPsd.getText() == null
				|| TextUtils.isEmpty(edtPsd.getText().toString().trim())) {
			TipsToast.makeErrorTips(mContext, "请输入新密码!");
			return;
		}

		if (edtPsdTwo.getText() == null
				|| TextUtils.isEmpty(edtPsdTwo.getText().toString().trim())) {
			TipsToast.makeErrorTips(mContext, "请输入新密码!");
			return;
		}

		if (!edtPsdTwo.getText().toString()
				.equals(edtPsd.getText().toString())) {
			TipsToast.makeErrorTips(mContext, "两次密码不一致，请重新输入!");
			return;
		}
		if (!getPsdJudge()) {
			return;
		}
		// The dialog is dismissed at the start of onSuccess and again in finally, so it closes
		// even if parsing throws.
		LoadDialog.showLoadingDialog(mContext, "重置密码中...");
		Map<String, String> phoneMap = new HashMap<String, String>();
		phoneMap.put("username", edtUsername.getText().toString().trim());
		phoneMap.put("password", edtPsd.getText().toString());
		String json = JsonUtil.toJson(phoneMap);
		BaseHttpTaskCallBack callback = new BaseHttpTaskCallBack(mContext) {
			@Override
			protected void onSuccess(String result) {
				LoadDialog.dismiss();
				try {
					JSONObject jsonP1 = new JSONObject(result);
					JSONObject jsonP2 = jsonP1.getJSONObject("data");
					boolean success = "0".equals(jsonP2.getString("resultCode"));
					if (success) {
						resetSuccess();
					} else {
						TipsToast.makeErrorTips(mContext, "密码重置失败");
					}

					// The stored "vecation_code" value is cleared whether or not the reset
					// succeeded.
					AppContextUtil.setValue(mContext, "vecation_code", "");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					LoadDialog.dismiss();
				}
			}
		};
		frogotBo.resetCode(
				callback,
				Base64.encodeToString(json.getBytes(), Base64.DEFAULT));
	}

	// 返回
	private void resetSuccess() {
		TipsToast.makeSuccessTips(mContext, "密码重置成功");
		finish();
	}

	/**
	 * 退出登陆
	 */
	private void logOutImpl() {
		// Deletes the WebView databases and all cookies, and wipes AppContextUtil while restoring
		// only "userName". It then relaunches the app.
		clearAppCache();
		// 清空Cookie
		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		// 保留登录名
		String userName = AppContextUtil.getValue(mContext,
				"userName");
		AppContextUtil.clear(mContext);
		AppContextUtil.setValue(mContext, "userName", userName);

		AppUtils.relaunchApp(true);
	}

	/**
	 * 清理数据缓存和文件缓存
	 */
	public void clearAppCache() {
		// Removes the SQLite "-shm" and "-wal" companion files together with each database.
		mContext.deleteDatabase("webview.db");
		mContext.deleteDatabase("webview.db-shm");
		mContext.deleteDatabase("webview.db-wal");
		mContext.deleteDatabase("webviewCache.db");
		mContext.deleteDatabase("webviewCache.db-shm");
		mContext.deleteDatabase("webviewCache.db-wal");
	}

	/**
	 * 判断密码强度
	 */
	public boolean getPsdJudge() {
		// Uses the trimmed username and the untrimmed new password for the same four checks as the
		// change-password screen.
		boolean isCheck1 = SimplePWDUtil.check1(edtUsername.getText()
				.toString().trim(), edtPsd.getText().toString());
		boolean isCheck2 = SimplePWDUtil.check2(edtUsername.getText()
				.toString().trim(), edtPsd.getText().toString());
		boolean isCheck3 = SimplePWDUtil.check3(edtUsername.getText()
				.toString().trim(), edtPsd.getText().toString(), 2);
		boolean isCheck4 = SimplePWDUtil.check4(edtUsername.getText()
				.toString().trim(), edtPsd.getText().toString());
		if (!(isCheck1 && isCheck2 && isCheck3 && isCheck4)) {
			TipsToast.makeErrorTips(mContext, "密码强度过低，请修改!");
			return false;
		}
		return true;
	}

	/**
	 * 倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tvGetMsgCode.setText("重新验证");
			tvGetMsgCode.setClickable(true);// 再次生效
			// Expiring the code here makes toResetPsd answer with the timeout message.
			numcode = -1;
			tvGetMsgCode.setTextColor(getResources().getColor(R.color.color36));

		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvGetMsgCode.setClickable(false);
			tvGetMsgCode.setTextColor(getResources().getColor(R.color.color38));
			// Integer division drops the remainder, so 42900 ms shows as "42秒".
			tvGetMsgCode.setText(millisUntilFinished / 1000 + "秒  ");
		}
	}

	@Override
	protected void initData() {

	}
}
