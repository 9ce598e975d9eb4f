/*
 * Lets a user change the password, checking the form locally before sending only the username and
 * new password to the reset URL. The save button calls checkForm, which shows its own toast and
 * stops at the first failed rule. When the form passes, the map is turned into JSON, Base64
 * encoded and sent under "param" through baseVolleyBo. The reply is parsed by getBaseCommonResult,
 * and a "resultCode" of "0" inside its data counts as success. initComponents has to run before
 * any click, since it creates baseVolleyBo and looks up every view.
 */
package cn.welravia.login.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import cn.welravia.common_base.base.BaseBusinessCompatActivity;
import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.JsonUtil;
import cn.welravia.common_config.utils.MD5;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.CommonGsFooterView;
import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.common_ui.view.ExpandGsEditText;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.login.R;
import cn.welravia.login.activity.bean.BaseCommonResultV6;
import cn.welravia.login.activity.utils.SimplePWDUtil;
import cn.welravia.net.bo.BaseVolleyBo;
import cn.welravia.net.listener.BaseRequestListener;
import cn.welravia.net.volley.RequestParamsMap;
import cn.welravia.net.volley.RequestParamsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改密码
 */
@Route(path = "/CenterPasswordActivity/cn.welravia.login.activity.CenterPasswordActivity")
public class CenterPasswordActivity extends BaseBusinessCompatActivity {
	private TextView tvTips;
	private BaseVolleyBo baseVolleyBo = null;
	/**
	 * Filled by getUserName, but the request and the strength checks read "userName" from
	 * AppContextUtil instead of this field.
	 */
	private String userName = "";

	// 标题
	private CommonTitleView titlebar;

	// 信息项
	private ExpandGsEditText oldPassword;
	private ExpandGsEditText password;
	private ExpandGsEditText repassword;

	// 底部工具栏
	private CommonGsFooterView footerView;

	/*
	 * 加载布局
	 */
	@Override
	protected int getMainContentViewId() {
		return R.layout.center_password_activity;
	}

