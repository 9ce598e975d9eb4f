/*
 * Starts a one-off scale animation on a view and returns at once, without keeping the animator.
 */
package cn.welravia.common_ui.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class CommonAnimUtil {

    /**
     * 弹动动画：控件先缩小再弹回原大小
     */
    public static void popAnim(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(300);
        // The overshoot interpolator carries the scale past 1 before settling back, which gives
        // the bounce.
        set.setInterpolator(new OvershootInterpolator());
        set.start();
    }
}
