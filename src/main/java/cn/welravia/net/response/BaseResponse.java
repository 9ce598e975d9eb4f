/*
 * Generic reply that keeps status as a String, so callers compare it against "0", "1" or "2"
 * rather than against ints. desc carries the explanation.
 */
package cn.welravia.net.response;

/**
 * 通用响应：status 0 成功，1 请求出错，2 登录令牌超时；desc 为说明
 */
public class BaseResponse {

    private String status;
    private String desc;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
