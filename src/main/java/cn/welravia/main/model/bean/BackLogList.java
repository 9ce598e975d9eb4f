/*
 * Plain serializable holder for a paged task list: total is the overall count and rows holds only
 * the current page, so the size of rows can be below total. Both fields are filled through
 * setters, and rows stays null until setRows is called.
 */
package cn.welravia.main.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务列表（backLogListData / handleListData / filingListData 的返回体）：总数和当前页的行。
 */
public class BackLogList implements Serializable {
    private int total;
    private List<BackLogRows> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<BackLogRows> getRows() {
        return rows;
    }

    public void setRows(List<BackLogRows> rows) {
        this.rows = rows;
    }
}
