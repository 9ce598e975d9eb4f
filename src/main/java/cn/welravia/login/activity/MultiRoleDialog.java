/*
 * Shows a titled list of PositionListBean entries that a touch outside cannot cancel, and reports
 * the tapped entry through OnListItemSelect before dismissing. The constructor stores its
 * arguments and builds all views at once, so title, list and mustChoose must be given up front;
 * later field changes are not reflected. The close button either just dismisses or, when a choice
 * is mandatory, picks the first entry, and long lists are capped in height.
 */
package cn.welravia.login.activity;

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

import cn.welravia.common_ui.adapter.IItemClickListener;
import cn.welravia.common_ui.adapter.SimpleAdapter;
import cn.welravia.common_ui.adapter.SimpleViewHolder;
import cn.welravia.login.R;
import cn.welravia.login.activity.bean.PositionListBean;

import com.blankj.utilcode.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiRoleDialog extends Dialog {

    private RecyclerView recyclerView;
    private Context mContext;
    private View mView;
    private TextView titleView;
    private MyAdapter adapter;
    /**
     * Replaced by the constructor argument; the caller's list is used directly for both the
     * adapter and the first-item fallback.
     */
    private List<PositionListBean> listItem = new ArrayList<>();
    private OnListItemSelect onListItemSelect;
    /**
     * When true and the list has entries, closing the dialog still produces a selection, so the
     * caller receives a role.
     */
    private boolean mustChoose=false;
    private String title="";

    public MultiRoleDialog(Context context, String title, List<PositionListBean> listItem, OnListItemSelect onListItemSelect,boolean mustChoose) {
        super(context, R.style.DialogActivity);
        mContext = context;
        this.listItem = listItem;
        this.onListItemSelect = onListItemSelect;
        this.title=title;
        this.mustChoose=mustChoose;
        setCanceledOnTouchOutside(false);
        initViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initViews() {
        mView = View.inflate(mContext, R.layout.v6_custom_gs_list_dialog, null);
        setContentView(mView);
        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText(title);
        Button close = (Button) findViewById(R.id.dialog_close);
        // Example: mustChoose true with three entries makes close select entry 0; with an empty
        // list the plain dismiss handler is used and no selection is reported.
        if (mustChoose&&listItem.size()>0){
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onListItemSelect.onSelect(listItem.get(0));
                    dismiss();
                }
            });
        }else{
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        initRecyclerView();
    }

    private void initRecyclerView() {
        adapter = new MyAdapter(mContext);
        // Tapping any row reports that row's bean and then dismisses, so each opening yields at
        // most one selection from the list.
        adapter.setOnItemClickLitener(new IItemClickListener<PositionListBean>() {
            @Override
            public void onItemClick(View view, PositionListBean model) {
                onListItemSelect.onSelect(model);
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // Removing the item animator turns off change animations when rows are rebound.
        recyclerView.setItemAnimator(null);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // 如果Item的高不会改变，可以设置这个使RecyclerView更有效
        recyclerView.setHasFixedSize(true);
        adapter.set(listItem);
        // Above 15 rows the list gets two thirds of the app screen height, with integer division
        // first, e.g. 1920 / 3 = 640, times 2 = 1280 pixels; 15 or fewer rows keep the layout's
        // own height.
        if(listItem!=null&&listItem.size()>15){//超出15个时限制高度为屏幕的2/3，否则 wrap_content
            ViewGroup.LayoutParams linearParams =recyclerView.getLayoutParams(); //取控件recyclerView当前的布局参数
            linearParams.height= ScreenUtils.getAppScreenHeight()/3*2;
            recyclerView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件recyclerView
        }
    }


    /**
     * Inflates one row layout per bean and binds the position name into it.
     */
    public class MyAdapter extends SimpleAdapter<PositionListBean> {

        private Context mContent;

        public MyAdapter(Context mContent) {
            super();
            this.mContent = mContent;
        }

        @Override
        public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v6_custom_gs_list_dialog_item, parent, false);
            MyViewHolder vh = new MyViewHolder(view);
            return vh;
        }

        class MyViewHolder extends SimpleViewHolder<PositionListBean> {

            private TextView itemText;
            private TextView itemBacklog;
            private LinearLayout llBg;

            public MyViewHolder(View itemView) {
                super(itemView);
                itemText = (TextView) itemView.findViewById(R.id.item_Text);
                itemBacklog = (TextView) itemView.findViewById(R.id.item_backlog);
                llBg = (LinearLayout) itemView.findViewById(R.id.ll_bg);
            }

            @Override
            public void bindData(int position, PositionListBean model) {
                itemText.setText(model.getPositionName());

            }
        }
    }

    /**
     * Implemented by the caller to receive the chosen position, either from a row tap or from the
     * mustChoose close fallback.
     */
    public interface OnListItemSelect {
        void onSelect(PositionListBean item);
    }
}
