/*
 * Draws repeated, rotated text over an area and either sets it as a FrameLayout background or
 * bakes it onto a copy of a bitmap. One shared instance holds default color, size and rotation,
 * changed through chaining setters. PictureWatermark and VideoWatermark copy those defaults into a
 * new WatermarkDrawable, while ViewWatermark takes every style value as an argument. The inner
 * drawable reads its bounds each time it draws, so the tiling fits whatever size it is given.
 * drawableToBitmap supplies those bounds when it turns the drawable into pixels.
 */
package cn.welravia.common_ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.FrameLayout;

public class WatermarkUtil {

    /**
     * Created on the first getInstance call; every setter returns this same instance so calls can
     * be chained.
     */
    private static WatermarkUtil sInstance;
    private String mText = "";
    /**
     * Default ARGB color for PictureWatermark and VideoWatermark; ViewWatermark ignores it and
     * uses its own color argument.
     */
    private int mTextColor = 0xAEAEAEAE;
    /**
     * Paint alpha in the 0–255 range; 0xFF is fully opaque.
     */
    private int mTextAlpha = 0xFF;
    /**
     * In sp; converted to pixels through spTopx each time the drawable draws.
     */
    private float mTextSize = 18f;
    /**
     * Degrees passed to Canvas.rotate, where a negative value turns the text counterclockwise; the
     * drawable clamps it into [-40, 0] before use.
     */
    private float mRotation = -25;


    public static WatermarkUtil getInstance() {
        if (sInstance == null) {
            synchronized (WatermarkUtil.class) {
                sInstance = new WatermarkUtil();
            }
        }
        return sInstance;
    }

    public WatermarkUtil setText(String text) {
        mText = text;
        return sInstance;
    }

    public WatermarkUtil setTextColor(int textColor) {
        mTextColor = textColor;
        return sInstance;
    }

    public WatermarkUtil setTextSize(float textSize) {
        mTextSize = textSize;
        return sInstance;
    }

    public WatermarkUtil setRotation(float rotation) {
        mRotation = rotation;
        return sInstance;
    }


    /**
     * 给图片添加水印，使用当前设置的颜色、透明度、字号和角度
     *
     * @param context Activity
     * @param source  原图
     * @param text    水印文字
     * @return 带水印的新图片
     */
    public Bitmap PictureWatermark(Context context, Bitmap source, String text) {

        // The overlay is rendered at the source's exact width and height so both bitmaps line up
        // when drawn at the identity matrix.
        WatermarkDrawable wd = new WatermarkDrawable(context, source);
        wd.mText = text;
        wd.mTextColor = mTextColor;
        wd.mTextAlpha = mTextAlpha;
        wd.mTextSize = mTextSize;
        wd.mRotation = mRotation;
        // The output takes the source's size and config; the source is drawn first and the
        // transparent overlay second, so the text lands on top.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(out);
        Bitmap b = drawableToBitmap(wd, source.getWidth(), source.getHeight());
        canvas.drawBitmap(source, new Matrix(), null);
        canvas.drawBitmap(b, new Matrix(), null);
        canvas.save();
        canvas.restore();
        return out;
    }

