/*
 * Serializable wrapper around a list of NoticeList items. getNoticeList in HomePresenter treats a
 * null list and an empty list the same way.
 */
package cn.welravia.main.model.bean;

import java.io.Serializable;
import java.util.List;

public class NoticeBean implements Serializable  {

    private List<NoticeList> itemList;


    public List<NoticeList> getItemList() {
        return itemList;
    }

    public void setItemList(List<NoticeList> itemList) {
        this.itemList = itemList;
    }
}
