/*
 * Bridge handler for "getVersionType" that replies with the part of the app's version name before
 * its last underscore, after notifying the dispatch callback. Failures are printed and leave the
 * page without a reply.
 */
package cn.welravia.jsbridge.handlerpool;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class GetVersionType implements IBridgeHanlder {
	@Override
	public void registerHandler(BridgeWebView webView, final Fragment fragment, final DispatchCallBack dispatchCallBack,
								final JSBridgeManager jsBridgeManager) {
		webView.registerHandler("getVersionType", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					if (dispatchCallBack != null) {
						dispatchCallBack.dispatchComplete("getVersionType", function, data, jsBridgeManager);
					}
					JSONObject result = new JSONObject();
					String versionName = fragment.getActivity().getPackageManager().getPackageInfo(fragment.getActivity().getPackageName(), 0x00004000).versionName;
					// Example: versionName "prod_1.0_3" gives versionType "prod_1.0". A name with
					// no underscore makes lastIndexOf return -1, so substring throws, the catch
					// swallows it, and no reply is sent.
					result.put("versionType", versionName.substring(0, versionName.lastIndexOf("_")));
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
