package cn.welravia.web.jsbridge;

/**
 * 处理页面通过 JS 桥发来的一次调用
 */
public interface BridgeHandler {

    /**
     * @param data     页面传来的数据（通常是 JSON 文本），页面没传时为 null
     * @param function 把结果回给页面的回调
     */
    void handler(String data, CallBackFunction function);
}
