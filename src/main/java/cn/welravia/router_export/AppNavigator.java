/*
 * Route paths for ARouter service lookups, passed to ModuleNaviManager getters. Each path has the
 * form "/Name/fully.qualified.Class". ARouter takes the first segment as the route group, so
 * changing it must match the target's registered path.
 */
package cn.welravia.router_export;

public interface AppNavigator {
    String TextService = "/TextService/cn.welravia.scanner_text.TextService";

    String VoiceService = "/VoiceService/cn.welravia.module_voice.VoiceService";

    String ImageSourseService = "/ImageSourseService/cn.welravia.idcard.ImageSourseService";

    String ReadIdCardService = "/ReadIdCardService/cn.welravia.idcard.ReadIdCardService";

    String VideoCallBridgeService = "/VideoCallBridgeService/cn.welravia.m8.mpush.utils.VideoCallBridgeService";

    String ZXingTwoDimensionService = "/ZXingTwoDimensionService/cn.welravia.zxing.ZXingTwoDimensionService";

    String ScannerIdCardService = "/ScannerIdCardService/cn.welravia.router_export.ScannerIdCardService";
}
