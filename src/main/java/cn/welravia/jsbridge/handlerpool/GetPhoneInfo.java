/*
 * Bridge handler for "getPhoneInfo" that answers with the subscriber ID, the line-1 phone number
 * and status "0" once read-phone permission is granted. The dispatch callback is notified first;
 * the permission is then requested, and the JSON reply is sent only from onGranted.
 */
package cn.welravia.jsbridge.handlerpool;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.common_config.modeladapter.ModelAdapterManager;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPhoneInfo implements IBridgeHanlder {
	@Override
	public void registerHandler(BridgeWebView webView, final Fragment fragment, final DispatchCallBack dispatchCallBack, final JSBridgeManager jsBridgeManager) {
		webView.registerHandler("getPhoneInfo", new BridgeHandler() {
			@Override
			public void handler(final String data, final CallBackFunction function) {
				// Runs before the permission request and hands the dispatcher the same JS
				// callback.
				if (dispatchCallBack != null) {
					dispatchCallBack.dispatchComplete("getPhoneInfo", function, data, jsBridgeManager);
				}
				final Activity context = fragment.getActivity();
				PermissionManagerUtil.requestReadPhone(context, new LoopPermissionCallback() {
					@Override
					public void onGranted() {
						JSONObject jsonObject = new JSONObject();
						String imsistr = ModelAdapterManager.getInstance().getIMSI(context);
						try {
							jsonObject.put("imsi", imsistr);
							// getMobileNumber never returns null, so phoneNumber is always
							// present, while imsi is dropped when null. Example: no IMSI and no
							// number gives {"phoneNumber":"","status":"0"}.
							jsonObject.put("phoneNumber", getMobileNumber(context));
							jsonObject.put("status", "0");
							function.onCallBack(jsonObject.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

			}
		});
	}

	/**
	 * Same fallback as in GetAppId: an empty string on a null number or on any exception.
	 */
	public static String getMobileNumber(Context context) {
		String mobileNumber = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String line1Number = tm.getLine1Number();
			if (line1Number != null) {
				mobileNumber = line1Number;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mobileNumber;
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
