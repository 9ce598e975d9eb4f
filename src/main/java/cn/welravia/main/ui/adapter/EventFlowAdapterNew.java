/*
 * Renders event list items in a FixFooterAdapter, where each row inflates item_event_new and an
 * inner holder fills in the title, class, content, happen time and occurred text. It also shows a
 * deadline badge and a supervise badge depending on flag strings, and loads up to three cover
 * images. Every image goes through loadImageView, so all covers share one set of Glide options.
 * Each bind writes every text field and badge, because holders are reused across positions.
 */
package cn.welravia.main.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.adapter.FixFooterAdapter;
import cn.welravia.common_ui.adapter.SimpleViewHolder;
import cn.welravia.main.R;
import cn.welravia.main.model.bean.EventItemListBean;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class EventFlowAdapterNew extends FixFooterAdapter<EventItemListBean> {

    private Context mContext;
    /**
     * Shared by every cover load: no_banner shows while loading and on failure, animation is off
     * so a recycled slot swaps images at once, and AUTOMATIC lets Glide pick what to keep in its
     * disk cache.
     */
    private RequestOptions options = RequestOptions.placeholderOf(R.drawable.no_banner)
            .error(R.drawable.no_banner)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    public EventFlowAdapterNew(Context context) {
        mContext = context;
    }

    @Override
    public SimpleViewHolder onCreateSimpleViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the list attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_new, parent, false);
        return new EventFlowViewHolder(v);
    }

    /**
     * All three cover slots load through here, so they get the same placeholder, error image and
     * cache options.
     */
    private void loadImageView(String url, ImageView imageView) {
        Glide.with(Utils.getApp()).load(url).apply(options).into(imageView);
    }

    /**
     * Looks up its views once when it is created, then refills them for each position in bindData.
     */
    class EventFlowViewHolder extends SimpleViewHolder<EventItemListBean> {

        private TextView tvEventTitle;
        private TextView tvStartTime;
        private TextView tvEventClass,tvContent,tvOccurred,tvTimeOut,tvSuperviseMark;
        private LinearLayout llCover;
        private ImageView ivCover1,ivCover2,ivCover3;

        EventFlowViewHolder(View v) {
            super(v);
            tvEventTitle = (TextView) v.findViewById(R.id.tv_event_title);
            tvStartTime = (TextView) v.findViewById(R.id.tv_start_time);
            tvEventClass = (TextView)v.findViewById(R.id.tv_event_class);
            tvContent = (TextView)v.findViewById(R.id.tv_content);
            tvOccurred = (TextView)v.findViewById(R.id.tv_occurred);
            llCover = (LinearLayout) v.findViewById(R.id.ll_cover);
            ivCover1 = (ImageView) v.findViewById(R.id.iv_cover_1);
            ivCover2 = (ImageView) v.findViewById(R.id.iv_cover_2);
            ivCover3 = (ImageView) v.findViewById(R.id.iv_cover_3);
            tvTimeOut = (TextView)v.findViewById(R.id.tv_time_out);
            tvSuperviseMark = (TextView)v.findViewById(R.id.tv_supervise_mark);
        }

        @Override
        public void bindData(int position, EventItemListBean list) {
            // When StringUtil.isEmpty reports the value as empty, an empty string is written
            // instead of leaving the view as it is, so a reused holder does not keep the previous
            // event's text; the same pattern repeats for each field below.
            if(!StringUtil.isEmpty(list.getEventName())){
                tvEventTitle.setText(list.getEventName());
            }else{
                tvEventTitle.setText("");
            }

            if(!StringUtil.isEmpty(list.getEventClass())){
                tvEventClass.setText(list.getEventClass());
            }else{
                tvEventClass.setText("");
            }

            if(!StringUtil.isEmpty(list.getContent())){
                tvContent.setText(list.getContent());
            }else{
                tvContent.setText("");
            }

            if(!StringUtil.isEmpty(list.getHappenTimeStr())){
                tvStartTime.setText(list.getHappenTimeStr());
            }else{
                tvStartTime.setText("");
            }

            if(!StringUtil.isEmpty(list.getOccurred())){
                tvOccurred.setText(list.getOccurred());
            }else{
                tvOccurred.setText("");
            }

            // The deadline badge is shown only for flag "2" or "3", each with its own label; any
            // other value, or an empty flag, hides it. For example, a flag of "1" takes the inner
            // else branch and the badge is gone.
            if(!StringUtil.isEmpty(list.getHandleDateFlag())){
                if("2".equals(list.getHandleDateFlag())){
                    tvTimeOut.setVisibility(View.VISIBLE);
                    tvTimeOut.setText("即将到期");
                }else if("3".equals(list.getHandleDateFlag())){
                    tvTimeOut.setVisibility(View.VISIBLE);
                    tvTimeOut.setText("已过期");
                }else{
                    tvTimeOut.setVisibility(View.GONE);
                }
            }else{
                tvTimeOut.setVisibility(View.GONE);
            }

            // Only a mark of "1" shows the supervise badge, and every other value, empty included,
            // hides it.
            if(!StringUtil.isEmpty(list.getSuperviseMark())){
                if("1".equals(list.getSuperviseMark())){
                    tvSuperviseMark.setVisibility(View.VISIBLE);
                    tvSuperviseMark.setText("督办");
                }else{
                    tvSuperviseMark.setVisibility(View.GONE);
                }
            }else{
                tvSuperviseMark.setVisibility(View.GONE);
            }

            // A null or empty list hides the whole cover strip; the single ImageViews keep
            // whatever they held, but none of them is visible.
            List<String> coverPaths = list.getCoverPaths();
            if(coverPaths!=null&&coverPaths.size()>0){
                int coverSize = coverPaths.size();
                llCover.setVisibility(View.VISIBLE);
                // With one or two paths only the first slots are loaded, and the remaining
                // ImageViews are cleared so they do not keep images from a recycled row.
                if(coverSize == 1){
                    loadImageView(coverPaths.get(0),ivCover1);
                    Glide.with(Utils.getApp()).clear(ivCover2);
                    ivCover2.setImageDrawable(null);
                    Glide.with(Utils.getApp()).clear(ivCover3);
                    ivCover3.setImageDrawable(null);
                }else if(coverSize==2){
                    loadImageView(coverPaths.get(0),ivCover1);
                    loadImageView(coverPaths.get(1),ivCover2);
                    Glide.with(Utils.getApp()).clear(ivCover3);
                    ivCover3.setImageDrawable(null);
                }else if(coverSize >= 3){
                    loadImageView(coverPaths.get(0),ivCover1);
                    loadImageView(coverPaths.get(1),ivCover2);
                    loadImageView(coverPaths.get(2),ivCover3);
                }
            }else{
                llCover.setVisibility(View.GONE);
            }

        }
    }
}
