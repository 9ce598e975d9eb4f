/*
 * Lays children side by side, each measured to the layout's full size, and pages between them by
 * moving its own scroll offset. onInterceptTouchEvent takes the gesture once horizontal motion
 * passes the touch slop or a settle is still running. onTouchEvent drags the offset, then on lift
 * chooses a page from fling velocity or position and passes it to snapToScreen, which starts the
 * Scroller that computeScroll advances each frame. curScreen is the page index shared by
 * measuring, fling checks and snapping.
 */
package cn.welravia.common_ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 左右滑动分页的布局：每个子 View 占满一屏并横向排开，手指滑动后停在最近的一页
 * （快速滑动翻到上一页/下一页），翻页后回调 OnViewChange(页序号)。
 */
public class ExpandScrollLayout extends ViewGroup {

    /**
     * 快速滑动判定速度（像素/秒）
     */
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private int curScreen;
    private float lastMotionX;
    private boolean isDragging;
    private OnViewChangeListener onViewChangeListener;

    public ExpandScrollLayout(Context context) {
        this(context, null);
    }

    public ExpandScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        // Keeps the offset in step with the page after a size change: page 2 at width 1080 sits at
        // scrollX 2160.
        scrollTo(curScreen * width, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                // A press during a running settle is claimed at once, so the page can be caught
                // mid-scroll.
                isDragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                    isDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
        }
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Created lazily because an intercepted gesture reaches this method with a later event,
        // not the down, which went to the child.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which raises scrollX and reveals the next
                // page.
                int deltaX = (int) (lastMotionX - x);
                lastMotionX = x;
                // 不滑出第一页左边和最后一页右边
                int maxScrollX = Math.max(0, (getChildCount() - 1) * getWidth());
                // E.g. three pages at 1080 wide cap scrollX at 2160; a drag past either end stops
                // at the edge.
                int target = Math.max(0, Math.min(maxScrollX, getScrollX() + deltaX));
                scrollTo(target, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second to match SNAP_VELOCITY; a positive velocity
                // is a rightward fling, toward the previous page.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                // A fast enough fling moves one page even after a short drag; on the first or last
                // page it falls back to nearest-page snapping.
                if (velocityX > SNAP_VELOCITY && curScreen > 0) {
                    snapToScreen(curScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
                    snapToScreen(curScreen + 1);
                } else {
                    snapToDestination();
                }
                velocityTracker.recycle();
                velocityTracker = null;
                isDragging = false;
                break;
        }
        return true;
    }

    /**
     * 停到当前滑动位置最近的一页
     */
    private void snapToDestination() {
        int screenWidth = getWidth();
        if (screenWidth == 0) {
            return;
        }
        // Adding half a width rounds to the nearest page: scrollX 1700 at width 1080 gives (1700 +
        // 540) / 1080 = 2.
        snapToScreen((getScrollX() + screenWidth / 2) / screenWidth);
    }

    /**
     * 滑到第 whichScreen 页并回调页序号
     */
    private void snapToScreen(int whichScreen) {
        // With no children the upper bound is -1 and the clamp lifts it to 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        if (delta != 0) {
            // Duration is 2 ms per pixel, e.g. 540px takes 1080 ms.
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            invalidate();
        }
        // The page and callback update at once, before the animation ends, and also when no
        // movement was needed.
        curScreen = whichScreen;
        if (onViewChangeListener != null) {
            onViewChangeListener.OnViewChange(curScreen);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        this.onViewChangeListener = listener;
    }

    public interface OnViewChangeListener {
        void OnViewChange(int index);
    }
}
