/*
 * Serializable holder for one int count, sysCount, which is 0 until its setter is called.
 */
package cn.welravia.main.model.bean;

import java.io.Serializable;

public class MessageCount implements Serializable {
    private int sysCount;

    public int getSysCount() {
        return sysCount;
    }

    public void setSysCount(int sysCount) {
        this.sysCount = sysCount;
    }

}
