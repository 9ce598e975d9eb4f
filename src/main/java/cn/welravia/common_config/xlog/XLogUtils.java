/*
 * Entry point for app logging on top of xlog. init must run first: it points the global XLog at a
 * file printer in the package folder from XLogDefault and sets isXlogInit, which every print, json
 * and xml method checks. Those methods then drop empty input and empty tags. TAG goes to the
 * global XLog through XLogPrint; any other tag goes to a Logger from LogStrategyManager through
 * XLoggerPrint, falling back to the global XLog when none is returned. zipLogFiles packs the log
 * folders into one archive on a worker thread.
 */
package cn.welravia.common_config.xlog;

import android.os.Environment;

import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.utils.ZipHelper;
import cn.welravia.common_config.xlog.strategy.LogStrategyManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.Logger;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class XLogUtils {

    /**
     * Also the routing key: calls made with exactly this tag go to the global XLog, and the global
     * configuration uses it as its tag.
     */
    private static final String TAG = "XLogUtils";
    //默认的LOG级别
    private static XLogLevel mDefaultXLogLevel = XLogLevel.LEVEL_DEBUG;
    /**
     * xlog 是否初始化，确保初始化后才可以打印
     */
    public static Boolean isXlogInit = false;

    //-------------------------------------------------XLogUtils 创建---------------------------------------------------------//

    /**
     * 初始化，创建默认路径下的文件Printer
     */
    public static void init() {

        // If write permission or mounted storage is missing, the flag stays false, so a later call
        // can try again. An exception is printed and swallowed, which also leaves the flag false.
        try {
            if (!PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
                logPirnt(TAG, "未打开写权限");
                return;
            }

            logPirnt(TAG, "isXlogInit == " + isXlogInit);

            // Once isXlogInit is true, repeat calls return here without initialising XLog again.
            if (isXlogInit || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return;
            }

            LogStrategyManager.clearLogPool();

            String folderPath = XLogDefault.getGlobalPath();
            logPirnt(TAG, "folderPath == " + folderPath);
            LogConfiguration logConfiguration = XLogDefault.getLogConfiguration(TAG);
            Printer filePrinter = XLogDefault.getFilePrinter(folderPath);
            Printer androidPrinter = new AndroidPrinter(true);
            // Only the file printer is handed to XLog, so global output goes to files under
            // folderPath. The flag is set only after this call returns.
            XLog.init(logConfiguration, filePrinter);
            isXlogInit = true;

            logPirnt(TAG, "XLog.init");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //-------------------------------------------------action---------------------------------------------------------//
    public static void zipLogFiles(final CompressFolderListener listener) {
        // Runs off the caller's thread, so the listener callbacks also arrive on this worker
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> srcFolderPaths = new ArrayList<>();
                final String sourceFolderPath = XLogDefault.getGlobalPath();
                String sourcelocationPath = XLogDefault.getLocationPath();
                String targetLocationZip = XLogDefault.targetLocationPath();
                String sangForPath = null;
                // The sangforlogs folder in app-specific external storage is collected only when
                // PackageUtils.isJx() is true.
                if (PackageUtils.isJx()){
                    sangForPath = Utils.getApp().getExternalFilesDir(null).getAbsolutePath() + "/sangforlogs/";
                }
                try {
                    // The location folder is zipped first into all_location.zip. A failure is
                    // printed, and the run goes on with whatever location zip already exists.
                    ZipHelper.zipFolder(sourcelocationPath,targetLocationZip);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The location zip is added only together with the global log folder; if that
                // folder is missing, neither is added.
                if (ZipHelper.isExistFolder(sourceFolderPath)) {
                    srcFolderPaths.add(sourceFolderPath);
                    if (FileUtils.isFileExists(targetLocationZip)){
                        srcFolderPaths.add(targetLocationZip);
                    }
                }
                try {
                    // Runs before zipping so the copied database is in the global folder when the
                    // archive is built. A failure is printed and does not stop the zip.
                    copyDb2Loacl();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!StringUtils.isEmpty(sangForPath)) {
                    if (ZipHelper.isExistFolder(sangForPath)) {
                        srcFolderPaths.add(sangForPath);
                    }
                }

                String destZipFilePath = XLogDefault.getGlobalZipPath();
                try {
                    // When there is nothing to collect, no zip is written and the listener gets
                    // neither callback.
                    if (srcFolderPaths.size() > 0) {
                        File file = new File(XLogDefault.getGlobalZipPath());
                        // mkdir creates only the last folder level, /xlog, under the external
                        // storage root.
                        if (!file.getParentFile().exists()){
                            file.getParentFile().mkdir();
                        }
                        // The old archive is deleted first, so that file.exists() after zipping
                        // reflects this run.
                        if (file.exists() && file.isFile()) {
                           file.delete();
                        }
                        ZipHelper.zipFolders(srcFolderPaths, destZipFilePath);
                        // Success is judged only by whether the archive exists afterwards; a null
                        // listener is allowed.
                        if (listener!=null){
                            if (file.exists()){
                                listener.onComplete();
                            }else {
                                listener.onFail();
                            }

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (listener!=null){
                        listener.onFail();
                    }
                }
            }
        }).start();
    }

    /**
     * Runs only when PackageUtils.isJXPro() is true. It copies the app's zhsq.db from its private
     * databases folder into the global log folder, overwriting any earlier copy. A missing
     * database only yields onFinish(false), which the empty listener ignores.
     */
    public static void copyDb2Loacl() throws Exception{
        if (PackageUtils.isJXPro()) {
            String dbPath = "/data/data/" + AppUtils.getAppPackageName() + "/databases/zhsq.db";
            String localdbPath = XLogDefault.getGlobalPath() + "/zhsq.db";
            XLogUtils.copyFile(dbPath, localdbPath, new OnCopyFileListener() {
                @Override
                public void onFinish(boolean success) {

                }

                @Override
                public void onPercent(int percent) {

                }
            });

        }
    }

    public interface OnCopyFileListener {
        void onFinish(boolean success);

        void onPercent(int percent);
    }

    /**
     * Copies oldPath to newPath in 1024-byte chunks and overwrites newPath. The listener is called
     * without a null check, so it is required. A missing source gives onFinish(false) and creates
     * nothing; an I/O error also gives onFinish(false), and finally closes both streams.
     */
    public static void copyFile(String oldPath, String newPath, OnCopyFileListener listener) {
        int byteRead = 0;
        InputStream inStream = null; //读入原文件
        FileOutputStream fs = null;
        try {
            File oldPathFile = new File(oldPath);
            if (!oldPathFile.exists()) {
                listener.onFinish(false);
                return;
            } else {
                inStream = new FileInputStream(oldPath);
                fs = new FileOutputStream(newPath);
                // total is read once, before copying. Example: a 4096-byte file gives percents 25,
                // 50, 75 and 100 over four reads.
                int total = inStream.available();
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inStream.read(buffer)) != -1) {
                    byteRead += length;
                    fs.write(buffer, 0, length);
                    listener.onPercent(byteRead * 100 / total);
                }
                // The streams are closed here so onFinish(true) follows a full flush and close;
                // closing them again in finally has no further effect.
                fs.flush();
                fs.close();
                inStream.close();
                listener.onFinish(true);
            }


        } catch (Exception e) {
            listener.onFinish(false);
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    //-------------------------------------------------print---------------------------------------------------------//
    public static void print(String msg) {
        // Uses TAG, so this goes to the global XLog at mDefaultXLogLevel, which stays DEBUG
        // because nothing reassigns it.
        print(TAG, mDefaultXLogLevel, msg);
    }

    public static void print(String tag, String msg) {
        print(tag, mDefaultXLogLevel, msg);
    }

    /**
     * 打印String到指定路径下的Printer
     *
     * @param tag   指定的打印路径的标签，默认的为TAG
     * @param level 等级
     * @param msg   打印String
     */
    public static void print(String tag, XLogLevel level, String msg) {
        // Checks run in order: not initialised, empty message, then empty tag, and each returns
        // silently. Any tag other than TAG asks LogStrategyManager for a Logger on every call.
        if (!isXlogInit) {
            logPirnt(TAG, "XLogUtils 未初始化");
            return;
        }
        if (StringUtils.isEmpty(msg)) {
            logPirnt(TAG, "msg == null");
            return;
        }
        if (StringUtils.isEmpty(tag)) {
            return;
        }
        if (tag.equals(TAG)) {
            XLogPrint.print(level, msg);
        } else {
            Logger logger = LogStrategyManager.createLogger(tag);
            if (logger != null) {
                XLoggerPrint.print(logger, level, msg);
            } else {
                XLogPrint.print(level, msg);
            }
        }
    }

    public static void printFormat(String format, String msg) {
        printFormat(TAG, mDefaultXLogLevel, format, msg);
    }

    public static void printFormat(String tag, String format, String msg) {
        printFormat(tag, mDefaultXLogLevel, format, msg);
    }

    /**
     * 打印indefinite-argument to指定路径的Printer
     *
     * @param tag    指定的打印路径的标签，默认的为TAG
     * @param level  等级
     * @param format 有占位符的打印String
     * @param msg    替换占位符的参数
     */
    public static void printFormat(String tag, XLogLevel level, String format, String msg) {
        // msg is the only argument for the placeholders in format. An empty msg skips the call,
        // even though format alone could print.
        if (!isXlogInit) {
            logPirnt(TAG, "XLogUtils 未初始化");
            return;
        }
        if (StringUtils.isEmpty(msg)) {
            logPirnt(TAG, "msg == null");
            return;
        }
        if (StringUtils.isEmpty(tag)) {
            return;
        }
        if (tag.equals(TAG)) {
            XLogPrint.print(level, format, msg);
        } else {
            Logger logger = LogStrategyManager.createLogger(tag);
            if (logger != null) {
                XLoggerPrint.print(logger, level, format, msg);
            } else {
                XLogPrint.print(level, format, msg);
            }
        }
    }

    public static void printObject(Object msg) {
        printObject(TAG, mDefaultXLogLevel, msg);
    }

    public static void printObject(String tag, Object msg) {
        printObject(tag, mDefaultXLogLevel, msg);
    }

    /**
     * 打印Object到指定路径的Printer
     *
     * @param tag   指定的打印路径的标签，默认的为TAG
     * @param level 等级
     * @param msg   打印Object
     */
    public static void printObject(String tag, XLogLevel level, Object msg) {
        if (!isXlogInit) {
            logPirnt(TAG, "XLogUtils 未初始化");
            return;
        }
        // Only null is rejected here, unlike the String overloads, so any non-null object is
        // printed.
        if (msg == null) {
            logPirnt(TAG, "msg == null");
            return;
        }
        if (StringUtils.isEmpty(tag)) {
            return;
        }
        if (tag.equals(TAG)) {
            XLogPrint.print(level, msg);
        } else {
            Logger logger = LogStrategyManager.createLogger(tag);
            if (logger != null) {
                XLoggerPrint.print(logger, level, msg);
            } else {
                XLogPrint.print(level, msg);
            }
        }
    }

    public static void printArray(Object[] msg) {
        printArray(TAG, mDefaultXLogLevel, msg);
    }

    public static void printArray(String tag, Object[] msg) {
        printArray(tag, mDefaultXLogLevel, msg);
    }

    /**
     * 打印数组到指定路径的Printer
     *
     * @param tag   指定的打印路径的标签，默认的为TAG
     * @param level 等级
     * @param msg   打印Object[]
     */
    public static void printArray(String tag, XLogLevel level, Object[] msg) {
        if (!isXlogInit) {
            logPirnt(TAG, "XLogUtils 未初始化");
            return;
        }
        // Only a null array is rejected; an empty array is passed on.
        if (msg == null) {
            logPirnt(TAG, "msg == null");
            return;
        }
        if (StringUtils.isEmpty(tag)) {
            return;
        }
        if (tag.equals(TAG)) {
            XLogPrint.print(level, msg);
        } else {
            Logger logger = LogStrategyManager.createLogger(tag);
            if (logger != null) {
                XLoggerPrint.print(logger, level, msg);
            } else {
                XLogPrint.print(level, msg);
            }
        }
    }

    public static void printWithThrowable(String msg, Throwable tr) {
        printWithThrowable(TAG, mDefaultXLogLevel, msg, tr);
    }

    public static void printWithThrowable(String tag, String msg, Throwable tr) {
        printWithThrowable(tag, mDefaultXLogLevel, msg, tr);
    }

    /**
     * 打印错误信息到指定路径的Printer
     *
     * @param tag   指定的打印路径的标签，默认的为TAG
     * @param level 等级
     * @param msg   打印String
     */
    public static void printWithThrowable(String tag, XLogLevel level, String msg, Throwable tr) {
        if (!isXlogInit) {
            logPirnt(TAG, "XLogUtils 未初始化");
            return;
        }
        // Both parts are required: a message without a throwable, or a throwable without a
        // message, prints nothing.
        if (StringUtils.isEmpty(msg) || tr == null) {
            logPirnt(TAG, "msg or throwable == null");
            return;
        }
        if (StringUtils.isEmpty(tag)) {
            return;
        }
        if (tag.equals(TAG)) {
            XLogPrint.print(level, msg, tr);
        } else {
            Logger logger = LogStrategyManager.createLogger(tag);
            if (logger != null) {
                XLoggerPrint.print(logger, level, msg, tr);
            } else {
                XLogPrint.print(level, msg, tr);
            }
        }
    }

    public static void json(String json) {
        json(TAG, json);
    }

    /**
     * Uses the same checks and routing as print but calls the json formatting method of XLog or
     * the Logger; xml below does the same for XML.
     */
    public static void json(String tag, String json) {
        if (!isXlogInit) {
            logPirnt(TAG, "XLogUtils 未初始化");
            return;
        }
        if (StringUtils.isEmpty(json)) {
            logPirnt(TAG, "json == null");
            return;
        }
        if (StringUtils.isEmpty(tag)) {
            return;
        }
        if (tag.equals(TAG)) {
            XLog.json(json);
        } else {
            Logger logger = LogStrategyManager.createLogger(tag);
            if (logger != null) {
                logger.json(json);
            } else {
                XLog.json(json);
            }
        }
    }

    public static void xml(String xml) {
        xml(TAG, xml);
    }

    public static void xml(String tag, String xml) {
        if (!isXlogInit) {
            logPirnt(TAG, "XLogUtils 未初始化");
            return;
        }
        if (StringUtils.isEmpty(xml)) {
            logPirnt(TAG, "xml == null ");
            return;
        }
        if (StringUtils.isEmpty(tag)) {
            return;
        }
        if (tag.equals(TAG)) {
            XLog.xml(xml);
        } else {
            Logger logger = LogStrategyManager.createLogger(tag);
            if (logger != null) {
                logger.xml(xml);
            } else {
                XLog.xml(xml);
            }
        }
    }

    private static void logPirnt(String tag, String msg) {
    }

}
