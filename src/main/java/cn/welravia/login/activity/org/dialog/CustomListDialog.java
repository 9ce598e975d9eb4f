/*
 * Shows a modal list of WidgetItem rows in a RecyclerView, reports the tapped row through
 * OnListItemSelect and then dismisses itself. Every constructor stores its arguments and then
 * calls initViews. initViews inflates the layout, wires the close button, sets up MyAdapter and,
 * when isJx and isOrgCodeContainJian both hold, starts BackLogCountUtils requests that fill in
 * each row's backlog count. Each response replaces a row in listItem by index and redraws it, and
 * the completion callback sorts the list and rebinds it. The request helper lives in baseVolleyBo
 * and is cancelled when the dialog detaches from its window.
 */
package cn.welravia.login.activity.org.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.adapter.IItemClickListener;
import cn.welravia.common_ui.adapter.SimpleAdapter;
import cn.welravia.common_ui.adapter.SimpleViewHolder;
import cn.welravia.login.R;
import cn.welravia.login.activity.org.bean.WidgetItem;
import cn.welravia.login.activity.org.utils.BackLogCountUtils;
import cn.welravia.net.bo.BaseVolleyBo;

import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomListDialog extends Dialog {
    private List<WidgetItem> listItem = new ArrayList<>();
    private OnListItemSelect onListItemSelect;
    private TextView titleView;
    /**
     * When true and the list is non-empty, closing the dialog selects the first item instead of
     * only dismissing. Only the five-argument constructor sets it.
     */
    private boolean mustChoose = false;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    private Context mContext;
    private View mView;
    private String title = "";
    /**
     * Computed once in initViews from the items. It gates both the backlog requests and the
     * backlog label in each row.
     */
    private boolean isOrgCodeContainJian;
    /**
     * Created lazily on the first backlog request, then cancelled and cleared in
     * onDetachedFromWindow.
     */
    private BaseVolleyBo baseVolleyBo;


    public CustomListDialog(final Context mContext, final String title, List<WidgetItem> listItem, OnListItemSelect onListItemSelect, boolean mustChoose) {
        super(mContext, R.style.DialogActivity);
        this.mContext = mContext;
        this.listItem = listItem;
        this.onListItemSelect = onListItemSelect;
        this.title = title;
        this.setCanceledOnTouchOutside(false);
        this.mustChoose = mustChoose;
        initViews();
    }

    /**
     * Leaves mustChoose false, so closing never selects an item.
     */
    public CustomListDialog(final Context mContext, final String title, List<WidgetItem> listItem, OnListItemSelect onListItemSelect) {
        super(mContext, R.style.DialogActivity);
        this.mContext = mContext;
        this.listItem = listItem;
        this.onListItemSelect = onListItemSelect;
        this.title = title;
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * Also leaves title as the empty string it is initialised to.
     */
    public CustomListDialog(final Context mContext, List<WidgetItem> listItem, OnListItemSelect onListItemSelect) {
        super(mContext, R.style.DialogActivity);
        this.mContext = mContext;
        this.listItem = listItem;
        this.onListItemSelect = onListItemSelect;
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * Starts the backlog lookup at index 0 only when isJx holds and isOrgCodeContainJian was set
     * in initViews. Otherwise rows show no backlog label.
     */
    private void getBackLogCount(List<WidgetItem> listItem) {
        if (PackageUtils.isJx() && isOrgCodeContainJian) {
            if (baseVolleyBo == null) {
                baseVolleyBo = new BaseVolleyBo(mContext);
            }
            BackLogCountUtils.nextBackLogCountRequest(0, baseVolleyBo, listItem, new BackLogCountUtils.BackLogCountCallBack() {
                @Override
                public void onResponse(int index, WidgetItem item) {
                    // Each response carries its row index, so the row is swapped in place and only
                    // that position is redrawn. The update is made only once the adapter exists.
                    if (adapter != null) {
                        CustomListDialog.this.listItem.set(index, item);
                        adapter.notifyItemChanged(index);
                    }
                }

                @Override
                public void onComplete() {
                    // Sorting uses WidgetItem's natural ordering and is skipped for zero or one
                    // items, where the order cannot change. The whole list is then rebound because
                    // any position may have moved.
                    if (CustomListDialog.this.listItem != null && CustomListDialog.this.listItem.size() > 1) {
                        Collections.sort(CustomListDialog.this.listItem);
                        if (adapter != null) {
                            adapter.set(CustomListDialog.this.listItem);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the field lets getBackLogCount create a fresh helper if requests start again.
        if (baseVolleyBo != null) {
            baseVolleyBo.cancel();
            baseVolleyBo = null;
        }
    }

    private void initViews() {
        mView = View.inflate(mContext, R.layout.v6_custom_gs_list_dialog, null);
        setContentView(mView);
        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText(title);

        // Must be set before initRecyclerView and getBackLogCount run, since row binding and the
        // request gate both read it.
        isOrgCodeContainJian = BackLogCountUtils.getOrgCodeContainJian(listItem);
        Button closeBtn = (Button) findViewById(R.id.dialog_close);
        // With mustChoose set, the close button acts as choosing the first row, so a caller such
        // as UserOrgTools still receives a selection. An empty list falls back to a plain dismiss.
        if (mustChoose && listItem.size() > 0) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onListItemSelect.onSelect(listItem.get(0));
                    CustomListDialog.this.dismiss();
                }
            });
        } else {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomListDialog.this.dismiss();
                }
            });
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The adapter is created here, before getBackLogCount runs, so backlog responses have an
        // adapter to update.
        initRecyclerView();
        getBackLogCount(listItem);
    }

    private void initRecyclerView() {
        adapter = new MyAdapter(mContext);
        adapter.setOnItemClickLitener(new IItemClickListener<WidgetItem>() {
            @Override
            public void onItemClick(View itemView, WidgetItem data) {
                // The listener is notified before dismissing, since the dialog keeps no record of
                // the selection itself.
                onListItemSelect.onSelect(data);
                CustomListDialog.this.dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        //剔除刷新时的闪动感
        recyclerView.setItemAnimator(null);
        //缓存item
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setHasFixedSize(true);
        adapter.set(listItem);
        // Lists longer than 15 rows are capped at two thirds of the app screen height using
        // integer division, e.g. 2000 px gives 2000/3 = 666, times 2 = 1332 px. Shorter lists keep
        // the layout's own height.
        if (listItem != null && listItem.size() > 15) {
            ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
            lp.height = (ScreenUtils.getAppScreenHeight() / 3) * 2;
            recyclerView.setLayoutParams(lp);
        }
    }

    public interface OnListItemSelect {
        void onSelect(WidgetItem item);
    }

    public class MyAdapter extends SimpleAdapter<WidgetItem> {
        private Context mContent;

        public MyAdapter(Context mContent) {
            this.mContent = mContent;
        }

        @Override
        public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v6_custom_gs_list_dialog_item, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            return holder;
        }

        class MyViewHolder extends SimpleViewHolder<WidgetItem> {
            private TextView itemText;
            private TextView itemBacklog;
            private LinearLayout llBg;

            public MyViewHolder(View view) {
                super(view);
                itemText = (TextView) itemView.findViewById(R.id.item_Text);
                itemBacklog = (TextView) itemView.findViewById(R.id.item_backlog);
                llBg = (LinearLayout) itemView.findViewById(R.id.ll_bg);
            }

            @Override
            public void bindData(int position, WidgetItem item) {
                itemText.setText(data.getText());
                // For the backlog label, an empty count shows (查询中...), meaning still querying.
                // The marker 未知 shows (查询失败), meaning the query failed. Any other value is
                // formatted, e.g. "3" becomes (3条待办).
                if (PackageUtils.isJx() && isOrgCodeContainJian) {
                    itemBacklog.setVisibility(View.VISIBLE);
                    String warningStr;
                    if (!StringUtil.isEmpty(item.getBacklogCount())) {
                        if (item.getBacklogCount().equals("未知")) {
                            warningStr = "(查询失败)";
                        } else {
                            warningStr = String.format("(%s条待办)", item.getBacklogCount());
                        }
                    } else {
                        warningStr = "(查询中...)";
                    }
                    itemBacklog.setText(warningStr);
                } else {
                    itemBacklog.setVisibility(View.GONE);
                }

                // Rows whose data has the check flag set get a solid highlight colour, and all
                // others use the normal item drawable.
                if (data.getCheck()) {
                    llBg.setBackgroundResource(R.color.color_FFE5D2);
                } else {
                    llBg.setBackgroundResource(R.drawable.v6_custom_grid_item);
                }
            }
        }
    }
}
