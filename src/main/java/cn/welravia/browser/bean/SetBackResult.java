/*
 * A serializable holder for the isListenerBack flag. The constructor requires its first value, and
 * the setter can change it later.
 */
package cn.welravia.browser.bean;

import java.io.Serializable;

public class SetBackResult implements Serializable {

    private boolean isListenerBack;

    public SetBackResult(boolean isListenerBack) {
        this.isListenerBack = isListenerBack;
    }

    public boolean isListenerBack() {
        return isListenerBack;
    }

    public void setListenerBack(boolean listenerBack) {
        isListenerBack = listenerBack;
    }
}
