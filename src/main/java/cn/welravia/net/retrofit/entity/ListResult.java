/*
 * Adds a typed list payload to BaseResult; data stays null until set, which differs from an empty
 * list.
 */
package cn.welravia.net.retrofit.entity;

import java.util.List;

/**
 * 带列表数据的结果
 */
public class ListResult<T> extends BaseResult {

    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
