/*
 * Finds writable storage and shared media folders. getExternalSdCardPath prefers primary external
 * storage when it is mounted. Otherwise it reads mount points from /etc/vold.fstab and tests each
 * writable one by creating and deleting a test folder. The DCIM, Camera and Pictures getters
 * return an absolute path only when that folder exists, and an empty string otherwise.
 */
package cn.welravia.common_config.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class SDCardUtil {

    /**
     * 探测扩展存储卡挂载目录
     *
     * @return 存储卡路径列表
     */
    private static ArrayList<String> getDevMountList() {
        // All lines are joined with no separator and then split on single spaces, and the token
        // two places after each "dev_mount" token is taken as a mount point. For example,
        // "dev_mount sdcard /mnt/sdcard auto" yields /mnt/sdcard if that path exists. Any
        // exception, including an index past the last token, is printed, and the method returns
        // null.
        BufferedReader bufr = null;

        try {
            bufr = new BufferedReader(new FileReader(new File("/etc/vold.fstab")));
            StringBuffer buffer = new StringBuffer();
            String line;

            while ((line = bufr.readLine()) != null) {
                buffer.append(line);
            }

            String[] columns = buffer.toString().split(" ");
            ArrayList<String> mounts = new ArrayList<String>();

            for (int i = 0; i < columns.length; i++) {
                if (columns[i].contains("dev_mount")) {
                    if (new File(columns[i + 2]).exists()) {
                        mounts.add(columns[i + 2]);
                    }
                }
            }

            return mounts;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in finally, whether parsing succeeded or threw.
            if (bufr != null) {
                try {
                    bufr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * 得到外置的可写的SDCard的路径
     *
     * @return 可写的存储卡路径
     */
    public static String getExternalSdCardPath() {
        // Mounted primary storage is returned at once; the fstab scan runs only when it is not
        // mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getPath();
        }

        ArrayList<String> mounts = getDevMountList();
        String path = null;
        if (mounts == null) {
            return path;
        }
        // The loop checks every candidate and never stops early, so the last writable directory
        // decides the result. A later failed probe resets path to null even after an earlier
        // success.
        for (Iterator<String> iter = mounts.iterator(); iter.hasNext(); ) {
            File root = new File(iter.next());

            if (root.isDirectory() && root.canWrite()) {
                String p = root.getAbsolutePath();
                // A timestamped name makes a clash with an existing folder unlikely. mkdirs
                // returns false when the folder already exists, and that counts as a failed probe.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddhhmmss");
                Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
                String str = formatter.format(curDate);

                File testDir = new File(p, "test_" + str);

                if (testDir.mkdirs()) {
                    // Let's make sure it also gets wiped:
                    testDir.delete();
                    path = p;
                } else {
                    path = null;
                }
            }
        }

        return path;
    }

    /**
     * 判断文件夹是否存在
     *
     * @param dir 文件夹路径
     * @return boolean true存在  false 不存在
     */
    public static boolean isDirExist(String dir) {
        // File.exists is true for a regular file as well as a folder.
        File file = new File(dir);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 获取照相机拍照文件路径
     */
    public static String getCameraDir() {
        // getExternalStoragePublicDirectory is checked for null before use. A missing Camera
        // subfolder also gives "".
        if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) == null) {
            return "";
        }
        String cameraPhotoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath() + "/Camera";

        if (!isDirExist(cameraPhotoPath)) {
            return "";
        }
        return cameraPhotoPath;
    }

    /**
     * 获取共享图片路径
     */
    public static String getPicturesDir() {
        if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) == null) {
            return "";
        }
        String picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath();

        if (!isDirExist(picDir)) {
            return "";
        }
        return picDir;
    }

    /**
     * 获取照相机图片目录
     */
    public static String getDcimDir() {
        if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) == null) {
            return "";
        }
        String picDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath();

        if (!isDirExist(picDir)) {
            return "";
        }
        return picDir;
    }
}
