/*
 * Exposes a "downloadSound" bridge call. After notifying the dispatch callback, it reads serverUrl
 * and fileName from the JSON payload and requests record-audio and write permissions. On grant it
 * starts the shared SoundPlayUtil singleton with the server URL. Errors are shown as error tips on
 * the fragment's activity.
 */
package cn.welravia.browser.pool;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.file.sound_util.SoundPlayUtil;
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

/**
 * 下载语音
 */
public class DownloadSound implements IBridgeHanlder {

    @Override
    public void registerHandler(BridgeWebView webView,
                                Fragment fragment,
                                DispatchCallBack dispatchCallBack,
                                JSBridgeManager jsBridgeManager) {
        webView.registerHandler("downloadSound", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Here the dispatch notification sits inside the try, so an exception thrown
                    // by the dispatch callback is also caught and reported as a voice-capture
                    // error.
                    if (dispatchCallBack != null) {
                        dispatchCallBack.dispatchComplete("downloadSound", function, data, jsBridgeManager);
                    }
                    JSONObject jsonObject = new JSONObject(data);
                    String serverUrl = jsonObject.getString("serverUrl");//服务器地址
                    String fileName = jsonObject.getString("fileName");//文件名

                    //获取录音权限
                    PermissionManagerUtil.requestRecordAudioAndWrite(fragment.getActivity(), new LoopPermissionCallback() {
                        @Override
                        public void onGranted() {
                            // When the singleton's isShow flag is already set, a repeated call
                            // does nothing, so the player is initialised at most once until that
                            // flag is cleared.
                            if (!SoundPlayUtil.getInstance().isShow) {
                                SoundPlayUtil.getInstance().initSoundPlayUtil(fragment.getActivity(), serverUrl);
                            }
                        }
                    });
                } catch (JSONException e) {
                    // Reached when data is not valid JSON or lacks either key, since getString
                    // throws for a missing key.
                    TipsToast.makeErrorTips(fragment.getActivity(), "页面参数有误！");
                } catch (Exception e) {
                    TipsToast.makeErrorTips(fragment.getActivity(), "采集语音异常！");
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
