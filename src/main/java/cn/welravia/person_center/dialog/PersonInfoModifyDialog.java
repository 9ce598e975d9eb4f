/*
 * Serves name, phone and password edits in one dialog, picking the mode by whether title contains
 * 姓名 (name), 手机 (phone) or 密码 (password). The confirm button validates the input and sends the
 * change through PersonCenterBo. Every update request shares callBack, which on resultCode 0 shows
 * success, passes the tip text to OnCheckListener and dismisses the dialog. Phone mode first asks
 * the server whether the number already exists and sends the update only if it does not.
 */
package cn.welravia.person_center.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.FormUtils;
import cn.welravia.common_config.utils.JsonUtil;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.net.listener.BaseHttpTaskCallBack;
import cn.welravia.net.task.HttpTaskCallBack;
import cn.welravia.person_center.R;
import cn.welravia.person_center.bo.PersonCenterBo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonInfoModifyDialog extends Dialog{
	private Context mContext;
	private TextView titleText;
	private EditText tip;
	private Button sure;
	private Button cancle;
	private OnCheckListener listener;
	private PersonCenterBo bo;
	private LinearLayout oldLayout;
	private LinearLayout newLayout;
	private LinearLayout sureLayout;
	private EditText oldpword;
	private EditText newpword;
	private EditText surepword;
	private HttpTaskCallBack callBack;
	private String title;
	private String oldStr;
	/**
	 * init runs inside the constructor, so the views, listeners and callBack are all ready once
	 * the object exists.
	 */
	public PersonInfoModifyDialog(Context context, String title,String oldStr,OnCheckListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.mContext=context;
		this.listener = listener;
		this.title = title;
		this.oldStr = oldStr;
		init();
		
	}

	private void init() {
		this.setContentView(R.layout.frame_person_info_modify_dialog);
		titleText  =(TextView) findViewById(R.id.dialog_title);
		titleText.setText(title+"修改");
		oldLayout = (LinearLayout) findViewById(R.id.oldLayout);
		newLayout = (LinearLayout) findViewById(R.id.newLayout);
		sureLayout = (LinearLayout) findViewById(R.id.sureLayout);
		oldpword  =(EditText) findViewById(R.id.oldPword);
		newpword  =(EditText) findViewById(R.id.newPword);
		surepword  =(EditText) findViewById(R.id.surePword);
		tip  =(EditText) findViewById(R.id.tip);
		// With a null oldStr the tip stays empty and the password fields keep their layout
		// visibility, even in password mode.
		if(oldStr !=null){
			tip.setText(oldStr);
			if (title.contains("密码")) {
				tip.setVisibility(View.GONE);
				oldLayout.setVisibility(View.VISIBLE);
				newLayout.setVisibility(View.VISIBLE);
				sureLayout.setVisibility(View.VISIBLE);
			}
		}
		bo  = new PersonCenterBo(mContext);
		sure = (Button) findViewById(R.id.btn_sure);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In password mode tip is hidden but still holds oldStr, so this check passes
				// there whenever oldStr was non-empty.
				if("".equals(tip.getText().toString())){
					TipsToast.makeErrorTips(mContext, title+"不能为空");
					return;
				}
				// Without a listener or a title, the click does nothing further.
				if(listener !=null&&title !=null){
					if (title.contains("姓名")) {
						LoadDialog.showLoadingDialog(mContext);
						bo.updateInfo(callBack, tip.getText().toString(), null);
					}else if(title.contains("手机")){
						if(!FormUtils.mobilePhoneValid(tip.getText().toString())){
							LoadDialog.dismiss();
							TipsToast.makeErrorTips(mContext, "手机号码格式错误");
							return;
						}
						// An unchanged number is rejected before any request; a changed one is
						// checked for existence first.
						if(!oldStr.equals(tip.getText().toString())){
							LoadDialog.showLoadingDialog(mContext);
							bo.isExistMobile(new BaseHttpTaskCallBack(mContext) {
								
								@Override
								protected void onSuccess(String response) {
									try {
										JSONObject responseOb = new JSONObject(response);
										JSONObject data = (JSONObject) responseOb.get("data");
										// result true means the number is taken; only false leads
										// to the update, which reuses callBack.
										boolean exist = data.getBoolean("result");
										if (!exist) {
											bo.updateInfo(callBack, null, tip.getText().toString());	
										}else{
											TipsToast.makeErrorTips(mContext, "该手机号已存在");
											LoadDialog.dismiss();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, tip.getText().toString());
						}else{
							LoadDialog.dismiss();
							TipsToast.makeErrorTips(mContext, "手机号码未修改");
						}
					}else if(title.contains("密码")){
						// Inputs are trimmed, and the old password is compared with the stored
						// passWordOld before any request is made.
						String pOld = oldpword.getText().toString().trim();
						String pNew = newpword.getText().toString().trim();
						String psure = surepword.getText().toString().trim();
						if("".equals(pOld)){
							TipsToast.makeErrorTips(mContext, "请输入旧密码");
							return;
						}
						if (!pOld.equals(AppContextUtil.getValue(mContext, "passWordOld"))) {
							TipsToast.makeErrorTips(mContext, "旧密码输入错误");
							return;
						}
						// Length is checked only for non-empty input: abc12 has 5 characters and
						// is rejected, while an empty new password falls through to the 新密码不能为空
						// branch below.
						if(!"".equals(pNew)&&pNew.length()<6){
							TipsToast.makeErrorTips(mContext, "新密码不能少于6位");
							return;
						}
						if(!"".equals(pNew)&&pNew.equals(psure)){
							LoadDialog.showLoadingDialog(mContext);
							Map<String,String> m = new HashMap<>();
							m.put("username", AppContextUtil.getValue(mContext, "userName"));
							m.put("password", pNew);
							// The username and new password go into a JSON object, and its bytes,
							// Base64-encoded with DEFAULT flags (which wrap lines and end with a
							// newline), form the single param value.
							String apply = JsonUtil.toJson(m);
							bo.updatePWord(callBack, Base64.encodeToString(apply.getBytes(), Base64.DEFAULT));
							
						}else if("".equals(pNew)){
							TipsToast.makeErrorTips(mContext, "新密码不能为空");
						}else {
							TipsToast.makeErrorTips(mContext, "新密码与确认密码不一致");
						}
					}
					
				}
			}
		});
		cancle = (Button) findViewById(R.id.btn_cancle);
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// It is assigned after the sure listener is set, but is read only at click time, by which
		// point init has finished.
		callBack = new BaseHttpTaskCallBack(mContext) {
			
			@Override
			protected void onSuccess(String response) {
				// The loading dialog is closed before parsing, so every outcome ends it.
				LoadDialog.dismiss();
				try {
					JSONObject responseOb = new JSONObject(response);
					JSONObject data = (JSONObject) responseOb.get("data");
					int result = data.getInt("resultCode");
					// Only resultCode 0 counts as success; a missing or non-object data, or a
					// missing resultCode, throws and is also reported as failure. The listener
					// receives the tip text, which in password mode is the original oldStr, not
					// the new password.
					if(result==0){
						TipsToast.makeSuccessTips(mContext, "修改成功");
						listener.onCheck(tip.getText().toString());
						dismiss();
					}else{
						TipsToast.makeErrorTips(mContext, "修改失败");
					}
				} catch (Exception e) {
					TipsToast.makeErrorTips(mContext, "修改失败");
					e.printStackTrace();
				}
			}
		};
	}
	/**
	 * Called with the tip text after a successful update, before the dialog dismisses itself.
	 */
	public interface OnCheckListener{
		public void onCheck(String value);
	}

}
