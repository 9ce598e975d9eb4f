/*
 * Maps a share type of image, text or file to a new IShare and forwards the activity, JSON content
 * and callback to it. An empty or unknown type makes getIShare return null and systemAppShare
 * report onFail.
 */
package cn.welravia.file.systemShare;

import android.app.Activity;

import com.blankj.utilcode.util.StringUtils;

/**
 * @desc   : 系统分享接口
 */
public class SystemShare {
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_FILE = "file";

    /**
     * Each call builds a fresh handler. The String switch is case-sensitive, so Image with a
     * capital letter falls to default and yields null.
     */
    public static IShare getIShare(String shareType) {
        if (StringUtils.isEmpty(shareType)) {
            return null;
        }

        IShare share = null;
        switch (shareType) {
            case TYPE_IMAGE:
                share = new ImageShare();
                break;
            case TYPE_TEXT:
                share = new TextShare();
                break;
            case TYPE_FILE:
                share = new FileShare();
                break;
            default:
        }

        return share;
    }

    public interface CallBack {
        void onSuccess();

        /**
         * Receives a user-facing message that each share type produces for parse errors, missing
         * data or download failures.
         */
        void onFail(String errMsg);
    }

    /**
     * 分享系统app
     * @param shareType image text file
     * @param content  JSON.toJSONString(ShareContent)
     * @param callBack
     */
    public static void systemAppShare(Activity activity, String shareType, String content, CallBack callBack){
        IShare iShare = getIShare(shareType);
        if(iShare != null){
            iShare.share(activity, content, callBack);
        } else {
            if (callBack != null) {
                callBack.onFail("未传递正确的分享类型");
            }
        }
    }
}
