/*
 * Reserves space for the system status bar. init reads the platform status bar height and the
 * use_type attribute once, at construction. onMeasure uses both: type 0 fixes the measured height,
 * and type 1 turns that height into top padding.
 */
package cn.welravia.common_ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.welravia.lib_common_ui.R;

/**
 * use_type 为 0 时高度固定为状态栏高度；为 1 时以状态栏高度作为顶部内边距。
 */
public class StatusBarHeightView extends FrameLayout {

    private int statusBarHeight;
    private int type;

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // Below KitKat the height stays 0. It also stays 0 when the platform dimension is not
        // found, because getIdentifier then returns 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }

        // Without attributes, type keeps its field default of 0, so the view uses the fixed-height
        // mode.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);

            this.type = ta.getInt(R.styleable.StatusBarHeightView_use_type, 0);

            ta.recycle();
        }
        if (type == 1) {
            // Only the top padding is replaced; the left, right and bottom padding from the layout
            // are kept.
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored here, so a parent that offers wrap_content or 500px still
        // gets exactly statusBarHeight.
        if (type == 0) {
            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            setMeasuredDimension(width, statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
