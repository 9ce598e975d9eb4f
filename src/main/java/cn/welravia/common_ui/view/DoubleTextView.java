/*
 * Shows two text views from the view_double_text layout inside a frame. Their initial text and the
 * first view's color come from XML attributes and can be changed later through setters. init must
 * find both text views before initTypedArray writes to them.
 */
package cn.welravia.common_ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.welravia.lib_common_ui.R;

public class DoubleTextView extends FrameLayout {
    private View rootView;
    private TextView tvOne;
    private TextView tvTwo;

    public DoubleTextView(Context context) {
        this(context, null);
    }

    public DoubleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        // Inflated with no parent, so the layout root's own size parameters are not applied;
        // addView below supplies MATCH_PARENT for both sides instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_double_text, null);
        tvOne = rootView.findViewById(R.id.tvOne);
        tvTwo = rootView.findViewById(R.id.tvTwo);
        initTypedArray(context, attrs);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);
    }

    public void initTypedArray(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
        int tvOneColor = mTypedArray.getColor(R.styleable.ExpendAttr_tvOneColor, 0);
        String tvOneTxt = mTypedArray.getString(R.styleable.ExpendAttr_tvOneTxt);
        String tvTwoTxt = mTypedArray.getString(R.styleable.ExpendAttr_tvTwoTxt);

        // A color of 0 counts as unset, so a fully transparent tvOneColor cannot be applied and
        // the layout's color stays.
        if (tvOneColor != 0) {
            tvOne.setTextColor(tvOneColor);
        }
        tvOne.setText(tvOneTxt);
        tvTwo.setText(tvTwoTxt);

    }

    /**
     * Takes a color resource id, not a color value, and resolves it through getResources, unlike
     * the tvOneColor attribute, which is already a resolved color.
     */
    public void setOneTxtColor(int colorRes) {
        if (tvOne == null) return;
        tvOne.setTextColor(getResources().getColor(colorRes));
    }

    public void setOneTxt(String oneTxt) {
        if (tvOne == null) return;
        tvOne.setText(oneTxt);
    }

    public void setTwoTxt(String twoTxt) {
        if (tvTwo == null) return;
        tvTwo.setText(twoTxt);
    }
}
