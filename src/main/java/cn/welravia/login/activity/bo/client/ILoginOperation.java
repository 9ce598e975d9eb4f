/*
 * Contract for one login step: it stores its successor through setNextOperation and runs when
 * start is called.
 */
package cn.welravia.login.activity.bo.client;

import android.content.Context;

import cn.welravia.login.activity.bo.client.bean.LoginParams;

public interface ILoginOperation {

    void onDispatch();

    void setNextOperation(ILoginOperation nextOperation);

    void start(final Context context,final LoginParams loginParams);
}
