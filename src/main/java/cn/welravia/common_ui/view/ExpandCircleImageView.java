/*
 * Clips the normal image drawing to a circle centred in the padded content area.
 */
package cn.welravia.common_ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形图片：只显示内容区域内切圆中的部分（如头像）
 */
public class ExpandCircleImageView extends AppCompatImageView {

    private final Path clipPath = new Path();

    public ExpandCircleImageView(Context context) {
        super(context);
    }

    public ExpandCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        clipPath.reset();
        // Radius is half the shorter content side: a 200x120 area gives a 60px radius centred
        // within it.
        clipPath.addCircle(left + width / 2f, top + height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // save and restore limit the clip to this draw; the path is rebuilt each time, so size and
        // padding changes apply on the next frame.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
