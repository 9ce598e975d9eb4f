/*
 * Shows a page's images in a swipeable viewer: the "previewImage" bridge handler reports the raw
 * payload to the dispatch callback, reads the required "current" image and "urls" array, copies
 * the array into a String[] and starts ViewPagerActivity with both as extras, turning any error
 * into a short toast.
 */
package cn.welravia.browser.pool;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.welravia.file.previewImage.ViewPagerActivity;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewImage implements IBridgeHanlder {

    @Override
    public void registerHandler(BridgeWebView webView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        webView.registerHandler("previewImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function1) {

                if (dispatchCallBack != null) {
                    dispatchCallBack.dispatchComplete("previewImage", function1, data, jsBridgeManager);
                }

                String[] urls = null;
                // The activity is read once, before parsing, and serves as both the Intent context
                // and the launcher.
                FragmentActivity activity = fragment.getActivity();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString and getJSONArray throw JSONException when their key is missing or
                    // of the wrong type, which leads to the parameter-error toast.
                    String current = jsonObject.getString("current");
                    JSONArray jsonArray = jsonObject.getJSONArray("urls");
                    // Example: {"current":"b.png","urls":["a.png","b.png"]} gives a two-element
                    // array; an empty "urls" gives a zero-length array and the viewer is still
                    // started.
                    urls = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        urls[i] = jsonArray.getString(i).toString();
                    }
                    // 启动图片查看器界面
                    Intent intent = new Intent(activity, ViewPagerActivity.class);
                    intent.putExtra("currentImage", current);
                    intent.putExtra("urls", urls);

                    activity.startActivity(intent);
                } catch (JSONException e) {
                    ToastUtils.showShort("页面参数有误！");
                } catch (Exception e) {
                    ToastUtils.showShort("图片预览异常！");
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
