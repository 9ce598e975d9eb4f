/*
 * Static image helpers built on BitmapFactory and Bitmap.compress: decode a file whole or
 * downsampled, encode to JPEG bytes, stamp a text watermark on a copy, and write bytes to a file.
 * None of them recycles the bitmaps passed in or returned.
 */
package cn.welravia.common_config.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读取、压缩、加水印、写文件
 */
public class BitmapUtil {

    /**
     * compressWithJPEG(Bitmap) 使用的 JPEG 质量
     */
    private static final int DEFAULT_QUALITY = 80;

    /**
     * 读取图片文件，读不出时返回 null
     */
    public static Bitmap imagepathToBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static byte[] compressWithJPEG(Bitmap bitmap) {
        return compressWithJPEG(bitmap, DEFAULT_QUALITY);
    }

    /**
     * 按 JPEG 编码
     *
     * @param quality JPEG 质量 0-100
     */
    public static byte[] compressWithJPEG(Bitmap bitmap, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        return bos.toByteArray();
    }

    /**
     * 把数据写到 dir/name（目录不存在时创建），失败时返回 null
     */
    public static File writeFile(byte[] data, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        // try-with-resources closes the stream on both paths. An existing file is overwritten, and
        // if the folder could not be created the open throws and null is returned.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data);
            fos.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按采样率读取图片，使长边不超过 maxSize 像素（采样率为 2 的幂）
     */
    public static Bitmap decodeFileInSampleSize(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass only fills outWidth and outHeight without allocating pixels. For an unreadable
        // file they are -1, so the loop stays at 1 and the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Doubles until the long side fits: 4000x3000 with maxSize 1000 tries 1 (4000) and 2
        // (2000), then stops at 4 because 1000 is not over 1000, giving about 1000x750.
        while (longSide / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 在图片右下角画一行文字水印，返回新图片
     */
    public static Bitmap drawTextToBitmap(Bitmap bitmap, String text) {
        // Copies into a mutable ARGB_8888 bitmap so the input stays untouched and the canvas can
        // draw on it.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(result.getWidth() / 30f, 12f));
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float margin = paint.getTextSize() / 2;
        float x = result.getWidth() - paint.measureText(text) - margin;
        float y = result.getHeight() - margin;
        // Text size is width/30 but at least 12, and the margin is half of that: width 1200 gives
        // size 40 and margin 20. Text wider than the room left is clamped to start at the left
        // margin.
        canvas.drawText(text, Math.max(x, margin), y, paint);
        return result;
    }
}
