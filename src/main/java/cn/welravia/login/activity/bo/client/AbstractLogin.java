/*
 * Callback pair that each login step implements: onSuccess hands the parameters onward, onFail
 * reports a message.
 */
package cn.welravia.login.activity.bo.client;

import cn.welravia.login.activity.bo.client.bean.LoginParams;

public abstract class AbstractLogin {

    public abstract void onSuccess(LoginParams loginParams);

    public abstract void onFail(String message);

}
