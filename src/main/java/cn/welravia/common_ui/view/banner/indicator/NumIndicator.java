/*
 * Draws a banner page counter such as "2/5" in white text on a translucent dark rounded box of
 * fixed 30 by 15 dp. Measuring and drawing both read the page count and current position from the
 * base class config. When there are fewer than two pages, neither adds anything.
 */
package cn.welravia.common_ui.view.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.youth.banner.indicator.BaseIndicator;
import com.youth.banner.util.BannerUtils;

public class NumIndicator extends BaseIndicator {
    private int width;
    private int height;
    private int radius;
    public NumIndicator(Context context) {
        this(context, null);
    }

    public NumIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(BannerUtils.dp2px(10));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The fixed box size in pixels is shared by onMeasure and onDraw, so the drawn badge fills
        // exactly the measured area.
        width = BannerUtils.dp2px(30);
        height = BannerUtils.dp2px(15);
        radius = BannerUtils.dp2px(20);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = config.getIndicatorSize();
        // With zero or one page, the base measurement is kept and no counter box is reserved.
        if (size <= 1) {
            return;
        }
        setMeasuredDimension(width, height);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = config.getIndicatorSize();
        if (size <= 1) {
            return;
        }
        RectF rectF = new RectF(0f, 0f, width ,height);
        mPaint.setColor(Color.parseColor("#70000000"));
        canvas.drawRoundRect(rectF,radius,radius,mPaint);
        // The position is zero-based, so one is added for display: position 1 of 5 pages prints
        // "2/5".
        int cur = config.getCurrentPosition()+1;
        String text = cur+"/"+size;
        mPaint.setColor(Color.WHITE);
        // The center alignment set in the constructor makes x the midpoint of the text. The
        // baseline sits at 70% of the height, about 10.5 dp in a 15 dp box, which roughly centers
        // the 10 dp text vertically.
        canvas.drawText(text,width/2,(float) (height*0.7),mPaint);
    }
}
