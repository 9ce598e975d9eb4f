/*
 * First default login step: it sends the credentials to the login API and turns the response into
 * stored session data. start shows a loading dialog, builds the request map and enqueues an
 * asynchronous Retrofit call, and both callbacks dismiss the dialog before doing anything else. A
 * good response goes to loginSuccess, which writes user fields into preferences, stores the
 * organisation list in CommData, attaches the response data to LoginParams for CheckPwdOp and then
 * starts the next step. Every other outcome ends the chain with an error toast.
 */
package cn.welravia.login.activity.bo.operation;

import android.content.Context;

import cn.welravia.common_config.GlobalParams;
import cn.welravia.common_config.modeladapter.ModelAdapterManager;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.AppHelper;
import cn.welravia.common_config.utils.MD5;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.login.activity.bean.LoginEntity;
import cn.welravia.login.activity.bean.OrgEntity;
import cn.welravia.login.activity.bo.CommData;
import cn.welravia.login.activity.bo.LoginApiService;
import cn.welravia.login.activity.bo.client.AbstractLogin;
import cn.welravia.login.activity.bo.client.ILoginOperation;
import cn.welravia.login.activity.bo.client.bean.LoginParams;
import cn.welravia.net.retrofit.CommonRetrofit;
import cn.welravia.net.retrofit.callback.EntityCallback;

import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpRequestOp extends AbstractLogin implements ILoginOperation {

    private ILoginOperation mNextOperation;

    /**
     * Kept from start because the network callback and loginSuccess run later and still need it.
     */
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

        LoadDialog.showLoadingDialog(context, "正在登录中...");

        Map<String, Object> params = new HashMap<>();
        // Falls back to an empty string when reading the version code throws, so the request is
        // still sent.
        String clientVersion2 = "";
        try {
            clientVersion2 = String.valueOf(AppHelper.getVersionCode(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("clientVersion", clientVersion2);
        // The server receives the lowercase MD5 hex digest instead of the password itself; the
        // same digest is later saved under passWord.
        final String passWordMD5 = new MD5().getMD5ofStr(loginParams.getPassword()).toLowerCase();
        params.put("userName", loginParams.getUsername());
        params.put("passWord", passWordMD5);
        params.put("clientVersion", clientVersion2);
        // packageName is left out only when isNanLd() and IS_TEST are both true.
        if (!PackageUtils.isNanLd() || !GlobalParams.IS_TEST) {
            params.put("packageName", mContext.getPackageName());
        }
        // Final so that the error message for result code 6 can show the IMSI that was sent.
        final String imsi = ModelAdapterManager.getInstance().getIMSI(mContext);
        params.put("IMSI", imsi);

        // Any non-empty saved signinUsername adds onlyUserName=true to the request.
        if (!StringUtil.isEmptyOrNull(AppContextUtil.getValue(mContext, "signinUsername"))) {
            params.put("onlyUserName", "true");
        }


        // The callbacks arrive later; onError goes straight to onFail, so no later step runs.
        CommonRetrofit.getInstance().create(LoginApiService.class).login(params).enqueue(new EntityCallback<LoginEntity>() {

            @Override
            public void onSucceed(LoginEntity entity) {
                LoadDialog.dismiss();
                loginSuccess(entity,loginParams,passWordMD5,imsi);
            }

            @Override
            public void onError(String message) {
                LoadDialog.dismiss();
                HttpRequestOp.this.onFail(message);
            }
        });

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


/**
 * 处理登录结果
 *
 * @param entity
 */
    private void loginSuccess(LoginEntity entity, LoginParams loginParams,String passWordMD5,String imsi) {
        // 登录OK
        if (entity.getStatus() != 0
                || entity.getData() == null) {
            // A non-zero status or missing data fails with the server's description before
            // resultCode is examined.
            onFail(entity.getDesc());
            return;
        }
        LoginEntity.Data data = entity.getData();
        LoginEntity.UserInfo userInfo = null;
        // 登录成功
        if (data.getResultCode() == 0) {
            userInfo = data.getUserInfo();
            // gansuLeader and positionName are written before the organisation check, so they stay
            // saved even when that check fails below.
            String isGansuLeader = data.getIsGansuLeader();
            if (!StringUtil.isEmpty(isGansuLeader)) {
                AppContextUtil.setValue(mContext, "gansuLeader", isGansuLeader);
            }
            if (userInfo != null && !StringUtil.isEmpty(userInfo.getDuty())) {
                AppContextUtil.setValue(Utils.getApp(), "positionName", userInfo.getDuty());
            }
            // Missing user info or an empty organisation list fails the login even with resultCode
            // 0, and none of the fields below get saved.
            if (userInfo == null || userInfo.getOrgEntityList() == null
                    || userInfo.getOrgEntityList().size() <= 0) {
                onFail("没有配置用户的组织机构信息!");
                return;
            }
            List<OrgEntity> orgList = userInfo.getOrgEntityList();

            //向共享参数添加普遍信息
            AppContextUtil.setValue(mContext, "userId",
                    String.valueOf(userInfo.getUserId()));
            AppContextUtil.setValue(mContext, "partyName",
                    userInfo.getPartyName());
            AppContextUtil.setValue(mContext, "mobilePhone",
                    userInfo.getVerifyMobile());
            AppContextUtil.setValue(mContext, "gender",
                    userInfo.getGender());
            AppContextUtil.setValue(mContext, "idcard",
                    userInfo.getIdcard());
            // Both the entered password (passWordOld) and its digest (passWord) are saved.
            AppContextUtil.setValue(mContext, "userName", loginParams.getUsername());
            AppContextUtil.setValue(mContext, "passWordOld", loginParams.getPassword());
            AppContextUtil.setValue(mContext, "passWord",
                    passWordMD5);
            AppContextUtil.setValue(mContext, "tokenKey",
                    userInfo.getTokenKey());
            AppContextUtil.setValue(mContext, "photo",
                    userInfo.getPhoto());

            CommData.getInstance().setOrgs(orgList);

            // CheckPwdOp depends on this data; without it that step skips its checks.
            loginParams.setLoginData(data);

            onSuccess(loginParams);
        } else if (data.getResultCode() == 1) {
            onFail(entity.getDesc());
        } else if (data.getResultCode() == 2) {
            onFail(entity.getDesc());
        } else if (data.getResultCode() == 3) {// 系统写入数据失败
            onFail("系统写入数据失败!");
        } else if (data.getResultCode() == 4) {// 该账号无手机登录权限！
            onFail("该账号无手机登录权限！");
        } else if (data.getResultCode() == 5) {
            if (!StringUtil.isEmpty(entity.getDesc())) {
                onFail(entity.getDesc());
            } else {
                onFail("您的账号已欠费，详情请咨询本地电信!");
            }
        } else if (data.getResultCode() == 6) {// 账号和手机号不一致或未正确绑定IMSI码!
            onFail("账号与手机号不一致或未正确绑定IMSI码,当前IMSI号为:"+imsi);
        } else if (data.getResultCode() == 7) {
            onFail(entity.getDesc());
        } else {
            onFail(entity.getDesc());
        }
    }

}
