/*
 * Builds the recorder's storage paths under the app's external files directory: PCM segments go in
 * SoundRecord/pcm and merged WAVs in SoundRecord/wav. The absolute-path helpers add the extension
 * when it is missing, check that external storage is mounted and create the folder when needed.
 * The list helpers return whatever entries those folders hold.
 */
package cn.welravia.file.audio_recorder;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    //录音文件根目录名
    private static String rootPath = "SoundRecord";
    //PCM文件存储根目录
    private static final String AUDIO_PCM_BASEPATH = "/" + rootPath + "/pcm/";
    //WAV文件存储根目录
    private static final String AUDIO_WAV_BASEPATH = "/" + rootPath + "/wav/";


    /**
     * 获取pcm文件的绝对路径，不可用时返回空字符串
     */
    public static String getPcmFileAbsolutePath(Context mContext, String fileName) {
        // An empty name gives no path here, while getWavFileAbsolutePath rejects only null.
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        if (!isSdcardExit() || !isSdcardExit()) {
            return "";
        }
        // Example: Sound_1.wav becomes Sound_1.wav.pcm, so the segment keeps its WAV name inside
        // its own.
        if (!fileName.endsWith(".pcm")) {
            fileName = fileName + ".pcm";
        }
        // 拼接pcm存放目录
        String pcmFilePath = getRootPath(mContext) + AUDIO_PCM_BASEPATH;
        File file = new File(pcmFilePath);
        if (!file.exists()) {
            // Created here so the caller can open a FileOutputStream on the returned path
            // directly.
            file.mkdirs();
        }
        return pcmFilePath + fileName;
    }


    public static String getRootPath(Context context) {
        // Shared root for both subfolders. getPcmFiles and getWavFiles build their folder paths
        // from the same directory.
        return context.getExternalFilesDir(null).getAbsoluteFile().getAbsolutePath();
    }

    public static String getWavPath(Context context) {
        // Ends with a slash, so a file name can be appended directly.
        return getRootPath(context) + AUDIO_WAV_BASEPATH;
    }

    /**
     * 获取wav文件的绝对路径，不可用时返回空字符串
     */
    public static String getWavFileAbsolutePath(Context mContext, String fileName) {
        if (fileName == null) {
            return "";
        }
        if (!isSdcardExit() || !isSdcardExit()) {
            return "";
        }
        // A name that already ends in .wav, as the popup uses, is kept as it is, so the result
        // equals getWavPath plus that name.
        if (!fileName.endsWith(".wav")) {
            fileName = fileName + ".wav";
        }
        String wavPath = getWavPath(mContext);
        File file = new File(wavPath);
        if (!file.exists()) { // 不存在
            file.mkdirs();
        }
        return wavPath + fileName;
    }

    /**
     * 判断SDcard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
     */
    public static boolean isSdcardExit() {
        // Only MEDIA_MOUNTED counts as present. Any other state, including read-only, makes the
        // path helpers give up.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /**
     * 获取手机的pcm文件列表
     *
     * @return List
     */
    public static List<File> getPcmFiles(Context context) {
        final List<File> pcmFiles = new ArrayList<File>();
        // 拼接pcm存放目录
        String pcmFilePath = getRootPath(context) + AUDIO_PCM_BASEPATH;
        File file = new File(pcmFilePath);
        // A missing folder gives an empty list. Every entry in the folder is returned, with no
        // extension filter.
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File file2 : files) {
                pcmFiles.add(file2);
            }
        }
        return pcmFiles;
    }

    /**
     * 获取手机的wav文件列表
     *
     * @return List
     */
    public static List<File> getWavFiles(Context context) {
        final List<File> wavFiles = new ArrayList<File>();
        // 拼接wav存放目录
        String pcmFilePath = context.getExternalFilesDir(null).getAbsoluteFile()
                + AUDIO_WAV_BASEPATH;
        File file = new File(pcmFilePath);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File file2 : files) {
                wavFiles.add(file2);
            }
        }
        return wavFiles;
    }


}
