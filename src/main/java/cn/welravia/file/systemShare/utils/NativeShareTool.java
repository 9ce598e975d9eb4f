/*
 * Sends text or a file to one specific app through an ACTION_SEND intent pinned to that app's
 * package. File shares go through FileProvider, so the receiver gets a content URI with read
 * permission instead of a file path. Every public method funnels into start, which turns a missing
 * app into a short toast instead of a crash.
 */
package cn.welravia.file.systemShare.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;

/**
 * 用系统分享（ACTION_SEND）把文本、图片、文件发给 QQ 或微信
 */
public class NativeShareTool {

    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_WECHAT = "com.tencent.mm";

    private Activity activity;

    public NativeShareTool(Activity activity) {
        this.activity = activity;
    }

    public void shareQQ(String text) {
        shareText(PACKAGE_QQ, text, "未安装QQ");
    }

    public void shareWechatFriend(String text) {
        shareText(PACKAGE_WECHAT, text, "未安装微信");
    }

    public void shareImageToQQ(File file) {
        shareFile(PACKAGE_QQ, file, "image/*", "未安装QQ");
    }

    /**
     * @param isImage true 按图片分享，false 按普通文件分享
     */
    public void shareWechatFriend(File file, boolean isImage) {
        shareFile(PACKAGE_WECHAT, file, isImage ? "image/*" : "*/*", "未安装微信");
    }

    private void shareText(String packageName, String text, String notInstalled) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(intent, packageName, notInstalled);
    }

    private void shareFile(String packageName, File file, String type, String notInstalled) {
        // The authority is the package name plus ".fileprovider"; the file must lie under a path
        // that this provider declares, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app temporary read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, packageName, notInstalled);
    }

    private void start(Intent intent, String packageName, String notInstalled) {
        // setPackage makes the intent explicit to one app, so no chooser is shown and an absent
        // app raises ActivityNotFoundException.
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(notInstalled);
        }
    }
}
