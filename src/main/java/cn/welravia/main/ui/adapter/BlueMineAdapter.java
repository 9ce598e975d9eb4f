/*
 * Binds a list of BlueMine entries to rows of the item_blue_mine layout, each showing an icon
 * loaded by Glide and a menu name, and passes a tap on a row's container to the MineAdapterCall
 * given at construction.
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

public class BlueMineAdapter extends BaseQuickAdapter<BlueMine, BaseViewHolder> {

    /**
     * Receives row taps and may be null, in which case taps are ignored.
     */
    private MineAdapterCall mineAdapterCall;

    public BlueMineAdapter(List<BlueMine> datas,MineAdapterCall mineAdapterCall) {
        super(R.layout.item_blue_mine,  datas);
        this.mineAdapterCall = mineAdapterCall;
    }

    @Override
    protected void convert(BaseViewHolder helper, BlueMine blueMine) {

        ImageView headIv = helper.getView(R.id.iv_head);
        LinearLayout mineContinerLl = helper.getView(R.id.ll_continer);
        Glide.with(Utils.getApp()).load(blueMine.getHeadIcon()).into(headIv);
        helper.setText(R.id.tv_mine_name,blueMine.getMenuName());

        // A new listener is set on every bind and replaces the one a recycled row held, so the
        // callback receives the entry currently shown rather than an earlier one.
        mineContinerLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mineAdapterCall!=null){
                    mineAdapterCall.onClick(blueMine);
                }
            }
        });
    }

    public interface MineAdapterCall{
        void onClick(BlueMine mine);
    }
}
