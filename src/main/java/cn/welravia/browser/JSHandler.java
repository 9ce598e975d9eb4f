/*
 * Lists the action names that the web page can send through the JavaScript bridge, on top of those
 * in BaseJSHandler. Each constant's value is exactly its field name, so incoming action strings
 * can be compared against these fields. Changing a value changes the name the page must send. The
 * trailing comments show the page-side call or the shape of the parameter for that action.
 */
package cn.welravia.browser;

import cn.welravia.jsbridge.BaseJSHandler;

public class JSHandler extends BaseJSHandler {

    /**
     * These are the general actions: passing a parameter through, voice, image and camera,
     * downloads, sharing, menus, previews, time picking, close hooks and location. The comment on
     * getLocation shows its value naming a JavaScript callback for the coordinates.
     */
    public static final String handleAction = "handleAction";// {"handleAction":"参数"}
    public static final String voiceRecognition = "voiceRecognition";//"voiceRecognition":"isVoiceDiscern"
    public static final String chooseImageUpload = "chooseImageUpload";//"chooseImageUpload":"imageNumber"
    public static final String startCamera = "startCamera";//"startCamera":"startCamera"
    public static final String downloadFile = "downloadFile";//"downloadFile":"{url:"",notify:"Y"是否启动通知N}"
    public static final String downloadDoc = "downloadDoc";//$http.downloadFile("doc","" ,"" , "{返回参数}") url fileName
    public static final String downloadSound = "downloadSound";//$http.downloadFile("sound","" ,"" , "{返回参数}")
    public static final String downloadVideo = "downloadVideo";//$http.downloadFile("video","" ,"" , "{返回参数}")
    public static final String systemAppShare = "systemAppShare";
    public static final String openAppMenu = "openAppMenu";
    public static final String previewImage = "previewImage";
    public static final String previewFile = "previewFile";
    public static final String timePicker = "timePicker";// $app.timePicker({"timeFormat" : "yyyy-MM-dd",})
    public static final String hookClose = "hookClose";
    public static final String previewPdf = "previewPdf";// $file.previewPdf({})
    public static final String getLocation = "getLocation";// {"getLocation":"坐标回调js方法"}


    /**
     * These are the recording, upload and live-video actions. Most comments show them called from
     * the page through an object prefixed with a dollar sign, with an options object.
     */
    public static final String soundRecordUpload = "soundRecordUpload";// $upload.soundRecordUpload({})
    public static final String videoRecordUpload = "videoRecordUpload";
    public static final String audioRecordUpload = "audioRecordUpload";// $upload.audioRecordUpload({})
    public static final String openLiveVideo = "openLiveVideo";// $sleekVideo.openLiveVideo({})
    public static final String chooseFileUpload = "chooseFileUpload";// $upload.chooseFileUpload({})

    /**
     * These are the page-chrome actions: going back, showing the title bar and back button,
     * setting the title text, and reading or switching pull-to-refresh.
     */
    public static final String goBack = "goBack";
    public static final String setTitleBarVisibility = "setTitleBarVisibility";//$page.setTitleBarVisibility({});
    public static final String setBackButton = "setBackButton";// $page.setBackButton()
    public static final String showBackButton = "showBackButton";// $browser.showBackButton()
    public static final String setBackButtonFirst = "setBackButtonFirst";
    public static final String setTitleText = "setTitleText";
    public static final String setRefreshEnabled = "setRefreshEnabled";// $page.setRefreshEnabled({})
    public static final String getRefreshEnabled = "getRefreshEnabled";// $page.getRefreshEnabled()
    /**
     * These cover the map, QR and card scanning, and reading the token key, each grouped under its
     * own page-side object in the comments.
     */
    public static final String openArcgisMap = "openArcgisMap";// $arcgisMap.openArcgisMap({})
    public static final String defaultQR = "defaultQR";// $QRcode.defaultQR({})
    public static final String toQRAddress = "toQRAddress";// $QRcode.toQRAddress({})
    public static final String toScanCard = "toScanCard";// $QRcode.toScanCard({})
    public static final String getTokenKey = "getTokenKey";// $token.getTokenKey()

    /**
     * This action is sent from the page as $bus.gsEventBus with an options object.
     */
    public static final String gsEventBus = "gsEventBus";// $bus.gsEventBus({})

    /**
     * The event-cache trio adds, deletes and reads cached event data, and editMapPoint edits a map
     * point, according to their page-side calls.
     */
    public static final String addEventCache = "addEventCache";// $event.addEventCache({})
    public static final String deleteEventCache = "deleteEventCache";// $event.deleteEventCache()
    public static final String getEventCache = "getEventCache";// $event.getEventCache()
    public static final String editMapPoint = "editMapPoint";// $map.editMapPoint({})

    /**
     * These cover hiding the keyboard, starting a video or audio call, and signing, called from
     * the page as shown.
     */
    public static final String hideSoft = "hideSoft";// $hideSoft.hideSoft({})
    public static final String sendVideoCall = "sendVideoCall";//$RTC.sendVideoCall({})
    public static final String sendAudioCall = "sendAudioCall";//$RTC.sendAudioCall({})

    public static final String signName = "signName";



}
