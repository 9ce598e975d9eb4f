/*
 * Global callback that the bridge handlers notify with each call's name, JS callback and data, and
 * that the browser fragment notifies with activity results.
 */
package cn.welravia.jsbridge.callback;

import android.content.Intent;

import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.web.jsbridge.CallBackFunction;

/**
 * 属于全局的分发回调
 */
public interface DispatchCallBack{
    void dispatchComplete(String name, CallBackFunction function, String data, JSBridgeManager jsBridgeManager);
    void handlerActivityResult(int requestCode, int resultCode, Intent data, JSBridgeManager jsBridgeManager);
}
