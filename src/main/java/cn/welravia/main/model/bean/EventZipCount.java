/*
 * Serializable pair of int counters, one for completed and one for created items. Both are fixed
 * by the constructor and can be changed later through the setters. With no no-argument
 * constructor, an instance must be built with both values.
 */
package cn.welravia.main.model.bean;

import java.io.Serializable;

public class EventZipCount implements Serializable {
    private int completeCount;
    private int createCount;

    public EventZipCount(int completeCount, int createCount) {
        this.completeCount = completeCount;
        this.createCount = createCount;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public int getCreateCount() {
        return createCount;
    }

    public void setCreateCount(int createCount) {
        this.createCount = createCount;
    }
}
