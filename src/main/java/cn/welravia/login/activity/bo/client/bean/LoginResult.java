/*
 * Serializable type with no fields or methods of its own.
 */
package cn.welravia.login.activity.bo.client.bean;

import java.io.Serializable;

public class LoginResult implements Serializable {
}
