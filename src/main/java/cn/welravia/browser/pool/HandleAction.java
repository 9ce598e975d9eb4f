/*
 * Lets a page close its host screen and pass an action string back to the screen that opened it,
 * through the "handleAction" bridge handler. The handler reads "action" and "isClose" from the
 * JSON payload, optionally stores the action as a result extra and finishes the activity. It then
 * reports the action to the dispatch callback and answers the page with a null callback.
 */
package cn.welravia.browser.pool;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.welravia.browser.bean.HandleActionResult;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleAction implements IBridgeHanlder {

    @Override
    public void registerHandler(BridgeWebView webView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        webView.registerHandler("handleAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // With no live activity the call is dropped before parsing, so neither the
                    // dispatch callback nor function is invoked.
                    if (fragment.getActivity() == null || fragment.getActivity().isFinishing()){
                        return;
                    }
                    Activity activity = fragment.getActivity();
                    JSONObject jsonObject = new JSONObject(data);
                    String popAction = jsonObject.optString("action");
                    // Example: {"isClose":true,"action":"refresh"} sets popHandleAction to
                    // "refresh" with RESULT_OK and finishes; with "action" missing, optString
                    // gives "" and the activity finishes without setting a result.
                    if (jsonObject.optBoolean("isClose", false)) {
                        if (!TextUtils.isEmpty(popAction)) {
                            Intent intent = activity.getIntent();
                            intent.putExtra("popHandleAction", popAction);
                            activity.setResult(Activity.RESULT_OK, intent);
                        }
                        activity.finish();
                    }
                    // This still runs after finish(), which only schedules the close, so the
                    // callback receives popAction even while the screen is closing; popAction is
                    // "" when the key was absent.
                    if (dispatchCallBack != null) {
                        HandleActionResult handleActionResult = new HandleActionResult();
                        handleActionResult.setPopHandleAction(popAction);
                        dispatchCallBack.dispatchComplete("handleAction", function, GsonUtils.toJson(handleActionResult), jsBridgeManager);
                    }
                    function.onCallBack(null);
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
    public void bridgeBindViews(@NonNull View... view) {

    }

    @Override
    public void bridgeBindData(String data) {

    }

    @Override
    public void onRecycle() {

    }
}
