/*
 * Ignores the data; answering null makes BridgeWebView reply with only the responseId.
 */
package cn.welravia.web.jsbridge;

/**
 * 页面用 send（不带处理器名）发来的消息由它处理：只应答，不带数据
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack(null);
        }
    }
}
