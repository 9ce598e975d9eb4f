/*
 * Downloads an APK over HTTP or HTTPS into the app's private files directory, shows progress on a
 * ProgressBar, and then opens the system installer for it. getExternalApp shows a confirmation
 * dialog. startDownLoad runs an AppDownloadTask on the thread pool, and the task calls
 * getAppByUrl, which may pass the work to getAppByUrlHttps, and then saveApp2Local. onPostExecute
 * then installs the file on the main thread. The shared appsBuffer map, keyed by the MD5 of the
 * download URL, marks downloads in progress: the task adds its key when it starts and removes it
 * when it finishes or is cancelled, and getExternalApp and isDownLoadFile refuse to start a second
 * download while the key is present.
 */
package cn.welravia.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.welravia.common_config.mmkv.MMKVUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.HttpUrlConnectSSLClient;
import cn.welravia.common_config.utils.MD5;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.update.bean.LifeAppEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * @Description:下载应用和安装应用
 */
public class AppUtil {

    /**
     * Created lazily by getInstance, so callers that use it share one appsBuffer and one
     * appDownloadTask.
     */
    private static AppUtil instance;

    /**
     * Maps the MD5 of a download URL to its entity while that download runs; the same MD5 is also
     * the stem of the file name that saveApp2Local writes.
     */
    public Map<String, LifeAppEntity> appsBuffer = new HashMap<>();

    /**
     * Holds only the most recently started task, so cancleDownLoadTask can stop that one but no
     * earlier download still running on the pool.
     */
    private AppDownloadTask appDownloadTask;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static AppUtil getInstance() {
        if (instance == null) {
            instance = new AppUtil();
        }

        return instance;
    }

    /**
     * @param filePath :文件路径
     * @param appName  :下载的应用名称
     * @Description:安装应用
     */
    public void installApp(Context act, File filePath, String appName) {

        // From API 24 the installer gets a content URI from FileProvider with a temporary read
        // grant, because the APK was written as a private file. The authority must match a
        // provider declared for this app whose paths cover filePath, or getUriForFile throws
        // IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断当前版本是否在7.0以上
            String authority = act.getPackageName() + ".fileprovider";
            Uri uri = FileProvider.getUriForFile(act, authority, filePath);
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is needed because act is only a Context and may not be an Activity.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            act.startActivity(installIntent);
        } else {
            // Below API 24 a plain file URI is passed; the installer can read it because
            // saveApp2Local opened the file world-readable on these versions.
            Toast.makeText(act, "这是您第一次使用'" + appName
                    + "'，正在进行初始安装", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType("application/vnd.android.package-archive");
            intent.setData(Uri.fromFile(filePath));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setType and setData each clear the other field, so only this call leaves both the
            // URI and the APK MIME type set.
            intent.setDataAndType(Uri.fromFile(filePath),
                    "application/vnd.android.package-archive");
            act.startActivity(intent);
        }
    }

    /**
     * @param app_url  :应用下载地址
     * @param app_name :下载的应用名称
     * @param pgBar    :下载进度
     * @Description:通过网址下载应用
     */
    public boolean getAppByUrl(Context context, String app_url, String app_name, ProgressBar pgBar) {
        boolean is_success = false;
        // Returns false without touching the progress bar when no network is active.
        if (!isNetWorkConnected(context)) {
            return is_success;
        }
        // URLs that StringUtil.getUrlHttps accepts go through getAppByUrlHttps, which installs its
        // own SSL socket factory; all others are opened as a plain HttpURLConnection.
        if (StringUtil.getUrlHttps(app_url)) {
            return getAppByUrlHttps(context, app_url, app_name, pgBar);
        }

        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(app_url);
            conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
            //设置进度条的最大值
            pgBar.setMax(conn.getContentLength());
            //保存返回的数据流
            is_success = saveApp2Local(context, is, app_name, pgBar);
        } catch (Exception e) {
            // Any failure, including an IOException thrown by saveApp2Local partway through the
            // stream, deletes the partly written app_name.apk from the private files directory,
            // and false is returned.
            context.deleteFile(app_name + ".apk");
        } finally {
            // The stream is closed and the connection dropped whether or not the download
            // succeeded; a failure on close is ignored so it cannot change the result.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return is_success;
    }

