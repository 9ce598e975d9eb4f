/*
 * A serializable holder for one swipeEnabled flag. It is false by default and read through
 * isSwipeEnabled.
 */
package cn.welravia.browser.bean;

import java.io.Serializable;

public class SetRefreshEnabledResult implements Serializable {

    private boolean swipeEnabled;

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
