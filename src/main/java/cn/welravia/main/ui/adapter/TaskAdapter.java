/*
 * Shows backlog task rows in a FixFooterAdapter using the item_event_flow layout. The inner holder
 * writes the status, the task name, and the start and deadline times, which TimeUtils formats from
 * epoch milliseconds, and it clears any field whose value is absent.
 */
package cn.welravia.main.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.adapter.FixFooterAdapter;
import cn.welravia.common_ui.adapter.SimpleViewHolder;
import cn.welravia.main.R;
import cn.welravia.main.model.bean.BackLogRows;

import com.blankj.utilcode.util.TimeUtils;

public class TaskAdapter extends FixFooterAdapter<BackLogRows> {

    private Context mContent;

    public TaskAdapter(Context context) {
        mContent = context;
    }

    @Override
    public SimpleViewHolder onCreateSimpleViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_flow, parent, false);
        return new EventFlowViewHolder(v);
    }

    class EventFlowViewHolder extends SimpleViewHolder<BackLogRows> {

        private TextView eventTitleTv;
        private TextView startTimeTv;
        private TextView endTimeTv;
        private TextView statusNameTv;

        EventFlowViewHolder(View v) {
            super(v);
            eventTitleTv = (TextView) v.findViewById(R.id.event_title_tv);
            startTimeTv = (TextView) v.findViewById(R.id.start_time_tv);
            endTimeTv = (TextView) v.findViewById(R.id.end_time_tv);
            statusNameTv = (TextView) v.findViewById(R.id.statusName_tv);
        }

        @Override
        public void bindData(int position, BackLogRows item) {
            // Each field is cleared when its value is absent, so recycled holders never show
            // the previous row's text.
            if (!StringUtil.isEmpty(item.getSponsorStatusCN())) {
                statusNameTv.setText(item.getSponsorStatusCN());
            } else {
                statusNameTv.setText("");
            }

            if (!StringUtil.isEmpty(item.getTaskName())) {
                eventTitleTv.setText(item.getTaskName());
            } else {
                eventTitleTv.setText("");
            }
            // A start time of zero or below counts as unset and clears the view. A positive value
            // is formatted with the default pattern of TimeUtils and shown after a label.
            if (item.getStartTime()>0) {
                String format = TimeUtils.millis2String(item.getStartTime());
                startTimeTv.setText("开始时间: " + format);
            } else {
                startTimeTv.setText("");
            }
            // The end time follows the same rule, shown under its own deadline label, so a value
            // of 0 leaves the line blank.
            if (item.getEndTime()>0) {
                String format = TimeUtils.millis2String(item.getEndTime());
                endTimeTv.setText("办案期限: " + format);
            } else {
                endTimeTv.setText("");
            }

        }
    }
}
