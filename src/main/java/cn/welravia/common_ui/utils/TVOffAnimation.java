/*
 * Scales the view about its centre in two phases; initialize caches the half sizes used as the
 * pivot and sets the interpolation and fill-after.
 */
package cn.welravia.common_ui.utils;

import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 关电视效果：前一段时间内容在竖直方向压成一条横线，后一段时间横线向中心收成一点
 */
public class TVOffAnimation extends Animation {

    private int halfWidth;
    private int halfHeight;

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        setFillAfter(true);
        setInterpolator(new AccelerateDecelerateInterpolator());
        halfWidth = width / 2;
        halfHeight = height / 2;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        // At t 0.8, phase one reaches x 1.5 (1 + 0.625 * 0.8) and y 0.01; phase two starts x at
        // 7.5 * 0.2 = 1.5, so width is continuous, then shrinks to 0 at t 1.
        if (interpolatedTime < 0.8f) {
            // 竖直压扁，最小留 1% 高度成一条线
            matrix.preScale(1 + 0.625f * interpolatedTime, 1 - interpolatedTime / 0.8f + 0.01f, halfWidth, halfHeight);
        } else {
            // 横线向中心收缩
            matrix.preScale(7.5f * (1 - interpolatedTime), 0.01f, halfWidth, halfHeight);
        }
    }
}
