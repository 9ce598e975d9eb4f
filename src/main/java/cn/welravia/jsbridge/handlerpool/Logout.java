/*
 * Bridge handler for "logout" that logs the user out through LoginUtils and then notifies the
 * dispatch callback. It never answers the JS callback itself, so any reply is left to the
 * dispatcher.
 */
package cn.welravia.jsbridge.handlerpool;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.jsbridge.ustils.LoginUtils;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

public class Logout implements IBridgeHanlder {
	@Override
	public void registerHandler(BridgeWebView webView, final Fragment fragment, final DispatchCallBack callBack, final JSBridgeManager jsBridgeManager) {
		webView.registerHandler("logout", new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				FragmentActivity context = fragment.getActivity();
				// A failed logout only prints the error and shows an error toast, and dispatch
				// still follows, so the dispatcher receives the same call either way.
				try {
                    LoginUtils.logout(context);
				} catch (Exception e) {
					e.printStackTrace();
					TipsToast.makeErrorTips(context, "注销异常！");
				}
				// Unlike the other handlers here, dispatch comes after the native work rather than
				// before it.
				if (callBack != null) {
					callBack.dispatchComplete("logout", function, data, jsBridgeManager);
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
