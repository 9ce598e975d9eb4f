/*
 * Registers a global-layout listener on the activity's content child. On each layout pass it
 * compares the visible window bottom with the root view height to tell whether the keyboard is
 * showing. If it is, the child's layout height shrinks to the visible bottom; otherwise it goes
 * back to MATCH_PARENT. It has no effect unless setContentView has already run.
 */
package cn.welravia.browser;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 状态栏透明（全屏）时 adjustResize 不生效（Android issue 5497）：
 * 键盘弹出/收起时按可见区域高度调整内容视图的高度，使网页输入框不被键盘挡住。
 */
public class AndroidBug5497Workaround {

    private View childOfContent;
    /**
     * Visible bottom from the last handled pass; it starts at 0, so the first layout always runs
     * the resize check.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        if (childOfContent == null) {
            return;
        }
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // 透明状态栏下内容从屏幕顶端开始，可用高度算到可见区域底部
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The keyboard counts as open when it hides more than a quarter of the root height.
            // Root 2000 with visible bottom 1200 gives a difference of 800 > 500, so the height
            // becomes 1200. Bottom 2000 gives 0 and restores MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 键盘收起
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
