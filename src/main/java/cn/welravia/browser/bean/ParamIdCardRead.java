/*
 * A serializable parameter holder with one public field, serverUrl, which is null until assigned.
 */
package cn.welravia.browser.bean;

import java.io.Serializable;

public class ParamIdCardRead implements Serializable {

    public String serverUrl;

}
