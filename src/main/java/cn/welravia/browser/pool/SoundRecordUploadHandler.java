/*
 * Bridge handler for the "soundRecordUpload" call that starts the SoundRecordUpload recorder once
 * microphone and storage permissions are granted, then relays its result string back to the page.
 * AddPublicParam extends the payload's server URL with common parameters before use.
 * PackageUtils.isFixedUserPrivacy chooses between two permission requests. One shows an
 * explanation text and passes the page title on to the recorder, and the other does neither. Both
 * routes share the same callback relay.
 */
package cn.welravia.browser.pool;

import android.view.View;

import androidx.fragment.app.Fragment;

import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.file.sound_util.SoundRecordUpload;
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
 * @desc: 录音上传
 */
public class SoundRecordUploadHandler implements IBridgeHanlder {

    @Override
    public void bridgeBindView(View layout_view) {

    }

    @Override
    public void bridgeBindViews(View... views) {

    }

    @Override
    public void bridgeBindData(String data) {

    }

    @Override
    public void registerHandler(BridgeWebView webView, final Fragment fragment, final DispatchCallBack dispatchCallBack, final JSBridgeManager jsBridgeManager) {
        webView.registerHandler("soundRecordUpload", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    if (null != dispatchCallBack) {
                        dispatchCallBack.dispatchComplete("soundRecordUpload", function, data, jsBridgeManager);
                    }

                    JSONObject obj = new JSONObject(data);
                    // getString throws when "serverUrl" is missing, so such a call ends in the
                    // parameter-error toast and no permission is requested.
                    String serverUrl = obj.getString("serverUrl");

                    // Built once, outside the permission callbacks, so both branches upload to the
                    // same address.
                    final String finalServerUrl = AddPublicParam.addParamForUrl(serverUrl, fragment.getActivity());

                    // The two branches differ only in the explanation text shown with the request
                    // and in whether webView.getTitle() is handed to the recorder.
                    if (PackageUtils.isFixedUserPrivacy()) {
                        PermissionManagerUtil.requestRecordAudioAndWriteWithReason(fragment.getActivity(), new LoopPermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        SoundRecordUpload.getInstance().initSoundRecordUpload(fragment.getActivity(), new SoundRecordUpload.SoundRecorCall() {
                                            @Override
                                            public void onCallBack(String data) {
                                                // Guards against a null page callback, in which case
                                                // the recorder's data is dropped.
                                                if (null != function) {
                                                    function.onCallBack(data);
                                                }

                                            }
                                        }, finalServerUrl, webView.getTitle());
                                    }
                                },
                                "添加语音功能需要麦克风、存储权限，用于添加语音，需要您授权麦克风、存储权限");
                    } else {
                        PermissionManagerUtil.requestRecordAudioAndWrite(fragment.getActivity(), new LoopPermissionCallback() {
                            @Override
                            public void onGranted() {
                                SoundRecordUpload.getInstance().initSoundRecordUpload(fragment.getActivity(), new SoundRecordUpload.SoundRecorCall() {
                                    @Override
                                    public void onCallBack(String data) {
                                        if (null != function) {
                                            function.onCallBack(data);
                                        }

                                    }
                                }, finalServerUrl);
                            }
                        });
                    }

                } catch (JSONException e) {
                    // Any failure before or while requesting permission ends here, and the page
                    // gets no reply.
                    ToastUtils.showShort("页面参数有误！");
                } catch (Exception e) {
                    ToastUtils.showShort("采集语音异常！");
                }
            }
        });
    }

    @Override
    public void onRecycle() {

    }
}
