/*
 * Two-button footer bar inflated from a layout into this RelativeLayout. This view is the click
 * listener of both buttons and passes each click on to the listener set for that side, if one
 * exists. A click with no listener set does nothing. Setters change each button's text and
 * visibility.
 */
package cn.welravia.common_ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.welravia.lib_common_ui.R;

public class CommonGsFooterView extends RelativeLayout implements
        android.view.View.OnClickListener {
    private Button leftButton, rightButton;
    private android.view.View.OnClickListener leftButtonOnCkickListen,
            rightButtonOnClickListen;
    private Context mContext;

    /**
     * Only the XML constructor (context plus attributes) exists, so this view is created from
     * layouts.
     */
    public CommonGsFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // Inflating with this as the root attaches the footer layout's views directly to this
        // view.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载底部按钮布局
        RelativeLayout layout = (RelativeLayout) inflater.inflate(
                R.layout.common_gs_footer, this);
        leftButton = (Button) layout.findViewById(R.id.button1);
        // The left button is forced visible; the right button keeps whatever visibility the layout
        // gives it.
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton = (Button) layout.findViewById(R.id.button2);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Matches by object identity against the two stored buttons.
        if (v == leftButton) {
            if (leftButtonOnCkickListen != null) {
                leftButtonOnCkickListen.onClick(v);
            }
        } else if (v == rightButton) {
            if (rightButtonOnClickListen != null) {
            	rightButtonOnClickListen.onClick(v);
            }
        }

    }

    public void setRightButtonOnClickListener(
            android.view.View.OnClickListener clickListener) {
    	// Replaces any earlier listener; passing null turns right-button clicks into no-ops.
    	rightButtonOnClickListen = clickListener;
    }
    
    public void setLeftButtonOnClickListener(
            android.view.View.OnClickListener clickListener) {
    	leftButtonOnCkickListen = clickListener;
    }

    public void setLeftButtonVisibility(int visibility) {
        leftButton.setVisibility(visibility);
    }

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }
}