    /**
     * Same flow as getAppByUrl, but the connection is cast to HttpsURLConnection, so a non-HTTPS
     * URL throws ClassCastException inside the try and ends with the file deleted and false
     * returned.
     */
    public boolean getAppByUrlHttps(Context context, String app_url, String app_name, ProgressBar pgBar) {
        boolean is_success = false;
        if (!isNetWorkConnected(context)) {
            return is_success;
        }
        HttpsURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(app_url);
            conn = (HttpsURLConnection) url.openConnection();
            // The factory must be set before getInputStream, which opens the connection and
            // performs the TLS handshake.
            conn.setSSLSocketFactory(HttpUrlConnectSSLClient.connectionSSLSocketFactory());
            is = conn.getInputStream();
            //设置进度条的最大值
            pgBar.setMax(conn.getContentLength());
            //保存返回的数据流
            is_success = saveApp2Local(context, is, app_name, pgBar);
        } catch (Exception e) {
            // Same cleanup as the plain path: the partial file is deleted and false is returned.
            context.deleteFile(app_name + ".apk");
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return is_success;
    }

    /**
     * @param is           :数据流
     * @param newApkName   :文件名
     * @param loadProgress :下载进度
     * @return boolean:是否保存成功
     * @Description:把数据流保存到本地文件
     */
    public boolean saveApp2Local(Context context, InputStream is,
                                 String newApkName, ProgressBar loadProgress) throws IOException {
        FileOutputStream os;

        // 获取一个FileOutputStream，他自动帮我们实现了创建文件的功能
        context.openFileOutput(newApkName + ".apk", Context.MODE_PRIVATE);
        // The file is opened private from API 24 and world-readable before that, matching how
        // installApp hands it to the installer on each range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断当前版本是否在7.0以上
            os = context.openFileOutput(newApkName + ".apk", Context.MODE_PRIVATE);
        } else {
            os = context.openFileOutput(newApkName + ".apk", Context.MODE_WORLD_READABLE);
        }
        //创建缓存数组
        byte[] buf = new byte[1024];
        //保存已经读取的数据
        int current = 0;
        //读取到的数据量
        int read = 0;
        // Copies up to 1024 bytes at a time until read returns -1 and adds each count to current,
        // so the bar follows the bytes written; a 3000-byte body read in full chunks moves it to
        // 1024, 2048, then 3000.
        while ((read = is.read(buf)) >= 0) {
            //读取到数据，写入文件
            os.write(buf, 0, read);
            //计算当前读取的数据总量
            current += read;
            //设置进度条的主要进度，表示当前的进度
            loadProgress.setProgress(current);
        }
        //刷新输出流
        os.flush();
        // Reaches true only after the whole stream is copied; any read or write error propagates
        // as IOException to the caller, which deletes the file.
        return true;
    }

    /**
     * @param context
     * @return boolean
     * @Description:判断网络连接是否可用
     */
    public boolean isNetWorkConnected(Context context) {
        // 1.获得连接管理者对象
        ConnectivityManager conn_manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the service is unavailable or no network is active; otherwise it
        // returns whether the active network reports being connected.
        if (conn_manager != null) {
            // 2.获取网络信息
            NetworkInfo net_info = conn_manager.getActiveNetworkInfo();
            if (net_info != null) {
                return net_info.isConnected();
            }
        }
        return false;
    }

    /**
     * Forgets every in-progress marker. A task still running would then no longer block a second
     * download of the same URL, and its own later remove would find nothing.
     */
    public void clearAppsBuffer() {
        if (appsBuffer != null && appsBuffer.size() > 0) {
            appsBuffer.clear();
        }
    }

    /**
     * @param act      :UI操作
     * @param pg_bar   :进度条
     * @param menuApp  :菜单应用
     * @Description:获取外包应用
     */
    public void getExternalApp(final Activity act, final ProgressBar pg_bar,
                               final LifeAppEntity menuApp, final File fileApk) {
        // The key is the MD5 of the download URL, the same key AppDownloadTask puts into
        // appsBuffer, so a URL that is already downloading only shows a toast.
        String appKey = new MD5().getMD5ofStr(menuApp.getAppdown());
        if (appsBuffer.containsKey(appKey)) {
            Toast.makeText(act, "正在下载中...", Toast.LENGTH_SHORT).show();
            return;
        }
        // Builds the message from the size in KB and the remark, putting whichever of the two are
        // non-empty before the download question; with neither, only the question is shown.
        String content = "";
        if (!StringUtil.isEmptyOrNull(menuApp.getQuantity()) &&
                !StringUtil.isEmptyOrNull(menuApp.getRemark())) {
            content = "大小：" + menuApp.getQuantity() + " KB"
                    + "\n描述：" + menuApp.getRemark() + "\n\n是否下载该应用？";
        } else if (StringUtil.isEmptyOrNull(menuApp.getQuantity()) &&
                !StringUtil.isEmptyOrNull(menuApp.getRemark())) {
            content = "描述：" + menuApp.getRemark() + "\n\n是否下载该应用？";
        } else if (!StringUtil.isEmptyOrNull(menuApp.getQuantity()) &&
                StringUtil.isEmptyOrNull(menuApp.getRemark())) {
            content = "大小：" + menuApp.getQuantity() + " KB"
                    + "\n\n是否下载该应用？";
        } else {
            content = "是否下载该应用？";
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(act);
        dialog.setTitle(menuApp.getMenu_name()).setMessage(content)
                .setNegativeButton("取消",
                        (DialogInterface.OnClickListener) (arg0, arg1) -> {
                        })
                .setPositiveButton("下载",
                        (arg0, arg1) -> {
                            // The bar is shown before startDownLoad, which repeats the in-progress
                            // check in case a download began while the dialog was open.
                            pg_bar.setVisibility(View.VISIBLE);
                            startDownLoad(act, pg_bar, menuApp, fileApk);
                        });
        dialog.show();
    }

    public void startDownLoad(Activity act, ProgressBar pgBar, LifeAppEntity menuApp, File fileApk) {
        if (isDownLoadFile(act, menuApp)) {
            return;
        }

        pgBar.setVisibility(View.VISIBLE);

        // The order pgBar, entity, file, activity must match the casts in
        // AppDownloadTask.doInBackground.
        Object[] object = new Object[4];
        object[0] = pgBar;
        object[1] = menuApp;
        object[2] = fileApk;
        object[3] = act;

        appDownloadTask = new AppDownloadTask();
        // THREAD_POOL_EXECUTOR lets downloads of different URLs run in parallel instead of waiting
        // in turn on AsyncTask's default serial executor.
        appDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, object);
    }

    public void cancleDownLoadTask() {
        try {
            // cancel(true) interrupts the worker thread; AsyncTask then calls onCancelled instead
            // of onPostExecute, and onCancelled clears the appsBuffer marker.
            if (null != appDownloadTask && !appDownloadTask.isCancelled()) {
                appDownloadTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 正在下载文件提示
     *
     * @param context
     * @param menuApp
     * @return
     */
    public boolean isDownLoadFile(Activity context, LifeAppEntity menuApp) {
        boolean isFlag = false;
        // Uses the same MD5-of-URL key as getExternalApp; returns true and shows an error tip when
        // that URL is already downloading.
        String appKey = new MD5().getMD5ofStr(menuApp.getAppdown());
        if (appsBuffer != null && appsBuffer.containsKey(appKey)) {
            TipsToast.makeErrorTips(context, "正在下载全量包...");
            isFlag = true;
        }

        return isFlag;
    }

    /**
     * Declared as an inner class, not a static one, so it uses the enclosing instance's
     * appsBuffer, getAppByUrl and installApp.
     */
    public class AppDownloadTask extends AsyncTask<Object, Void, Boolean> {

        private ProgressBar pgBar;
        private String fileName;
        private LifeAppEntity entity;
        private File fileApk;
        private Activity act;

        @Override
        protected Boolean doInBackground(Object... params) {
            // Runs on a pool thread. AsyncTask makes the fields set here visible to onPostExecute
            // and onCancelled, which read them on the main thread.
            this.pgBar = (ProgressBar) params[0];
            this.entity = (LifeAppEntity) params[1];
            this.fileApk = (File) params[2];
            this.act = (Activity) params[3];

            // The MD5 of the URL serves both as the in-progress key and as the stem of the saved
            // file name.
            fileName = new MD5().getMD5ofStr(entity.getAppdown());
            appsBuffer.put(fileName, entity);//放入正在下载列表中
            return getAppByUrl(act, entity.getAppdown(), fileName, pgBar);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On success a preference and an MMKV flag record the finished download before the
            // installer opens fileApk. fileApk comes from the caller, so it must be the
            // files-directory APK named after this MD5 for the downloaded file to be the one
            // installed.
            if (result) {
                Toast.makeText(act, "下载成功", Toast.LENGTH_SHORT).show();
                AppContextUtil.setBoolean(act, "termsFile", false);
                //记录增量包下载成功状态
                MMKVUtils.getInstance().encode("key_increment_success", true);
                installApp(act, fileApk, entity.getMenu_name());//应用安装
                pgBar.setVisibility(View.GONE);
            } else {
                Toast.makeText(act, "下载失败", Toast.LENGTH_SHORT).show();//提示用户下载失败
            }

            // Both outcomes clear the in-progress key and hide the bar, so the same URL can be
            // downloaded again.
            appsBuffer.remove(fileName);
            pgBar.setVisibility(View.GONE);
        }

        @Override
        protected void onCancelled(Boolean result) {
            super.onCancelled(result);
            // On cancel only the key is removed; the progress bar is not hidden here.
            appsBuffer.remove(fileName);
        }
    }
}
