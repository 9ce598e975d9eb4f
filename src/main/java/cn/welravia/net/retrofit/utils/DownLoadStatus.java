/*
 * Statuses sent to DownLoadUtils.Callback: repeated progress updates, then completion or one
 * failure.
 */
package cn.welravia.net.retrofit.utils;

public enum DownLoadStatus {
    /**
     * 下载失败
     */
    DOWNLOAD_FAIL,
    /**
     * 下载完成
     */
    DOWNLOAD_COMPLETE,
    /**
     * 连接失败
     */
    CONNECT_FAIL,
    /**
     * 更新进度
     */
    UPDATE_PROGRESS
}
