/*
 * A serializable holder for one string, popHandleAction. It stays null until the setter is called.
 */
package cn.welravia.browser.bean;

import java.io.Serializable;

public class HandleActionResult implements Serializable {

    private String popHandleAction;

    public String getPopHandleAction() {
        return popHandleAction;
    }

    public void setPopHandleAction(String popHandleAction) {
        this.popHandleAction = popHandleAction;
    }
}
