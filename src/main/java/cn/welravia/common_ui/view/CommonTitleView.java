/*
 * Builds a reusable title bar from the v0_common_title layout, with a left image button, a title,
 * a right image button, a right text label and a bottom line view. Clicks on the four clickable
 * children all come to this view's onClick. It forwards each one to the listener the host set
 * through the matching setter, and does nothing when no listener is set. The left button differs:
 * it first closes the soft keyboard and, with no listener, falls back to the Activity's back
 * action.
 */
package cn.welravia.common_ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.common_config.utils.InputMethodUtils;
import cn.welravia.lib_common_ui.R;

/**
 * 描述：自定义通用标题类
 */
public class CommonTitleView extends RelativeLayout implements
        View.OnClickListener {
    private ImageButton leftButton; // 左按钮
    private ImageButton rightButton; // 右按钮
    private TextView tvRight;
    private TextView topTitle; // 标题
    private RelativeLayout convertView; // 父布局
    private Context mContext;
    // 点击事件
    private View.OnClickListener titleOnClickListen;
    /**
     * Stays null until setLeftButtonOnClickListener is called; while null, a left-button press
     * triggers onBackPressed instead.
     */
    private View.OnClickListener leftButtonOnCkickListen;
    private View.OnClickListener rightButtonOnClickListen;
    private View.OnClickListener rightTxtOnClickListen;
    private View bLine;

    /**
     * The only constructor takes an AttributeSet, so the view is built by XML inflation; init
     * reads the labelText attribute from it.
     */
    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children to this view and returns this
        // view, so convertView and this are the same object.
        convertView = (RelativeLayout) inflater.inflate(R.layout.v0_common_title, this);

        leftButton = (ImageButton) convertView.findViewById(R.id.top_left);
        rightButton = (ImageButton) convertView.findViewById(R.id.top_right);
        topTitle = (TextView) convertView.findViewById(R.id.top_title);
        bLine = findViewById(R.id.bLine);
        tvRight = (TextView) convertView.findViewById(R.id.tvRight);
        // Forced visible at creation whatever the layout says; setLeftButtonVisibility can hide it
        // later.
        leftButton.setVisibility(View.VISIBLE);
        //设置监听器
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        topTitle.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ExpendAttr);
        String labelText = mTypedArray.getString(R.styleable.ExpendAttr_labelText);
        // When labelText is absent or empty, the title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(labelText)) {
            topTitle.setText(labelText);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == leftButton) {
            InputMethodUtils.closeInput(mContext);
            // The keyboard is closed before either branch runs. With no listener, mContext is cast
            // to Activity for onBackPressed, so the view must be created with an Activity context.
            if (this.leftButtonOnCkickListen != null) {
                this.leftButtonOnCkickListen.onClick(view);
            } else {
                ((Activity) mContext).onBackPressed();
            }
        } else if (view == rightButton) {
            // The right button, title and right text have no fallback, so a press is ignored while
            // their listener is null.
            if (this.rightButtonOnClickListen != null)
                this.rightButtonOnClickListen.onClick(view);
        } else if (view == topTitle) {
            if (this.titleOnClickListen != null)
                this.titleOnClickListen.onClick(view);
        } else if (view == tvRight) {
            if (this.rightTxtOnClickListen != null)
                this.rightTxtOnClickListen.onClick(view);
        }

    }

    /**
     * 设置左按钮背景图
     */
    public void setLeftButtonImage(int res) {
        leftButton.setBackgroundResource(res);
    }

    /**
     * 设置右按钮背景图
     */
    public void setRightButtonImage(int res) {
        rightButton.setBackgroundResource(res);
    }

    /**
     * 设置titleView的右侧view点击事件
     *
     * @param listen
     */
    public void setRightButtonOnClickListener(View.OnClickListener listen) {
        this.rightButtonOnClickListen = listen;
    }

    /**
     * 设置titleView的右文本点击事件
     *
     * @param listen
     */
    public void setRightTxtOnClickListen(View.OnClickListener listen) {
        this.rightTxtOnClickListen = listen;
    }

    /**
     * 设置titleView的左侧view点击事件
     *
     * @param listen
     */
    public void setLeftButtonOnClickListener(View.OnClickListener listen) {
        this.leftButtonOnCkickListen = listen;
    }

    /**
     * 设置titleView的标题点击事件
     */
    public void setTitleOnClickListener(View.OnClickListener listen) {
        this.titleOnClickListen = listen;
    }

    /**
     * 设置标题
     *
     */
    public void setTitleText(String text) {
        topTitle.setText(text);
    }

    /**
     * 设置标题字体颜色
     */
    public void setTitleTextColor(int color) {
        topTitle.setTextColor(color);
    }

    /**
     * 设置左标题可见性
     */
    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    /**
     * 设置右标题可见性
     */
    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    /**
     * 设置标题背景色
     */
    public void setTitleBarColor(int color) {
        ((RelativeLayout) convertView.findViewById(R.id.top_layout))
                .setBackgroundColor(color);
    }

    /**
     * Works like setTitleBarColor but applies a drawable or color resource id instead of a color
     * value; top_layout is looked up again on each call.
     */
    public void setTitleBarsetBackgroundResource(int resId) {
        ((RelativeLayout) convertView.findViewById(R.id.top_layout))
                .setBackgroundResource(resId);
    }

    /**
     * 设置定位右标题可见性
     */
    public void setRightTxtVisibility(int visibility) {
        tvRight.setVisibility(visibility);
    }

    /**
     * 设置定位右边文字
     */
    public void setRightTxt(CharSequence text) {
        tvRight.setText(text);
    }

    /**
     * Takes a View visibility constant such as View.GONE for bLine.
     */
    public void setbLineShow(int visibility) {
        bLine.setVisibility(visibility);
    }
}
