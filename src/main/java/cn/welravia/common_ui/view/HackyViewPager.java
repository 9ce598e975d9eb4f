/*
 * Pager for zoomable pages that can be locked: while locked it neither intercepts nor consumes
 * touches, and an IllegalArgumentException thrown by the base interception is logged and read as
 * "don't intercept".
 */
package cn.welravia.common_ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 用于放可缩放图片（PhotoView）的 ViewPager：
 * 多指缩放时 ViewPager 拦截触摸可能抛 IllegalArgumentException（pointerIndex out of range），这里吞掉；
 * 锁定后不能左右滑动翻页。
 */
public class HackyViewPager extends ViewPager {

    private boolean isLocked;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isLocked) {
            // Returning false leaves the whole gesture to the child, so a locked pager never
            // starts a page swipe.
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Treating the failure as false lets the child keep receiving the event stream instead
            // of the pager crashing.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !isLocked && super.onTouchEvent(event);
    }

    public void toggleLock() {
        isLocked = !isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public boolean isLocked() {
        return isLocked;
    }
}
