/*
 * Builds the paths and xlog configuration objects that XLogUtils uses. The paths are folders under
 * external storage named by the app package, with zip targets beside them. The configuration lets
 * every level through. The file printers use date-named files, size-based backups and age-based
 * cleanup. The two getFilePrinter overloads differ only in the age passed to the clean strategy.
 */
package cn.welravia.common_config.xlog;

import android.os.Environment;

import com.blankj.utilcode.util.AppUtils;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy2;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;

/**
 * xlog 默认设置
 */
public class XLogDefault {

    public static String getGlobalPath() {
        return Environment.getExternalStorageDirectory() + "/xlog/" + AppUtils.getAppPackageName();
    }

    public static String getGlobalZipPath(){
        // The zip sits in /xlog/ beside the package folder from getGlobalPath, not inside it, so
        // zipping that folder never picks up the zip itself.
        return Environment.getExternalStorageDirectory()  + "/xlog/" +"all_log.zip";
    }

    public static String getLocationPath() {
        return Environment.getExternalStorageDirectory() + "/ffcs_location/" + AppUtils.getAppPackageName();
    }

    public static String targetLocationPath() {
        return Environment.getExternalStorageDirectory()  + "/ffcs_location/" +"all_location.zip";
    }

    public static LogConfiguration getLogConfiguration(String tag) {
        // Integer.MIN_VALUE is below every xlog level, so no message is filtered out by level; the
        // tag becomes the tag of the global logger.
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(Integer.MIN_VALUE)
                .tag(tag)
                .build();
        return config;
    }

    public static FilePrinter getFilePrinter(String path) {
        // Each log file rolls over at 1024 * 1024 * 2 = 2,097,152 bytes with up to 5 backups.
        // Files not modified for longer than XLogParams.MAX_TIME, 14 days, are deleted.
        FilePrinter filePrinter = new FilePrinter
                .Builder(path)
                .fileNameGenerator(new DateFileNameGenerator()) // default
                .backupStrategy(new FileSizeBackupStrategy2(1024 * 1024 * 2, 5))
                .cleanStrategy(new FileLastModifiedCleanStrategy(XLogParams.MAX_TIME))
                .flattener(new ClassicFlattener())
                .build()
                ;
        return filePrinter;
    }

    /**
     * Same printer, but the caller picks the age limit in milliseconds, for example
     * XLogParams.LOCATION_MAX_TIME for 30 days.
     */
    public static FilePrinter getFilePrinter(String path, long maxTime) {
        FilePrinter filePrinter = new FilePrinter
                .Builder(path)
                .fileNameGenerator(new DateFileNameGenerator()) // default
                .backupStrategy(new FileSizeBackupStrategy2(1024 * 1024 * 2, 5))
                .cleanStrategy(new FileLastModifiedCleanStrategy(maxTime))
                .flattener(new ClassicFlattener())
                .build()
                ;
        return filePrinter;
    }

}
