/*
 * onBindViewHolder is the single route from items to the screen: it stores the row value in
 * holder.data before calling bindData, so subclasses can read either, and for non-null rows it
 * attaches a click listener that reads onItemClickListener at click time.
 */
package cn.welravia.common_ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单列表适配器：持有数据列表 items，绑定时把每行数据交给 SimpleViewHolder.bindData，
 * 点击行时回调 IItemClickListener。set/addAll/clear 会自己刷新列表。
 * 子类可在数据行之后追加行（如 FixFooterAdapter 的底部项），这些行的数据为 null，不响应点击。
 */
public abstract class SimpleAdapter<T> extends RecyclerView.Adapter<SimpleViewHolder> {

    /**
     * set swaps this reference for the caller's list, so a list held from before set no longer
     * affects the adapter.
     */
    protected List<T> items = new ArrayList<>();

    private IItemClickListener<T> onItemClickListener;

    public SimpleAdapter() {
    }

    /**
     * 替换数据；直接使用传入的列表，调用方之后对该列表的修改再 notify 即可显示
     */
    public void set(List<T> list) {
        items = list;
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public int size() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickLitener(IItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return size();
    }

    /**
     * The adapter is declared over the raw SimpleViewHolder, so assigning a T to data and passing
     * it to bindData are unchecked.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        // Positions at or beyond size(), such as extra rows a subclass counts, bind with null
        // instead of indexing past the list.
        final T item = position < size() ? items.get(position) : null;
        holder.data = item;
        holder.bindData(position, item);
        if (item != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, item);
                    }
                }
            });
        }
    }
}
