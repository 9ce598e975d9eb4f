/*
 * Declares the login view contract (user name, intent origin) and an empty model contract.
 */
package cn.welravia.login.activity.contract;

import cn.welravia.common_base.base.mvp.parts.BaseView;

public interface LoginContract {
    interface View extends BaseView {
        String getUserName();

        String  getIntentFrom();
    }

    interface Model {
    }
}
