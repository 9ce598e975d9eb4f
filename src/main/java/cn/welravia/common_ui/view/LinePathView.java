/*
 * Each finger stroke is built in a Path while the finger is down, drawn live over a cached bitmap
 * in onDraw, and stamped into that bitmap when the finger lifts. The cache bitmap and its canvas
 * are created in onSizeChanged, so a stroke finished before the first layout pass is not kept.
 * clear erases the cache. save composes the background and the cache into a PNG, optionally
 * cropped to the ink's bounding box plus a margin.
 */
package cn.welravia.common_ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名板：手指划过的轨迹画成线，可清除，可保存成 PNG（含背景）
 */
public class LinePathView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke in progress; it is reset on finger down and again after it is copied into the cache
     * on finger up.
     */
    private final Path path = new Path();
    /**
     * 已画完的笔画
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    /**
     * Previous touch point, used as the control point of the next curve segment.
     */
    private float lastX;
    private float lastY;
    /**
     * 是否签过名
     */
    private boolean isTouched = false;

    public LinePathView(Context context) {
        this(context, null);
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(10);
        paint.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new bitmap of the new size is made and the old strokes are copied into its top-left
        // corner, so growing keeps them and shrinking crops whatever falls outside.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        cacheBitmap = bitmap;
        cacheCanvas = canvas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 用二阶贝塞尔曲线连接相邻两点，线条更平滑
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                isTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                // Closes the last half segment to the lift point, then stamps the stroke into the
                // cache; if the cache does not exist yet, the stroke is lost with the reset.
                path.lineTo(x, y);
                if (cacheCanvas != null) {
                    cacheCanvas.drawPath(path, paint);
                }
                path.reset();
                break;
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    public void setPaintWidth(int width) {
        paint.setStrokeWidth(width);
    }

    public void setPenColor(int color) {
        paint.setColor(color);
    }

    /**
     * 清除签名
     */
    public void clear() {
        if (cacheBitmap != null) {
            // Erasing to transparent keeps the cache at its size and reusable, instead of dropping
            // it.
            cacheBitmap.eraseColor(Color.TRANSPARENT);
        }
        path.reset();
        isTouched = false;
        invalidate();
    }

    /**
     * 是否签过名
     */
    public boolean getTouched() {
        return isTouched;
    }

    /**
     * 保存签名为 PNG（画上背景）
     *
     * @param path       文件路径
     * @param clearBlank 是否裁掉签名四周的空白
     * @param blank      裁剪时签名四周保留的边距（像素）
     */
    public void save(String path, boolean clearBlank, int blank) throws IOException {
        // The output matches the view's current size; the background goes in first, so transparent
        // parts of the cache show it.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (getBackground() != null) {
            getBackground().setBounds(0, 0, getWidth(), getHeight());
            getBackground().draw(canvas);
        }
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
            if (clearBlank) {
                // Crop bounds come from the stroke cache alone, so background pixels never widen
                // the box.
                bitmap = clearBlank(bitmap, cacheBitmap, blank);
            }
        }
        FileOutputStream out = new FileOutputStream(path);
        // close runs in finally, so the file is released even if compress or flush throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * 按笔画（strokes 中不透明的像素）的范围加 blank 边距裁剪 bitmap；没有笔画时原样返回
     */
    private Bitmap clearBlank(Bitmap bitmap, Bitmap strokes, int blank) {
        int width = strokes.getWidth();
        int height = strokes.getHeight();
        int[] pixels = new int[width * height];
        strokes.getPixels(pixels, 0, width, 0, 0, width, height);
        // Bounds start inverted (left=width, right=-1) so the first inked pixel sets all four; if
        // right is still -1 after the scan, no pixel had nonzero alpha.
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Color.alpha(pixels[y * width + x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return bitmap;
        }
        // Example: width 100, ink in columns 20..30 and blank 10 give left 10, right 40 and a crop
        // width of 31; margins are clamped to the bitmap edges.
        left = Math.max(0, left - blank);
        top = Math.max(0, top - blank);
        right = Math.min(width - 1, right + blank);
        bottom = Math.min(height - 1, bottom + blank);
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
