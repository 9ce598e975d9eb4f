/*
 * Holder for a common response: status, desc, the raw data object, and domain, itemList and paging
 * numbers. Every field has a setter, but only data has a getter in this type, so the other values
 * can be stored here and not read back through it.
 */
package cn.welravia.login.activity.bean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通用返回结果：status、desc 及 data 下的 domain、itemList、分页信息
 */
public class BaseCommonResultV6 {

    private int status;
    private String desc;
    private JSONObject data;
    private String domain;
    private JSONArray itemList;
    private int pageSize;
    private int totalSize;
    private int pageNum;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setItemList(JSONArray itemList) {
        this.itemList = itemList;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
