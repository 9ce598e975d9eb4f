/*
 * Shares plain text. It parses ShareContent and, when the text is non-empty, shows the app picker
 * and sends the text to QQ or WeChat through NativeShareTool, calling onSuccess after the
 * hand-off.
 */
package cn.welravia.file.systemShare;

import android.app.Activity;

import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.file.systemShare.bean.ShareApp;
import cn.welravia.file.systemShare.bean.ShareContent;
import cn.welravia.file.systemShare.callback.SelectAppCallBack;
import cn.welravia.file.systemShare.utils.NativeShareTool;
import cn.welravia.file.systemShare.utils.ShareBottomSheetDialogUtils;

import com.blankj.utilcode.util.GsonUtils;

/**
 * @desc   : 文本内容分享
 */
public class TextShare implements IShare {

    @Override
    public void share(Activity activity, String content, SystemShare.CallBack callBack) {
        // Left uninitialized and assigned once in the try, whose catch returns, so it is
        // effectively final and the lambda below can capture it.
        ShareContent shareContent;

        try {
            shareContent = GsonUtils.fromJson(content, ShareContent.class);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFail("数据解析异常");
            }
            return;
        }

        // A null result or empty text ends the method with no callback at all, unlike the image
        // and file shares, which call onFail.
        if (shareContent != null && !StringUtil.isEmpty(shareContent.getText())) {

            // Only QQ and WECHAT selections act and report success; any other selection does
            // nothing.
            showShareTye(activity, selectedApp -> {
                if (selectedApp == ShareApp.QQ) {
                    new NativeShareTool(activity).shareQQ(shareContent.getText());
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                } else if (selectedApp == ShareApp.WECHAT) {
                    new NativeShareTool(activity).shareWechatFriend(shareContent.getText());
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                }
            });

        }
    }
    /**
     * 选择分享的app
     * @param activity
     * @param selectAppCallBack
     */
    @Override
    public void showShareTye(Activity activity, SelectAppCallBack selectAppCallBack) {
        ShareBottomSheetDialogUtils.showDialog(activity, selectAppCallBack);
    }
}
