/*
 * Modal notice dialog that lists three pending-item categories, each row built from the same
 * included layout with a name, a count and a details button. The constructor inflates and wires
 * the views. The caller then attaches the three detail listeners with setOnClick and opens the
 * dialog with postShow, which writes the counts before showing it. Only the next button is handled
 * inside the dialog, where it just dismisses, and touching outside does not close it.
 */
package cn.welravia.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.main.R;

public class WaitHandleDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView dialogTitle;

    private TextView tvEventNumber, tvTaskNumber, tvPolicyNumber;
    private TextView tvEventName, tvTaskName, tvPolicyName;
    private Button btEvent, btTask, btPolicy, btNext;
    private LinearLayout llEvent, llTask, llPolicy;

    public WaitHandleDialog(Context context) {
        // Uses NoticeDialogStyle when no theme is given.
        this(context, R.style.NoticeDialogStyle);
    }

    public WaitHandleDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        // Every view is looked up here, so the setters and postShow can rely on them once
        // construction ends.
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_wait_handle);
        setCanceledOnTouchOutside(false);

        dialogTitle = findViewById(R.id.dialog_title);

        btNext = findViewById(R.id.btNext);

        llEvent = findViewById(R.id.llEvent);
        llTask = findViewById(R.id.llTask);
        llPolicy = findViewById(R.id.llPolicy);

        // The three rows reuse the same ids, so each lookup is scoped to its row container; a
        // dialog-wide findViewById would return the first match for all three.
        tvEventName = llEvent.findViewById(R.id.tvItemName);
        tvTaskName = llTask.findViewById(R.id.tvItemName);
        tvPolicyName = llPolicy.findViewById(R.id.tvItemName);
        tvEventNumber = llEvent.findViewById(R.id.tvHandleNumber);
        tvTaskNumber = llTask.findViewById(R.id.tvHandleNumber);
        tvPolicyNumber = llPolicy.findViewById(R.id.tvHandleNumber);

        btEvent = llEvent.findViewById(R.id.btDetails);
        btTask = llTask.findViewById(R.id.btDetails);
        btPolicy = llPolicy.findViewById(R.id.btDetails);

        tvEventName.setText("被督办事项");
        tvTaskName.setText("长期未办结事项");
        tvPolicyName.setText("政策待阅");

        btNext.setOnClickListener(this);
    }

    /**
     * Ignores an empty title and keeps the current text.
     */
    public void setTitle(String title) {
        if (!StringUtil.isEmpty(title) && dialogTitle != null) {
            dialogTitle.setText(title);
        }
    }

    public void setPolicyName(String name) {
        if (!StringUtil.isEmpty(name) && tvPolicyName != null) {
            tvPolicyName.setText(name);
        }
    }

    /**
     * Takes a View visibility constant, for example View.GONE to remove the task row.
     */
    public void setTaskVisibility(int visi) {
        if (llTask != null) {
            llTask.setVisibility(visi);
        }
    }

    /**
     * 处理点击事件的监听
     */
    public void setOnClick(View.OnClickListener eventClick, View.OnClickListener taskClick, View.OnClickListener policyClick) {
        // Replaces any listeners on the details buttons. The dialog does not dismiss itself when
        // these buttons are tapped, so the caller's listeners must do it if needed.
        btEvent.setOnClickListener(eventClick);
        btTask.setOnClickListener(taskClick);
        btPolicy.setOnClickListener(policyClick);
    }

    /**
     * 显示dialog
     */
    public void postShow(int eventNumber, int taskNumber, int polocyNumber) {
        // Counts are written as text just before show, so they always reflect the values passed to
        // the most recent call.
        tvEventNumber.setText(String.valueOf(eventNumber));
        tvTaskNumber.setText(String.valueOf(taskNumber));
        tvPolicyNumber.setText(String.valueOf(polocyNumber));
        show();
    }

    public void setBtNextBackground(int id) {
        if (btNext != null) {
            btNext.setBackgroundResource(id);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Only btNext is registered with this listener, so this is the one path by which the
        // dialog closes itself.
        if (id == R.id.btNext) {
            dismiss();
        }
    }
}
