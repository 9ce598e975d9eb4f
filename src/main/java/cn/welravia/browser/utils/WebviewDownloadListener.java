/*
 * Handles downloads started in a WebView. It opens BaseDownloadActivity with the download URL and
 * a file name taken from the URL's fileName query parameter.
 */
package cn.welravia.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.file.BaseDownloadActivity;

/**
 * <p>
 * WebviewDownloadListener
 */
public class WebviewDownloadListener implements DownloadListener {
    private Context mContext;

    public WebviewDownloadListener(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Uri mDownloadUrl = Uri.parse(url);
            // Null when the URL has no fileName parameter; the activity still receives the extra.
            String mFileName = mDownloadUrl.getQueryParameter("fileName");
            Intent intent = new Intent(mContext, BaseDownloadActivity.class);
            intent.putExtra("filePath", url);
            intent.putExtra("fileName", mFileName);
            mContext.startActivity(intent);
        } catch (Exception e) {
            // Any failure, in parsing the URL or starting the activity, shows an error tip instead
            // of opening the download screen.
            TipsToast.makeErrorTips(mContext, "文件下载失败！");
        }

    }
}
