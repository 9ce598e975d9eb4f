/*
 * Feeds a list of BannerData items to a banner as image pages. Each page view is inflated from the
 * banner_image layout, wrapped in an ImageHolder, and bound by setting the item's drawable
 * resource. updateData replaces the list contents in place and redraws every page.
 */
package cn.welravia.common_ui.view.banner.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import cn.welravia.common_ui.view.banner.bean.BannerData;
import cn.welravia.common_ui.view.banner.viewholder.ImageHolder;
import cn.welravia.lib_common_ui.R;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class ImageAdapter extends BannerAdapter<BannerData, ImageHolder> {


    public ImageAdapter(List<BannerData> mDatas) {
        super(mDatas);
    }
    public void updateData(List<BannerData> data) {
        // Clearing and refilling the same list keeps the adapter's own list reference rather than
        // swapping in the caller's.
        mDatas.clear();//有数据先清理的
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The layout root must itself be an ImageView, because the result is cast directly.
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, BannerData data, int position, int size) {
        // Only the resource id is used; position and size play no part in binding.
        holder.imageView.setImageResource(data.imageRes);

    }
}
