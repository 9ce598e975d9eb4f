/*
 * Adds one typed payload to BaseResult; data is null until set.
 */
package cn.welravia.net.retrofit.entity;

/**
 * 带单个数据的结果
 */
public class Result<T> extends BaseResult {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
