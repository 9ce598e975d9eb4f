/*
 * Shows a text label beside a marker that is shown when the labelRequired attribute or
 * setLabelRequired asks for it. The label text is resolved once at inflation and passed to
 * setText, which also enlarges the font on tablets. TextSplit is a static helper that uses no
 * instance state.
 */
package cn.welravia.common_ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.common_ui.utils.Arith;
import cn.welravia.lib_common_ui.R;

public class ExpandGsRequiredText extends RelativeLayout {
    private TextView requiredText;
    private TextView labelText;

    public ExpandGsRequiredText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.expand_gs_requiredtext, this);
        requiredText = (TextView) layout.findViewById(R.id.requiredText);
        labelText = (TextView) layout.findViewById(R.id.labelText);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ExpendAttr);
        // android:text is tried first: a resource reference is resolved with getString, otherwise
        // the literal value is read. Only when that is null or blank after trimming does the
        // labelText attribute supply the text.
        int labelTextRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        String labelText = labelTextRes != 0 ? context.getString(labelTextRes)
                : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        if (labelText == null || labelText.trim().length() <= 0) {
            labelText = mTypedArray.getString(R.styleable.ExpendAttr_labelText);
        }
        setText(labelText);
        boolean labelRequired = mTypedArray
                .getBoolean(R.styleable.ExpendAttr_labelRequired, false);
        // INVISIBLE rather than GONE, so the layout keeps the marker's space whether it is shown
        // or not.
        requiredText.setVisibility(labelRequired ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLabelRequired(boolean ret) {
        requiredText.setVisibility(ret ? View.VISIBLE : View.INVISIBLE);
    }

    public void setText(String text) {
        //如果为平板,则字体增大一号
        if (Arith.isPad(getContext())) {
            labelText.setTextSize(16);
        }
        labelText.setText(text);
    }

    /**
     * 获取文本内容
     *
     * @return
     */
    public String getText() {
        return labelText.getText().toString();
    }

    public static String TextSplit(String text, String split) {
        String result = "";
        // Puts split between each pair of characters, e.g. TextSplit("abc", "-") gives "a-b-c";
        // null or empty text gives an empty string.
        if (text != null && !text.equals("")) {
            for (int i = 0; i < text.length(); i++) {
                if (i == text.length() - 1) {
                    result = result + text.substring(i, i + 1);
                } else {
                    result = result + text.substring(i, i + 1) + split;
                }

            }

        }
        return result;
    }

    public void setLabelColor(int color) {
        labelText.setTextColor(color);
    }
}
