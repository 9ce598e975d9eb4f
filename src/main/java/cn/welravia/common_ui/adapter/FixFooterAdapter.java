/*
 * Extends SimpleAdapter with one extra row after the data that acts as a footer: getItemCount adds
 * one, getItemViewType marks the last position, and onCreateViewHolder builds its holder. The
 * footer's type follows the isEnd flag: while false it shows the fixed loading row, once true the
 * empty or no-more row. isHorizontal selects the horizontal layout variants. Subclasses supply
 * data row types and holders through getSimpleItemViewType and onCreateSimpleViewHolder, since the
 * framework overrides are final.
 */
package cn.welravia.common_ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.lib_common_ui.R;

public abstract class FixFooterAdapter<T> extends SimpleAdapter<T> {

    public static final int ITEM_TYPE_LOAD_MORE = 999999; //加载更多，已去掉
    /**
     * These values sit far above the 0 that getSimpleItemViewType returns by default, and subclass
     * types must avoid them.
     */
    static final int ITEM_TYPE_LOAD_FIX = 1000000;// 底部固定项
    static final int ITEM_TYPE_LOAD_EMPTY = 1000001;// 空数据显示

    /**
     * Only read in onCreateViewHolder, so it must be set before footer holders are created.
     */
    public boolean isHorizontal = false;

    public void setHorizontal(boolean horizontal) {
        isHorizontal = horizontal;
    }

    /**
     * Refreshes the whole list only when the flag really changes, because the footer's view type
     * depends on it.
     */
    public void notifyEnd(boolean isEnd) {
        if (this.isEnd == isEnd) {
            return;
        }
        this.isEnd = isEnd;
        notifyDataSetChanged();
    }

    /**
     * Changes the flag without notifying, so the footer keeps its old type until the next refresh.
     */
    public void notifyEndNoUpdate(boolean isEnd) {
        if (this.isEnd == isEnd) {
            return;
        }
        this.isEnd = isEnd;

    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    public boolean isEnd() {
        return isEnd;
    }

    /**
     * False makes the footer the loading row, true makes it the empty or no-more row.
     */
    private boolean isEnd = false;

    @Override
    public void clear() {
        // Reset so that a refilled list starts again with the loading row.
        isEnd = false;
        super.clear();
    }

    public static class LoadFixViewHolder extends SimpleViewHolder {

        public LoadFixViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.v0_view_item_load_more_fix, parent, false));
        }

        public LoadFixViewHolder(ViewGroup parent, int resId) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    resId, parent, false));
        }

        @Override
        public void bindData(int position, Object item) {
        }

    }


    /**
     * Non-static so that bindData can read the outer adapter's items.
     */
    public class LoadFixEmptyViewHolder extends SimpleViewHolder {

        public LoadFixEmptyViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.v0_view_item_load_more_empty, parent, false));
        }

        public LoadFixEmptyViewHolder(ViewGroup parent, int resId) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    resId, parent, false));
        }

        @Override
        public void bindData(int position, Object item) {
            TextView tvEmpty = (TextView) getView(R.id.tvEmpty);
            ImageView ivEmptyStatus = (ImageView) getView(R.id.iv_empty_status);
            if (tvEmpty != null) {
                // With data present the footer says there is nothing more and hides the image.
                // With no data it shows the image and the no-data text.
                if (items != null && items.size() > 0) {
                    tvEmpty.setText("没有更多了");
                    ivEmptyStatus.setVisibility(View.GONE);
                } else {
                    ivEmptyStatus.setVisibility(View.VISIBLE);
                    tvEmpty.setText("暂无数据");
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // One slot is added for the footer. For example, 5 data items give 6 rows, and position 5
        // is the footer.
        return super.getItemCount() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // 最后一项固定为底部项
        if (position == getItemCount() - 1) {
            return isEnd ? ITEM_TYPE_LOAD_EMPTY : ITEM_TYPE_LOAD_FIX;
        }
        // Every position before the footer takes the subclass's view type.
        return getSimpleItemViewType(position);
    }

    @Override
    public final SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_FIX) {
            if (!isHorizontal)
            return new LoadFixViewHolder(parent);
            else return  new LoadFixViewHolder(parent,R.layout.v0_view_item_load_more_fix_h);
        } else if (viewType == ITEM_TYPE_LOAD_EMPTY) {
            if (!isHorizontal)
            return new LoadFixEmptyViewHolder(parent);
            else return new LoadFixViewHolder(parent,R.layout.v0_view_item_load_more_empty_h);
        }
        // Any other type, including the default 0, is built by the subclass.
        return onCreateSimpleViewHolder(parent, viewType);
    }

    /**
     * Default single data type. Override it for several types, keeping clear of the footer values.
     */
    public int getSimpleItemViewType(int position) {
        return 0;
    }

    public abstract SimpleViewHolder onCreateSimpleViewHolder(ViewGroup parent, int viewType);
}
