/*
 * A serializable holder for one boolean, isFinishActivity. It is false until the setter changes
 * it.
 */
package cn.welravia.browser.bean;

import java.io.Serializable;

public class GoBackResult implements Serializable {

    private boolean isFinishActivity;

    public boolean isFinishActivity() {
        return isFinishActivity;
    }

    public void setFinishActivity(boolean finishActivity) {
        isFinishActivity = finishActivity;
    }
}