	/*
	 * 初始化
	 */
	@Override
	protected void initComponents() {
		baseVolleyBo = new BaseVolleyBo(mContext);

		titlebar = (CommonTitleView) findViewById(R.id.titlebar);

		oldPassword = (ExpandGsEditText) findViewById(R.id.oldPassword);
		password = (ExpandGsEditText) findViewById(R.id.password);
		repassword = (ExpandGsEditText) findViewById(R.id.repassword);

		footerView = (CommonGsFooterView) findViewById(R.id.footerView);
		tvTips = (TextView) findViewById(R.id.tvTips);
	

		titlebar.setTitleText("密码修改");

		footerView.setLeftButtonText("保  存"); 
		footerView.setLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkForm has already shown the reason, so a failed form just ends the click.
				if (!checkForm()) {

					return;
				}

				Map<String, String> params = new HashMap<String, String>();
				params.put("username",
						AppContextUtil.getValue(mContext, "userName"));

				// Only the new password is sent; the current password is verified locally in
				// checkForm.
				params.put("password", password.getValue());

				String paramsJson = JsonUtil.toJson(params);
				RequestParamsMap requestParams = RequestParamsUtil
						.getRequestParamsWithPubParams(mContext);
				// The whole JSON map travels Base64 encoded as the single "param" entry, next to
				// the common parameters added by getRequestParamsWithPubParams.
				requestParams.put("param", Base64.encodeToString(
						paramsJson.getBytes(), Base64.DEFAULT));

				baseVolleyBo.sendRequest(ASheqUrl.URL_RESET_PWORD,
						requestParams, new BaseRequestListener(CenterPasswordActivity.this.mContext) {

							@Override
							protected void onSuccess(String result) {
								BaseCommonResultV6 baseCommonResult = getBaseCommonResult(result);
								// Success is judged only by "resultCode" inside data; the
								// top-level status is not consulted.
								boolean success = "0".equals(JsonUtil
										.getValue(baseCommonResult.getData(),
												"resultCode"));
								if (success) {
									TipsToast.makeSuccessTips(
											CenterPasswordActivity.this.mContext, "密码重置成功");

									// Clears the stored "vecation_code" value, then leaves the
									// screen by casting mContext to Activity, so mContext must be
									// this Activity.
									AppContextUtil.setValue(
											CenterPasswordActivity.this.mContext,
											"vecation_code", "");
									((Activity) CenterPasswordActivity.this.mContext)
											.onBackPressed();
								} else {
									TipsToast.makeErrorTips(
											CenterPasswordActivity.this.mContext, "密码重置失败");

								}
							}

						});

			}
		});

		initNA();
	}

	/**
	 * Copies status and desc from the top level, and domain, itemList, pageSize, totalSize and
	 * pageNum from "data". Any exception is printed and the partly filled object is still
	 * returned, so callers always get a non-null result.
	 */
	public BaseCommonResultV6 getBaseCommonResult(String desc) {
		BaseCommonResultV6 baseCommonResult = new BaseCommonResultV6();

		try {
			JSONObject jso = new JSONObject(desc);

			String status = JsonUtil.getValue(jso, "status");
			if (!StringUtil.isEmpty(status)) {
				// A non-numeric status throws in Integer.valueOf, and the catch below skips every
				// later field.
				baseCommonResult.setStatus(Integer.valueOf(status));
			}
			String sDesc = JsonUtil.getValue(jso, "desc");
			baseCommonResult.setDesc(sDesc);

			if (jso.has("data")) {
				JSONObject data = jso.getJSONObject("data");
				baseCommonResult.setData(data);

				if (data.has("domain")) {
					baseCommonResult.setDomain(JsonUtil.getValue(data,
							"domain"));
				}

				if (data.has("itemList")) {
					// An itemList whose value reads as empty becomes an empty JSONArray, because
					// getJSONArray would throw on a value that is not an array.
					if (StringUtil.isEmpty(JsonUtil.getValue(data, "itemList"))) {
						baseCommonResult.setItemList(new JSONArray());
					} else {
						baseCommonResult.setItemList(data
								.getJSONArray("itemList"));
					}
				}
				String pageSize = JsonUtil.getValue(data,
						"pageSize");
				if (!StringUtil.isEmpty(pageSize)) {
					baseCommonResult.setPageSize(Integer.valueOf(pageSize));
				}

				String totalSize = JsonUtil.getValue(data,
						"totalSize");
				if (!StringUtil.isEmpty(totalSize)) {
					baseCommonResult.setTotalSize(Integer.valueOf(totalSize));
				}

				String pageNum = JsonUtil.getValue(data, "pageNum");
				if (!StringUtil.isEmpty(pageNum)) {
					baseCommonResult.setPageNum(Integer.valueOf(pageNum));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return baseCommonResult;
	}

	/*
	 * 加载数据
	 */
	@Override
	protected void initData() {
		getUserName();
		Intent intent = getIntent();
		// An optional hint passed in by the caller is shown as an error toast on entry.
		String text = intent.getStringExtra("pwdHint");
		if (!TextUtils.isEmpty(text)) { // Intent 	传递过来
			TipsToast.makeErrorTips(mContext, text);
		}

	}

	private void initNA() {
		// The swap happens only when the layout has tvTips; R.id.tvNATips is then assumed to
		// exist.
		if (tvTips != null) {
			tvTips.setVisibility(View.GONE);
			findViewById(R.id.tvNATips).setVisibility(View.VISIBLE);
		}
		
		
	}

	// 获取用户名
	private void getUserName() {
		// Takes the "EXTRA_USER_NAME" extra first, then falls back to the stored "passWord" value,
		// and otherwise uses "".
		String userName = getIntent().getStringExtra("EXTRA_USER_NAME");

		String passwordE = AppContextUtil.getValue(mContext, "passWord");

		if (!StringUtil.isEmptyOrNull(userName)) {
			this.userName = userName;
		} else if (!StringUtil.isEmptyOrNull(passwordE)) {
			this.userName = passwordE;
		} else {
			this.userName = "";
		}

	}

	// 检查表单
	private boolean checkForm() {
		if (StringUtil.isEmpty(oldPassword.getValue())) {
			TipsToast.makeTips(mContext, "请输入当前密码");
			return false;
		}

		if (StringUtil.isEmpty(password.getValue())) {
			TipsToast.makeTips(mContext, "请输入新密码");
			return false;
		}

		if (StringUtil.isEmpty(repassword.getValue())) {
			TipsToast.makeTips(mContext, "请输入确认密码");
			return false;
		}

		// The comparison is exact with no trimming, so "abc " and "abc" do not match.
		if (!password.getValue().equals(repassword.getValue())) {
			TipsToast.makeTips(mContext, "两次密码输入不一致，请重新输入！");
			return false;
		}
		// All four SimplePWDUtil checks must pass, and check3 is given 2 as its extra argument.
		// Any single false shows one strength message.
		boolean isCheck1 = SimplePWDUtil.check1(
				AppContextUtil.getValue(mContext, "userName"),
				password.getValue().toString());
		boolean isCheck2 = SimplePWDUtil.check2(
				AppContextUtil.getValue(mContext, "userName"),
				password.getValue().toString());
		boolean isCheck3 = SimplePWDUtil.check3(
				AppContextUtil.getValue(mContext, "userName"),
				password.getValue().toString(), 2);
		boolean isCheck4 = SimplePWDUtil.check4(
				AppContextUtil.getValue(mContext, "userName"),
				password.getValue().toString());
		if (!(isCheck1 && isCheck2 && isCheck3 && isCheck4)) {
			TipsToast.makeTips(mContext,
					"密码强度过低，请重新输入！");
			return false;
		}

		// Compares the lowercase MD5 of the entered current password with the stored "passWord"
		// value, so that value must be kept as a lowercase digest.
		if (!new MD5().getMD5ofStr(oldPassword.getValue()).toLowerCase()
				.equals(AppContextUtil.getValue(mContext, "passWord"))) {
			TipsToast.makeTips(mContext, "您输入的当前密码不正确！");
			return false;
		}

		return true;
	}

}
