/*
 * Exposes the page action "audioRecordUpload". It reads an upload URL from the page's JSON and
 * asks for record-audio and write permissions. Once they are granted, it opens the shared
 * AudioPopupWindow with that URL. The string the popup reports through its PCMCall is passed
 * unchanged to the page's callback.
 */
package cn.welravia.browser.pool;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.file.audio_recorder.AudioPopupWindow;
import cn.welravia.jsbridge.JSBridgeManager;
import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.callback.DispatchCallBack;
import cn.welravia.net.AddPublicParam;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;
import cn.welravia.web.jsbridge.BridgeHandler;
import cn.welravia.web.jsbridge.BridgeWebView;
import cn.welravia.web.jsbridge.CallBackFunction;

import com.blankj.utilcode.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * audioRecordUpload
 * 点击按钮后，在屏幕下方上划打开录音功能，录音结束点击确认则直接上传录音文件到指定的接口取上传结果
 */
public class AudioRecordUploadHandler implements IBridgeHanlder {

    @Override
    public void registerHandler(BridgeWebView bridgeWebView, Fragment fragment, DispatchCallBack dispatchCallBack, JSBridgeManager jsBridgeManager) {
        bridgeWebView.registerHandler("audioRecordUpload", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction scriptCallBack) {
                try {
                    if (dispatchCallBack != null) {
                        // The dispatch listener is told about the call before the JSON is parsed,
                        // so it fires even when the data later proves invalid.
                        dispatchCallBack.dispatchComplete("audioRecordUpload", scriptCallBack, data, jsBridgeManager);
                    }
                    JSONObject json = new JSONObject(data);
                    // serverUrl is required: if the key is missing, getString throws JSONException
                    // and the page-parameter toast below is shown instead of any recording UI.
                    String serverUrl = json.getString("serverUrl");
                    final String finalServerUrl = AddPublicParam.addParamForUrl(serverUrl, fragment.getActivity());
                    // The popup opens only after the permissions are granted; if they are refused,
                    // nothing is sent back to the page.
                    PermissionManagerUtil.requestRecordAudioAndWrite(fragment.getActivity(), new LoopPermissionCallback() {
                        @Override
                        public void onGranted() {
                            AudioPopupWindow.getInstance().init(fragment.getActivity(), new AudioPopupWindow.PCMCall() {
                                @Override
                                public void onCallBack(String s) {
                                    if (scriptCallBack != null) {
                                        scriptCallBack.onCallBack(s);
                                    }
                                }
                            }, finalServerUrl);
                        }
                    });
                    //点击按钮 打开自定义录音弹窗
                } catch (JSONException e) {
                    // These handlers cover only the synchronous setup above; code inside onGranted
                    // or the popup callback runs later, outside this try.
                    ToastUtils.showShort("页面参数有误！");
                } catch (Exception e) {
                    ToastUtils.showShort("采集语音异常！");
                }
            }
        });
    }

    /**
     * The handler keeps no state, so the lifecycle and binding hooks have nothing to do.
     */
    @Override
    public void onRecycle() {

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
}
