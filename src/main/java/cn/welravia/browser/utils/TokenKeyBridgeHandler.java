/*
 * Answers a web page's bridge request with the locally saved value under "tokenKey", after first
 * passing the raw request to an optional hook.
 */
package cn.welravia.browser.utils;

import android.content.Context;

import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.ToastUtils;

/**
 * @Description token key
 */
public class TokenKeyBridgeHandler implements BridgeHandler {
    private Context mContext;
    private HandlerCallback dispatchCallBack;

    public interface HandlerCallback {
        void handler(String data, CallBackFunction function);
    }


    public TokenKeyBridgeHandler(Context mContext, HandlerCallback dispatchCallBack) {
        this.mContext = mContext;
        this.dispatchCallBack = dispatchCallBack;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        try {
            if (dispatchCallBack != null) {
                dispatchCallBack.handler(data, function);
            }
            //返回本地保存的 tokenKey
            function.onCallBack(AppContextUtil.getValue(mContext, "tokenKey"));
        } catch (Exception e) {

            // A failure in the hook, in reading the value, or from a null function lands here. It
            // shows a toast and leaves the page without a reply.
            ToastUtils.showShort("获取token异常！");
        }
    }


}
