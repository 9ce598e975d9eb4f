/*
 * Lets page script open a chosen native screen by class name. The "openNativeApp" handler maps the
 * JSON payload onto OpenNativeAppResult, reads its android section, builds an explicit Intent from
 * a package and class name, and starts it from the fragment's host activity. A bad payload or a
 * failed launch only shows a short toast. Either way, the dispatch callback, if one was given, is
 * told afterwards with the original data and the JS callback. The view, data and recycle hooks are
 * empty.
 */
package cn.welravia.jsbridge.handlerpool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bean.OpenNativeAppData;
import cn.welravia.jsbridge.bean.OpenNativeAppResult;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;

/**
 * 打开原生应用方法
 */
public class OpenNativeApp implements IBridgeHanlder {

    @Override
    public void registerHandler(BridgeWebView bridgeWebView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        bridgeWebView.registerHandler("openNativeApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Context activity = fragment.getActivity();
                OpenNativeAppResult result = GsonUtils.fromJson(data, OpenNativeAppResult.class);
                // A null result or a missing android section goes to the else branch and its error
                // toast.
                if (result != null && result.getAndroid() != null) {
                    //有参数传递，进行跳转
                    OpenNativeAppData android = result.getAndroid();
                    //执行跳转原生功能
                    Intent intent = new Intent();
                    // An empty packageName falls back to this app's own package, so
                    // {"android":{"clsName":"a.B"}} opens a.B inside the current app, while a
                    // non-empty one targets another app.
                    String packageName = StringUtil.isEmpty(android.getPackageName()) ? AppUtils.getAppPackageName() : android.getPackageName();
                    if (!StringUtil.isEmpty(android.getThirdAppParams())) {
                        // The extra is added only when thirdAppParams is non-empty, so otherwise
                        // the started screen sees no "thirdAppParams" key at all.
                        intent.putExtra("thirdAppParams", android.getThirdAppParams());
                    }
                    // Both building the component and starting it sit inside the try, so an
                    // unknown class or a refused launch ends in the failure toast instead of
                    // escaping the handler.
                    try {
                        intent.setComponent(new ComponentName(packageName, android.getClsName()));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.showShort("openNativeApp 启动失败");
                    }
                } else {
                    ToastUtils.showShort("openNativeApp 参数传递错误");
                }
                // Runs after both branches, so the callback is notified whether or not the launch
                // happened.
                if (dispatchCallBack != null) {
                    dispatchCallBack.dispatchComplete("openNativeApp", function, data, jsBridgeManager);
                }
            }
        });
    }

    @Override
    public void bridgeBindView(View view) {

    }

    @Override
    public void bridgeBindViews(View... views) {

    }

    @Override
    public void bridgeBindData(String data) {

    }

    @Override
    public void onRecycle() {

    }
}
