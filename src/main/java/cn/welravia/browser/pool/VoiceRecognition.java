/*
 * Registers a bridge handler named "voiceRecognition" that starts voice input for a web page and
 * returns the recognized text to the page's callback. On each call it first notifies the optional
 * dispatch callback. It then picks a tips text, from the bridge manager's title or else the web
 * view's title. Finally it asks the voice service, looked up by route path, to start with the
 * fragment's activity. The other interface hooks have empty bodies.
 */
package cn.welravia.browser.pool;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.router_export.ModuleNaviManager;
import cn.welravia.router_export.voice.VoiceUtilCallback;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.ToastUtils;

/**
 * @Description 语音识别
 */

public class VoiceRecognition implements IBridgeHanlder {
    @Override
    public void registerHandler(BridgeWebView webView, Fragment mFragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {

        webView.registerHandler("voiceRecognition", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    //打点
                    if (dispatchCallBack != null) {
                        dispatchCallBack.dispatchComplete("voiceRecognition", function, data, jsBridgeManager);
                    }

                    // 温馨提示
                    String tips = jsBridgeManager.getTitle();
                    // The web view title is used only when the bridge manager gives no title, so
                    // the manager's title wins when set.
                    if (StringUtil.isEmpty(tips)) {
                        tips = webView.getTitle();
                    }

                    FragmentActivity activity = mFragment.getActivity();
                    ModuleNaviManager.getInstance().getVoiceService("/VoiceService/cn.welravia.module_voice.VoiceService").initVoice(activity, new VoiceUtilCallback() {
                        @Override
                        public void onCallBack(String result) {
                            // Null or empty results are dropped, so the page gets no callback at
                            // all when recognition yields nothing.
                            if (function != null && !StringUtil.isEmpty(result)) {
                                function.onCallBack(result);
                            }
                        }
                    }, tips);

                } catch (Exception e) {
                    e.getLocalizedMessage();
                    // Any exception while dispatching, reading titles or starting the service ends
                    // here with a short toast, and the page gets no callback.
                    ToastUtils.showShort("语音识别失败");
                }
            }
        });
    }

    @Override
    public void bridgeBindData(String data) {

    }

    @Override
    public void bridgeBindView(View view) {

    }

    @Override
    public void bridgeBindViews(View... views) {

    }

    @Override
    public void onRecycle() {

    }
}
