/*
 * Bridge handler for "getVersionInfo" that replies with the app's version name and code as JSON,
 * after first notifying the dispatch callback. Any failure, such as a detached fragment returning
 * a null activity, is printed, and the page gets no reply.
 */
package cn.welravia.jsbridge.handlerpool;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class GetVersionInfo implements IBridgeHanlder {
	@Override
	public void registerHandler(BridgeWebView webView, final Fragment fragment, final DispatchCallBack dispatchCallBack,
								final JSBridgeManager jsBridgeManager) {
		webView.registerHandler("getVersionInfo", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					if (dispatchCallBack != null) {
						dispatchCallBack.dispatchComplete("getVersionInfo", function, data, jsBridgeManager);
					}
					Context context = fragment.getActivity();
					JSONObject result = new JSONObject();
					// Package info is looked up twice with the same flags, once for each field. An
					// example reply is {"versionName":"1.2","versionCode":12}.
					String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0x00004000).versionName;
					int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0x00004000).versionCode;
					result.put("versionName", versionName);
					result.put("versionCode", versionCode);
					function.onCallBack(result.toString());
				} catch (Exception e) {
					e.printStackTrace();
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
