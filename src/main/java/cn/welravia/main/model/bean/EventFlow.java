/*
 * Serializable page of events, where totalSize counts all events and itemList holds only the
 * current page's EventItemListBean entries. itemList stays null until setItemList is called.
 */
package cn.welravia.main.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * event/getList.json 的 data：总条数和当前页的事件。
 */
public class EventFlow implements Serializable {
    private int totalSize;
    private List<EventItemListBean> itemList;

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public List<EventItemListBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<EventItemListBean> itemList) {
        this.itemList = itemList;
    }
}
