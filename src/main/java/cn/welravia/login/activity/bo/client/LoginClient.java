/*
 * Runs a login as a chain of steps, which starts only after the permission request made through
 * PermissionManagerUtil reaches onGranted. The default chain sends the credentials to the server,
 * may offer fingerprint setup, checks the password and then opens the next screen. Each step calls
 * start on its successor only when it succeeds, so an error or a redirect ends the chain at that
 * step.
 */
package cn.welravia.login.activity.bo.client;

import android.app.Activity;

import cn.welravia.login.activity.bo.client.bean.LoginParams;
import cn.welravia.login.activity.bo.operation.CheckNeedFingerOp;
import cn.welravia.login.activity.bo.operation.CheckPwdOp;
import cn.welravia.login.activity.bo.operation.HttpRequestOp;
import cn.welravia.login.activity.bo.operation.StartMainOp;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;

public class LoginClient {

    /**
     * Lazily created singleton; volatile makes the double-checked locking in getInstance publish a
     * fully built object.
     */
    private static volatile LoginClient instance;

    public static LoginClient getInstance() {
        if (instance == null) {
            synchronized (LoginClient.class) {
                if (instance == null) {
                    instance = new LoginClient();
                }
            }
        }
        return instance;
    }


    public void execute(Activity context,LoginParams loginParams){
        execute(context,loginParams,new HttpRequestOp(),new CheckNeedFingerOp(),new CheckPwdOp(),new StartMainOp());
    }

    public void execute(final Activity context,final LoginParams loginParams, final ILoginOperation ... operations){
        PermissionManagerUtil.requestReadPhoneAnWriteState(context, new LoopPermissionCallback() {
            @Override
            public void onGranted() {

                // 将各操作串成链，依次执行
                for (int i = 0, last = operations.length - 1; i < last; i++) {
                    ILoginOperation operation = operations[i];
                    operation.setNextOperation(operations[i + 1]);
                }
                // Needs at least one operation, since an empty array makes operations[0] throw;
                // linking has to finish first because a step may start its successor
                // synchronously.
                operations[0].start(context,loginParams);
            }

        });



    }

}
