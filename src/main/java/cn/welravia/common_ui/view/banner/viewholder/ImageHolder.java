/*
 * Holds one banner page's view, casting it to an ImageView and exposing it for binding.
 */
package cn.welravia.common_ui.view.banner.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

//自定义ViewHolder
public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public ImageHolder(View view) {
        super(view);
        this.imageView = (ImageView) view;
    }
}