    /**
     * 将水印设为布局背景，使用当前设置的颜色、透明度、字号和角度
     *
     * @param context    Activity
     * @param rootLayout 显示水印的FrameLayout
     * @param text       水印文字
     */
    public void VideoWatermark(Context context, FrameLayout rootLayout, String text) {
        WatermarkDrawable wd = new WatermarkDrawable(context);
        wd.mText = text;
        wd.mTextColor = mTextColor;
        wd.mTextAlpha = mTextAlpha;
        wd.mTextSize = mTextSize;
        wd.mRotation = mRotation;
        // setBackground exists from API 16; older releases only offer setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            rootLayout.setBackground(wd);
        } else {
            rootLayout.setBackgroundDrawable(wd);
        }
    }

    /**
     * 将水印设为布局背景
     *
     * @param context    Activity
     * @param rootLayout 显示水印的FrameLayout
     * @param text       水印文字
     * @param textColor  文字颜色
     * @param alpha      不透明度百分比(0-100)
     * @param textSize   字号(sp)
     * @param rotation   旋转角度，绘制时限制在[-40,0]
     */
    public void ViewWatermark(Context context, FrameLayout rootLayout, String text,
                              int textColor, int alpha, float textSize, float rotation) {
        WatermarkDrawable wd = new WatermarkDrawable(context);
        wd.mText = text;
        wd.mTextColor = textColor;
        // Turns a 0–100 percent into a 0–255 alpha: 20 gives 0.2 × 255 = 51, and 100 gives 255.
        wd.mTextAlpha = (int) ((alpha / 100f) * 255);
        wd.mTextSize = textSize;
        wd.mRotation = rotation;
        if (Build.VERSION.SDK_INT >= 16) {
            rootLayout.setBackground(wd);
        } else {
            rootLayout.setBackgroundDrawable(wd);
        }
    }

    /**
     * Draws any drawable into a new width×height bitmap. ARGB_8888 is chosen unless the drawable
     * reports OPAQUE, so translucent content keeps its alpha; RGB_565 has no alpha channel.
     * WatermarkDrawable reports TRANSLUCENT, so it always gets ARGB_8888.
     */
    public Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 18sp at scaledDensity 2.75 is
     * 49.5, plus 0.5 gives 50.
     */
    public static int spTopx(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * Non-static inner drawable; the outer class writes its style fields directly before it is
     * attached or drawn.
     */
    private class WatermarkDrawable extends Drawable {
        private String mText;
        private int mTextColor;
        private int mTextAlpha;
        private float mTextSize;
        private float mRotation;
        private Paint mPaint = new Paint();
        private Context context;
        private Bitmap bitmap;

        private WatermarkDrawable(Context context) {
            this(context, null);
        }

        private WatermarkDrawable(Context context, Bitmap bitmap) {
            this.context = context;
            this.bitmap = bitmap;
        }

        @Override
        public void draw(Canvas canvas) {

            // right and bottom serve as width and height, which matches the real size only when
            // the bounds start at 0,0, as drawableToBitmap sets them.
            int mScreenWidth = this.getBounds().right;
            int mScreenHeight = this.getBounds().bottom;
            // The diagonal sets the row span, so the rotated grid still reaches the corners. For
            // example, 1080×1920 gives sqrt(4852800) ≈ 2202.
            int mOffset = (int) Math.sqrt((mScreenHeight * mScreenHeight + mScreenWidth
                    * mScreenWidth));


            mPaint.setColor(mTextColor);
            mPaint.setAlpha(mTextAlpha);
            mPaint.setTextSize(spTopx(context, mTextSize));
            mPaint.setAntiAlias(true);

            float bw = mPaint.measureText(mText);

            canvas.drawColor(Color.TRANSPARENT);
            // Clamped into [-40, 0] and written back to the field, so later draws reuse the
            // clamped angle.
            if (mRotation < -40f) {
                mRotation = -40;
            }
            if (mRotation > 0) {
                mRotation = 0;
            }
            // Rotation pivots on the canvas origin at the top-left corner.
            canvas.rotate(mRotation);
            // 逐行平铺水印文字，奇数行错开一个文字宽度
            for (int y = mOffset / 10, i = 0; y <= mOffset; y += mOffset / 6, i++) {
                // Columns start one full width left of the origin so rotated rows still cover the
                // left edge. Each step is the text width plus DensityUtil.dip2px(context, 140).
                for (float x = -mScreenWidth + (i % 2) * bw; x < mScreenWidth; x += DensityUtil.dip2px(context, 140) + bw) {
                    canvas.drawText(mText, x, y, mPaint);
                }

            }

            canvas.save();
            canvas.restore();
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT makes drawableToBitmap pick ARGB_8888 and tells a hosting view that the
            // background has transparent parts.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

    }
}
