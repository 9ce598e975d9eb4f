/*
 * Makes a GridView measure itself at the full height of all its rows rather than a limited window,
 * by replacing the height spec passed to onMeasure.
 */
package cn.welravia.common_ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 *
 * @desc 重写一个GridView以解决嵌套在ScrollView中无法显示完全的问题
 *
 *
 */
public class GridViewNoScroll extends GridView {

    public GridViewNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewNoScroll(Context context) {
        super(context);
    }

    public GridViewNoScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps the mode in its top two bits, so the size is shifted right by two to
        // fit. AT_MOST with this bound lets the grid take as much height as its items need.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE
                >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
