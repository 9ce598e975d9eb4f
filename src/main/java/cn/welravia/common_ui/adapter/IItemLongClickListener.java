/*
 * Callback that receives the long-pressed view and the item bound to it.
 */
package cn.welravia.common_ui.adapter;

import android.view.View;

public interface IItemLongClickListener <T>{
    public void onItemLongClick(View v, T item);
}
