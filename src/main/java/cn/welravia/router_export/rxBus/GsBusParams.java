/*
 * String keys that name event types; each constant has a distinct value.
 */
package cn.welravia.router_export.rxBus;

public interface GsBusParams {
    //身份证识别
    String IDCARD_ORC = "idCardOrc";
    //iflytek_TTS
    String IFLYTEK_TTS = "iflytekTTS";
    //切换组织
    String CHANGE_ORG = "changeOrg";
    //点击更多的按钮
    String MORE_MENU = "moreMenu";
}
