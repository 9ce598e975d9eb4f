/*
 * Empty implementation of the login contract's model interface, holding no state.
 */
package cn.welravia.login.activity.model;

import cn.welravia.login.activity.contract.LoginContract;

public class LoginModel implements LoginContract.Model {

}
