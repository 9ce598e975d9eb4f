/*
 * Builds the name-to-handler table for the page bridge. Each key is the action name a page calls,
 * and each value is a handler instance. For the handlers shown here, the key equals the name the
 * handler passes to registerHandler, so a rename must change both places.
 */
package cn.welravia.browser.pool;

import cn.welravia.jsbridge.bridgehandler.IBridgeHanlder;
import cn.welravia.jsbridge.handlerpool.AbstractBridgeHandlerPool;

import java.util.HashMap;
import java.util.Map;

public class BridgeHandlerPoolImpl extends AbstractBridgeHandlerPool {
    @Override
    public Map<String, IBridgeHanlder> getHandlerPool() {
        // A new HashMap and new handler objects are created on every call, so two calls never
        // share handler instances. Iteration order of the returned map is not the insertion order.
        Map<String, IBridgeHanlder> map = new HashMap<>();
        // Keys must stay unique: a second put under the same key replaces the earlier handler.
        map.put("voiceRecognition", new VoiceRecognition());
        map.put("chooseImageUpload", new ChooseImageUpload());
        map.put("chooseFileUpload", new ChooseFileUpload());
        map.put("setBackButtonFirst", new SetBackButtonFirst());
        map.put("setBackButton", new SetBackButton());
        map.put("setTitleBarVisibility", new SetTitleBarVisibility());
        map.put("setTitleText", new SetTitleText());
        map.put("showBackButton", new ShowBackButton());
        map.put("setRefreshEnabled", new SetRefreshEnabled());
        map.put("getRefreshEnabled", new GetRefreshEnabled());
        map.put("previewImage", new PreviewImage());
        map.put("videoRecordUpload", new VideoRecordUpload());
        map.put("downloadVideo", new DownloadVideo());
        map.put("soundRecordUpload", new SoundRecordUploadHandler());
        map.put("downloadSound", new DownloadSound());
        map.put("signName", new SignName());
        map.put("startCamera", new StartCamera());
        map.put("previewFile", new PreviewFile());
        map.put("downloadFile", new DownloadFile());
        map.put("getTokenKey", new GetTokenKey());
        map.put("handleAction", new HandleAction());
        map.put("audioRecordUpload", new AudioRecordUploadHandler());
        map.put("downloadDoc", new DownloadDoc());
        map.put("goBack", new GoBack());
        map.put("getLocation", new GetLocation());
        map.put("toQRAddress", new ToQRAddress());
        // The key is not derived from the class name: "defaultQR" resolves to QRCall.
        map.put("defaultQR", new QRCall());
        map.put("sendVideoCall", new SendVideoCall());
        map.put("sendAudioCall", new SendAudioCall());
        map.put("toScanCard", new ToScanCard());
        map.put("timePicker", new TimePicker());
        map.put("hideSoft", new HideSoft());
        map.put("gsEventBus", new GsEventBus());
        map.put("hookClose", new HookClose());
        return map;
    }
}
