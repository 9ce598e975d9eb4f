/*
 * Shares a remote file by parsing the JSON content into ShareContent, taking the name after the
 * URL's last slash, and starting BaseDownloadActivity once write permission is granted. Parse
 * errors and a missing URL are reported through onFail. A successful hand-off calls neither
 * callback method.
 */
package cn.welravia.file.systemShare;

import android.app.Activity;
import android.content.Intent;

import cn.welravia.file.BaseDownloadActivity;
import cn.welravia.file.systemShare.bean.ShareContent;
import cn.welravia.file.systemShare.callback.SelectAppCallBack;
import cn.welravia.file.systemShare.utils.ShareBottomSheetDialogUtils;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;

/**
 * @desc   : 分享文件
 */
public class FileShare implements IShare {

    @Override
    public void share(Activity activity, String content, SystemShare.CallBack callBack) {
        ShareContent shareContent = null;

        try {
            shareContent = GsonUtils.fromJson(content, ShareContent.class);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onFail("数据解析异常");
            }
            // Returns early so a parse failure cannot fall through to the missing-URL branch and
            // report a second failure.
            return;
        }

        if (shareContent != null && !StringUtils.isEmpty(shareContent.getFileUrl())) {
            String fileUrl = shareContent.getFileUrl();
            // For a/b/report.pdf the name is report.pdf. With no slash, lastIndexOf gives -1, so
            // the whole URL becomes the name.
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
            PermissionManagerUtil.requestWrite(activity, new LoopPermissionCallback() {
                @Override
                public void onGranted() {
                    Intent intent = new Intent(activity, BaseDownloadActivity.class);
                    // These extras ask BaseDownloadActivity to download the file for sharing
                    // instead of opening it automatically.
                    intent.putExtra("autoOpen", false);
                    intent.putExtra("shareFile", true);
                    intent.putExtra("filePath", fileUrl);
                    intent.putExtra("fileName", fileName);
                    activity.startActivity(intent);
                }
            });

        } else {
            if (callBack != null) {
                callBack.onFail("未获取到文件地址");
            }
        }
    }

    @Override
    public void showShareTye(Activity activity, SelectAppCallBack selectAppCallBack) {
        ShareBottomSheetDialogUtils.showDialog(activity, selectAppCallBack);
    }
}
