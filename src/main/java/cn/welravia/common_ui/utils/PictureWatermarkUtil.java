/*
 * Draws stacked text lines onto a mutable copy of a bitmap, bottom-aligned at the left edge.
 */
package cn.welravia.common_ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

/**
 * 图片多行文字水印
 */
public class PictureWatermarkUtil {

    /**
     * 在图片左下角逐行写上 contents（白字带黑色阴影），返回新图片，原图不变。
     * 字号为图片宽度的 1/30（至少 12px）
     */
    public static Bitmap createPicWatermark(Bitmap source, List<String> contents) {
        // A bitmap with no known config is copied as ARGB_8888; the mutable copy is what lets the
        // Canvas draw on it.
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap out = source.copy(config, true);
        Canvas canvas = new Canvas(out);

        float textSize = Math.max(12f, out.getWidth() / 30f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);

        // E.g. a 900px wide image gets 30px text, 15px margins and 39px between baselines; under
        // 360px width the 12px floor applies.
        float margin = textSize / 2;
        float lineHeight = textSize * 1.3f;
        // 最后一行贴近底边，前面的行依次往上
        float y = out.getHeight() - margin;
        for (int i = contents.size() - 1; i >= 0; i--) {
            canvas.drawText(contents.get(i), margin, y, paint);
            y -= lineHeight;
        }
        return out;
    }
}
