/*
 * Does the same binding as the plain mine adapter, but against the item_blue_mine_head layout and
 * its iv_menu and tv_name views: each BlueMine gets its icon through Glide and its menu name, and
 * taps on the row container go to the MineAdapterCall passed in.
 */
package cn.welravia.main.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.welravia.main.R;
import cn.welravia.main.model.bean.BlueMine;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BlueMineHeadAdapter extends BaseQuickAdapter<BlueMine, BaseViewHolder> {

    private MineAdapterCall mineAdapterCall;

    public BlueMineHeadAdapter(List<BlueMine> datas, MineAdapterCall mineAdapterCall) {
        super(R.layout.item_blue_mine_head, datas);
        this.mineAdapterCall = mineAdapterCall;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlueMine blueMine) {
        ImageView headIv = helper.getView(R.id.iv_menu);
        LinearLayout mineContinerLl = helper.getView(R.id.ll_continer);
        // Glide is given the application context rather than a screen, so the load follows the
        // application's lifecycle instead of any activity's.
        Glide.with(Utils.getApp()).load(blueMine.getHeadIcon()).into(headIv);
        helper.setText(R.id.tv_name, blueMine.getMenuName());

        // Rebinding replaces the listener, and the null check lets the adapter be built without a
        // callback.
        mineContinerLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mineAdapterCall != null) {
                    mineAdapterCall.onClick(blueMine);
                }
            }
        });
    }

    public interface MineAdapterCall {
        void onClick(BlueMine mine);
    }
}
