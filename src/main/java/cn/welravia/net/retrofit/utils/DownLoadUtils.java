/*
 * Downloads a URL through the shared Gson Retrofit's streaming service and writes the body to
 * saveFileName under filePath. The callback gets UPDATE_PROGRESS at 0, then again each time the
 * whole-number percentage changes, then DOWNLOAD_COMPLETE. A status other than 200 gives
 * CONNECT_FAIL, and any exception or transport failure gives DOWNLOAD_FAIL with zeros. The
 * callback may be null; every call to it is guarded. On Android, Retrofit delivers enqueue
 * callbacks on the main thread, so the copy loop runs there.
 */
package cn.welravia.net.retrofit.utils;

import cn.welravia.net.retrofit.CommonRetrofit;
import cn.welravia.net.retrofit.api.CommonApiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 文件下载
 */

public class DownLoadUtils {

    public static final String TAG = "DownLoadUtils";

    public interface Callback {

        /**
         * 下载进度回调
         *
         * @param downLoadStatus DownLoadStatus
         * @param progress       下载完成进度
         * @param current        下载文件累计大小
         * @param max            文件总大小
         */
        void enqueue(DownLoadStatus downLoadStatus, int progress, long current, long max);
    }

    /**
     * 下载文件
     *
     * @param url             文件下载地址
     * @param filePath        文件保存路劲
     * @param saveFileName    文件保存名字
     * @param downLoadCallBack 回调
     */
    public static void downloadFile(String url, final String filePath, final String saveFileName, final Callback downLoadCallBack) {

        // Requires CommonRetrofit.init to have run; otherwise create returns null and this chain
        // throws NullPointerException.
        CommonRetrofit.getInstance().create(CommonApiService.class).downloadFile(url).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only exactly 200 counts as success; other 2xx codes such as 206 take the
                // CONNECT_FAIL branch.
                if (response.code() == 200) {
                    try {
                        //获取文件总大小
                        long max = response.body().contentLength();
                        //获取文件下载流
                        InputStream in = response.body().byteStream();
                        File file = new File(filePath);
                        if (!file.exists()) {
                            // mkdirs also creates missing parent directories. Its result is not
                            // checked, so a failure shows up later as an exception when the file
                            // is opened.
                            file.mkdirs();
                        }
                        //文件对象
                        File myFile = new File(filePath, saveFileName);
                        if (!myFile.exists()) {
                            myFile.createNewFile();
                        }
                        // FileOutputStream truncates an existing file, so a repeated download
                        // overwrites it rather than appending.
                        final FileOutputStream fos = new FileOutputStream(myFile);
                        //设置缓冲区数组
                        byte[] buffer = new byte[1024];
                        int len = 0;

                        //总读取的文件大小
                        long sum = 0;
                        // If contentLength is -1 (unknown), progress is negative, so no percentage
                        // updates are sent and completion reports that negative value.
                        int progress = 0;
                        int lastProgress = 0;
                        if (downLoadCallBack != null) {
                            downLoadCallBack.enqueue(DownLoadStatus.UPDATE_PROGRESS, 0, 0, max);
                        }

                        //循环写入流
                        while ((len = in.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            sum += len;
                            // 会出现某段时间内progress为同一个值
                            progress = (int) ((Double.valueOf(sum) / Double.valueOf(max)) * 100);
                            // Only a change in the whole percentage triggers a callback, which
                            // drops the repeated equal values noted above.
                            if (progress > 0 && lastProgress != progress && progress <= 100) {
                                if (downLoadCallBack != null) {
                                    downLoadCallBack.enqueue(DownLoadStatus.UPDATE_PROGRESS, progress, sum,max);
                                }
                            }
                            lastProgress = progress;
                        }
                        //stream使用完毕之后必须将其关闭，否则会有内存泄漏
                        response.body().close();
                        fos.close();
                        if (downLoadCallBack != null) {
                            // Completion reports the last computed percentage and the total bytes
                            // written.
                            downLoadCallBack.enqueue(DownLoadStatus.DOWNLOAD_COMPLETE, progress, sum,max);
                        }
                    } catch (Exception e) {
                        // Any IO failure mid-copy, such as a full disk, ends here. The partly
                        // written file stays on disk.
                        e.printStackTrace();
                        if (downLoadCallBack != null) {
                            downLoadCallBack.enqueue(DownLoadStatus.DOWNLOAD_FAIL, 0, 0,0);
                        }
                    }
                } else {
                    if (downLoadCallBack != null) {
                        downLoadCallBack.enqueue(DownLoadStatus.CONNECT_FAIL, 0, 0,0);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (downLoadCallBack != null) {
                    downLoadCallBack.enqueue(DownLoadStatus.DOWNLOAD_FAIL, 0, 0,0);
                }
            }
        });
    }
}
