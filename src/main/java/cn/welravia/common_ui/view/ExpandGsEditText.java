/*
 * Passes all three standard constructors through and adds a String getter for the entered text.
 */
package cn.welravia.common_ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 输入框，getValue 取输入的文字
 */
public class ExpandGsEditText extends AppCompatEditText {

    public ExpandGsEditText(Context context) {
        super(context);
    }

    public ExpandGsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandGsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getValue() {
        // Gives an empty string instead of null when no text is set, so callers need no null
        // check.
        return getText() == null ? "" : getText().toString();
    }
}
