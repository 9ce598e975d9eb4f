/*
 * Lets page script open the phone dialer for the number in the JSON payload's "tel" field. The
 * handler notifies the dispatch callback first and then asks for permission through
 * PermissionManagerUtil.requestCallPhone. Only once permission is granted does it start an
 * ACTION_DIAL intent from the fragment. This class never answers the JS callback itself.
 */
package cn.welravia.jsbridge.handlerpool;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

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

public class ToTel implements IBridgeHanlder {

    @Override
    public void registerHandler(BridgeWebView bridgeWebView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        bridgeWebView.registerHandler("toTel", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    if (dispatchCallBack != null) {
                        dispatchCallBack.dispatchComplete("toTel", function, data, jsBridgeManager);
                    }
                    // A payload that is not JSON or has no "tel" throws JSONException here, which
                    // is only printed, after the dispatch callback was already told.
                    JSONObject object = new JSONObject(data);
                    //电话号码
                    String tel = object.getString("tel");
                    // The intent is built only in onGranted, so if permission is denied the dialer
                    // does not open, and nothing in this handler reports that back to the page.
                    PermissionManagerUtil.requestCallPhone(fragment.getActivity(), new LoopPermissionCallback() {
                        @Override
                        public void onGranted() {
                            //拨打电话，供JS调用
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                            // ACTION_DIAL with "tel:12345" opens the dialer with 12345 filled in;
                            // the user still has to press call, since this intent does not place
                            // the call by itself.
                            fragment.startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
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
