/*
 * Callback that receives the clicked view and the item bound to it.
 */
package cn.welravia.common_ui.adapter;

import android.view.View;

public interface IItemClickListener <T>{
    public void onItemClick(View v, T item);
}
