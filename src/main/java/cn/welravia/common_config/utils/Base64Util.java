/*
 * Decodes an image file and re-encodes it as PNG, returning the bytes as Base64 without line
 * breaks.
 */
package cn.welravia.common_config.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Base64Util {

    /**
     * 读取图片文件并转成 PNG 的 Base64 字符串；文件读不出图片时返回 ""
     *
     * @param filePath 图片路径
     */
    public static String bitmapToStrByBase64(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect, and the output can be larger
        // than a JPEG source file.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }
}
