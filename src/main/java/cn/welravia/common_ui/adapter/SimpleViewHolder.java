/*
 * Base row for SimpleAdapter: subclasses fill their views in bindData, and getView looks up ids
 * within this row's itemView only.
 */
package cn.welravia.common_ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * SimpleAdapter 的行：data 为本行数据（在 bindData 之前由适配器设置）
 */
public abstract class SimpleViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Null on rows past the adapter's list.
     */
    protected T data;

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(int position, T item);

    /**
     * 在本行布局中按 id 查找控件，找不到时返回 null
     */
    public View getView(int id) {
        return itemView.findViewById(id);
    }
}
