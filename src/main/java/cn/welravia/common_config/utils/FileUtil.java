/*
 * Static helpers for human-readable file sizes, path and name handling, looking up an image's
 * MediaStore content Uri, Base64-encoding a file, copying a file and deleting old cache entries.
 * The methods are independent of each other. The ones that read, write or delete files catch
 * errors, print the stack trace and fall back to null, no copy, or the count reached so far.
 */
package cn.welravia.common_config.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtil {
    /**
     * 返回文件大小
     * @param filesize
     * @param numberformat
     * @return
     */
    public static String getFileSize(int filesize,DecimalFormat numberformat){
        String  str="";
        // Below 1024 bytes prints raw bytes, above 1,048,576 prints megabytes, and everything
        // else, including exactly 1,048,576, prints kilobytes in the caller's number format.
        if(filesize<1024){
            str=filesize+"B";
        }else if(filesize>1024*1024){
            str=numberformat.format((double)filesize/(1024*1024))+"M";
        }else{
            str=numberformat.format((double)filesize/1024)+"K";
        }
        return str;
    }
    /*
     *返回文件大小
     * */
    public static String getFileSize(Long filesize,DecimalFormat numberformat){
        String  str="";
        if(filesize<1024){
            str=filesize+"B";
        }else if(filesize>1024*1024){
            str=numberformat.format((double)filesize/(1024*1024))+"M";
        }else{
            str=numberformat.format((double)filesize/1024)+"K";
        }
        return str;
    }

    public static String getFilePathNoDomain(String filePath) {

        if (filePath != null) {
            // Keeps only the decoded path component; scheme, host and query are dropped.
            String encPath = Uri.parse(filePath).getPath();
            return encPath;
        }
        return "";
    }

/*
 * 将文件路径转换成Uri
 * */
    public static  Uri getFileUriFromFile(Context context, String path) {
        Uri mImageCaptureUri = null;
        if (path != null && !"".equals(path)) {
            // MediaStore keeps plain file paths in its DATA column, so percent-escapes are decoded
            // first.
            String uriPath = Uri.decode(path);
            ContentResolver contentResolver = context.getContentResolver();
            StringBuffer where = new StringBuffer();
            where.append("(").append(MediaStore.Images.Media.DATA).append("=")
                    .append("?").append(")");
            Cursor cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID},
                    where.toString(), new String[]{uriPath}, null);
            int _id = 0;
            // If several rows match, the id of the last one is kept.
            for (cursor.moveToFirst(); !cursor
                    .isAfterLast(); cursor.moveToNext()) {
                _id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Images.ImageColumns._ID));
            }

            // Zero means no row matched, and the method then returns null.
            if (_id != 0) {
                mImageCaptureUri = Uri.parse("content://media/external/images/media/" + _id);
            }
        }
        return mImageCaptureUri;
    }

    public static String getFileName(String pathandname){
        // Returns everything after the last "/", extension included: "a/b.jpg" gives "b.jpg". A
        // path with no "/" gives null.
        int start=pathandname.lastIndexOf("/");
        int end=pathandname.lastIndexOf(".");
        if(start!=-1){
            return pathandname.substring(start+1,pathandname.length());
        }else{
            return null;
        }

    }

    public static String imageToBase64(String path) {
        if(TextUtils.isEmpty(path)){
            return "";
        }
        // Stays null when reading fails; an empty path returns "" before this.
        String result = null;
        InputStream is = null;
        try {
            is = new FileInputStream(path);
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            result = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static void copyFile(String oldPath, String newPath) {
        try {
            int byteRead = 0;
            File oldFile = new File(oldPath);
            // If the source does not exist, nothing is written.
            if (oldFile.exists()) { // 文件存在时
                InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteRead = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteRead);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String getFileNamePath(String path, String cachName){
        String fileName;
        // A separator is added only when the path does not already end with one, so "/cache" and
        // "/cache/" give the same result.
        if (StringUtil.isEmpty(path) || path.endsWith(File.separator)){
            fileName = path + cachName;
        } else {
            fileName = path + File.separator + cachName;
        }
        return fileName;
    }

    /**
     * 清除缓存目录
     * @param dir 目录
     * @param numDays 时间戳，最后修改时间早于它的文件会被删除
     * @return 清除的数量
     */
    public static int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                // Children are cleared before the age check, so a directory's own delete only
                // succeeds once it is empty. Deleted files and directories both add to the count.
                for (File child:dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    // numDays is compared directly with lastModified, so it must be an
                    // epoch-millisecond cutoff.
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }


}
