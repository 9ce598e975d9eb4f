package cn.welravia.browser.fragment;

import cn.welravia.browser.bean.GoBackResult;
import cn.welravia.browser.bean.HandleActionResult;
import cn.welravia.browser.bean.HookCloseResult;
import cn.welravia.browser.bean.SetBackResult;
import cn.welravia.web.jsbridge.CallBackFunction;

/**
 * 描述：处理jsbridge结果回调接口
 */
public interface DispatchComplete {

    /**
     * 退出界面
     */
    void quit();

    /**
     * handleAction 使用第三方监听
     */
    void handleAction(HandleActionResult handleActionResult);

    /**
     * 设置物理返回键监听状态
     */
    void setBackButton(SetBackResult setBackResult, CallBackFunction function);

    /**
     * goback事件
     */
    void goBack(GoBackResult goBackResult);

    /**
     * 关闭拦截
     */
    void hookClose(HookCloseResult hookCloseResult, CallBackFunction callBackFunction);

}
