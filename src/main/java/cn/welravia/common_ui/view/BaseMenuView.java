/*
 * Compound view that inflates a subtitle, a divider line and a content container into itself. It
 * then styles the subtitle and divider from the ExpendAttr XML attributes. Callers add their own
 * rows through setOptionLayout and can change the subtitle text or color later.
 */
package cn.welravia.common_ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.common_ui.utils.DisplayUtil;
import cn.welravia.lib_common_ui.R;

public class BaseMenuView extends LinearLayout {

    private Context mContext;
    private TextView subTitle;
    private View vLine;
    private LinearLayout contentLayout;


    public BaseMenuView(Context context) {
        this(context, null);
    }

    public BaseMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors lead here, so XML and code creation run the same setup.
     */
    public BaseMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's views directly to this
        // LinearLayout, which is why the lookups below find them.
        View view = LayoutInflater.from(context).inflate(R.layout.v6_sub_menu_view_new, this);

        contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
        subTitle = (TextView) view.findViewById(R.id.subTitle);
        vLine = view.findViewById(R.id.vLine);

        initCustom(context, attrs);
    }

    private void initCustom(Context context, AttributeSet attrs) {

        // Fallbacks are color38 for the color and 16sp converted by DisplayUtil.sp2px for the
        // size.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
        String subTitleName = a.getString(R.styleable.ExpendAttr_subTitleName);
        int subTitleColor = a.getColor(R.styleable.ExpendAttr_subTitleColor, getResources().getColor(R.color.color38));
        int subTitleSize = a.getDimensionPixelSize(R.styleable.ExpendAttr_subTitleSize, DisplayUtil.sp2px(context, 16));
        Boolean subTitleBold = a.getBoolean(R.styleable.ExpendAttr_subTitleBold, false);

        // Color and size are applied only when a subtitle name is given; otherwise the layout's
        // own styling stays.
        if (subTitleName != null) {
            //设置文字
            subTitle.setText(subTitleName);
            subTitle.setTextColor(subTitleColor);
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) subTitleSize);
        }

        // Bold is applied whether or not a subtitle name was set.
        if(subTitleBold){
            subTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }


        // The divider shows by default and is set to GONE, taking no space, only when showLine is
        // false. The null check tolerates a layout without vLine.
        Boolean showLine = a.getBoolean(R.styleable.ExpendAttr_showLine, true);
        if (vLine != null && !showLine) {
            vLine.setVisibility(View.GONE);
        }

        // Releases the TypedArray; no attribute may be read after this.
        a.recycle();
    }

    /**
     * 添加view到contentLayout
     *
     * @param view
     */
    public void setOptionLayout(View view) {
        // Appends to the end of contentLayout, so repeated calls stack views in call order.
        contentLayout.addView(view);
    }


    public void setTextColor(int color) {
        subTitle.setTextColor(color);
    }

    public void setSubTitle(String subTitle0) {
        subTitle.setText(subTitle0);
    }

    public TextView getSubTitle() {
        return subTitle;
    }


}
