package cn.welravia.jsbridge.bridgehandler;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeWebView;

/**
 * js桥与Native交互的接口
 */
public interface IBridgeHanlder {
    /**
     * js桥与Native交互的时候注册相应处理器
     * @param webView
     */
    void registerHandler(BridgeWebView webView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager);
    /**
     * js触发回调，相应数据返回
     */
    void bridgeBindData(String data);
    /**
     * 绑定Android原生view的回调接口
     * @param view
     */
    void bridgeBindView(View view);

    /**
     * 绑定Android原生多个view的回调接口
     * @param views
     */
    void bridgeBindViews(View... views);

    /**
     * 回收处理器、view等等健引用
     */
    void onRecycle();
}
