/*
 * Listener that receives the app chosen in the share sheet; the cancel row never reaches it.
 */
package cn.welravia.file.systemShare.callback;

import cn.welravia.file.systemShare.bean.ShareApp;

/**
 * 分享面板选中应用后的回调
 */
public interface SelectAppCallBack {

    void onComplete(ShareApp shareApp);
}
