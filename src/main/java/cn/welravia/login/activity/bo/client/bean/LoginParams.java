/*
 * Mutable parameter object passed through every step of the login chain: the credentials, two
 * flags read by later steps, and the server's login data. HttpRequestOp fills in the login data
 * after a successful request, and CheckPwdOp reads it. The constructor is private, so instances
 * come only from LoginParamsBuilder, which writes the fields directly and returns the same object
 * from build.
 */
package cn.welravia.login.activity.bo.client.bean;

import cn.welravia.login.activity.bean.LoginEntity;

public class LoginParams {

    private String username;
    private String password;
    private boolean isLoginActivity;
    private boolean isFromMessage;

    /**
     * Stays null until HttpRequestOp stores the response data; while it is null, CheckPwdOp skips
     * its checks.
     */
    private LoginEntity.Data loginData;
    public LoginEntity.Data getLoginData() {
        return loginData;
    }

    public void setLoginData(LoginEntity.Data loginData) {
        this.loginData = loginData;
    }

    private LoginParams() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isLoginActivity() {
        return isLoginActivity;
    }

    public void setLoginActivity(boolean loginActivity) {
        isLoginActivity = loginActivity;
    }

    public boolean isFromMessage() {
        return isFromMessage;
    }

    public void setFromMessage(boolean fromMessage) {
        isFromMessage = fromMessage;
    }

    public static class LoginParamsBuilder {

        /**
         * A single instance is created together with the builder and every setter mutates it in
         * place, so build returns that same object each time and later setter calls also change a
         * LoginParams that was already built.
         */
        private LoginParams loginParams;

        public LoginParamsBuilder() {
            loginParams = new LoginParams();
        }

        public LoginParamsBuilder setUsername(String username) {
            loginParams.username = username;
            return this;
        }

        public LoginParamsBuilder setPassword(String password) {
            loginParams.password = password;
            return this;
        }

        public LoginParamsBuilder setIsLoginActivity(boolean isLoginActivity) {
            loginParams.isLoginActivity = isLoginActivity;
            return this;
        }

        public LoginParamsBuilder setIsFromMessage(boolean isFromMessage) {
            loginParams.isFromMessage = isFromMessage;
            return this;
        }
        public LoginParamsBuilder setLoginData(LoginEntity.Data loginData) {
            loginParams.loginData = loginData;
            return this;
        }

        public LoginParams build() {
            return loginParams;
        }

    }

}
