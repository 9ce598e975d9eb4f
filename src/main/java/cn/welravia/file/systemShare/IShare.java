package cn.welravia.file.systemShare;

import android.app.Activity;

import cn.welravia.file.systemShare.callback.SelectAppCallBack;

/**
 * One implementation per share type, chosen by SystemShare.getIShare.
 */
public interface IShare {
    /**
     * 分享
     * @param content 分享内容 ShareContent.class
     * @param callBack
     */
    void share(Activity activity, String content, SystemShare.CallBack callBack);

    /**
     * 选择分享的app
     * @param activity
     * @param selectAppCallBack
     */
    void showShareTye(Activity activity, SelectAppCallBack selectAppCallBack);
}
