/*
 * Serializable bean for an event count reply, where data holds the count and desc the error text.
 * A failed reply still reads data as 0 unless it was set, so a 0 alone doesn't tell success from
 * failure without success.
 */
package cn.welravia.main.model.bean;

import java.io.Serializable;

/**
 * event/getCount.json 的返回体：success、data（数量）、desc（出错说明）。
 */
public class EventCount implements Serializable {
    private boolean success;
    private int data;
    private String desc;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
