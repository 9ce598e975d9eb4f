/*
 * Dialog with a fixed layout holding a title, a message, a close button and up to three action
 * buttons. Each button setter makes its button visible, along with a divider for the second and
 * third, and sends clicks to a CommonDialogListener with this dialog. The setters do not dismiss
 * the dialog themselves. The close button dismisses unless a close listener was given to the
 * constructor, in which case that listener decides.
 */
package cn.welravia.common_ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.welravia.lib_common_ui.R;

public class CommonDialog extends Dialog {

    private CommonDialogListener mCustomCloseListener;

    private Button titButton;
    private Button button1, button2, button3;
    private View line1, line2;
    private TextView txtView, titView;


    /**
     * A touch outside does not close it. The views are looked up in initViews right after
     * setContentView, so setters work before show.
     */
    public CommonDialog(Context context) {
        super(context, R.style.GsCustomDialogStyle);
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    public CommonDialog(Context context, CommonDialogListener closeListener) {
        super(context, R.style.GsCustomDialogStyle);
        this.setCanceledOnTouchOutside(false);
        this.mCustomCloseListener = closeListener;
        initViews();
    }

    private void initViews() {

        setContentView(R.layout.v6_common_dialog_layout);

        titView = findViewById(R.id.dialog_title);
        txtView = findViewById(R.id.dialog_text);
        titButton = findViewById(R.id.dialog_close);

        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);

        line1 = findViewById(R.id.button_line1);
        line2 = findViewById(R.id.button_line2);

        titButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomCloseListener != null) {
                    mCustomCloseListener.onClick(CommonDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setTitleText(String s) {
        titView.setText(s);
    }

    public void setMessage(String s) {
        txtView.setText(s);
    }

    public void setPositiveButton(String s, CommonDialogListener onClickListener) {
        button1.setVisibility(View.VISIBLE);
        button1.setText(s);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null; it is first used on click, not when it is set.
                onClickListener.onClick(CommonDialog.this);
            }
        });
    }

    public void setNegativeButton(String s, CommonDialogListener onClickListener) {
        // line1 is the divider shown alongside the second button.
        line1.setVisibility(View.VISIBLE);
        button2.setVisibility(View.VISIBLE);
        button2.setText(s);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(CommonDialog.this);
            }
        });
    }

    public void setNeutralButton(String s, CommonDialogListener onClickListener) {
        // line2 is the divider shown alongside the third button.
        line2.setVisibility(View.VISIBLE);
        button3.setVisibility(View.VISIBLE);
        button3.setText(s);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick(CommonDialog.this);
            }
        });
    }


    public void setTitButtonVisibility(int visibility) {
        titButton.setVisibility(visibility);
    }


    /**
     * Single-argument callback; unlike AlertDialogListener it carries no button index.
     */
    public interface CommonDialogListener {
        void onClick(DialogInterface dialog);
    }

}
