/*
 * Carries one string answer, possibly null, across the bridge.
 */
package cn.welravia.web.jsbridge;

/**
 * JS 桥的回调：原生回复页面的调用，或收到页面对原生调用的回复
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
