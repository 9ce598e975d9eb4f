/*
 * Fills a list or grid with menu entries stored as string maps; each cell shows a name, an icon
 * and an optional background image. The icon source is chosen per item. An empty or "null"
 * menuIcon gives the default drawable, a value starting with "http" is loaded through Glide, and
 * any other value is looked up as a drawable name in the app's resources. A tap packs the map's
 * launch keys into a MobileMenu and passes it to MenuManager.startApplication. The list is held by
 * reference, and setMenuList does not refresh the view.
 */
package cn.welravia.menu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.menu.MenuManager;
import cn.welravia.menu.MobileMenu;
import cn.welravia.menu.R;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JcMenuLdAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, String>> menuList = new ArrayList<>();
    private RequestOptions glideOptions;
    /**
     * Backgrounds use white as both placeholder and error, so a missing or failing background
     * shows plain white instead of the menu icon.
     */
    private RequestOptions glideOptionsBg;

    public JcMenuLdAdapter(Context mContext, List<Map<String, String>> menuList) {
        this.mContext = mContext;
        this.menuList = menuList;

        glideOptions = RequestOptions.placeholderOf(R.drawable.menu_icon_gs_09) //加载图片中显示的图片
                .error(R.drawable.menu_icon_gs_09)  //加载失败显示的图片
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        glideOptionsBg = RequestOptions.placeholderOf(R.color.white) //加载图片中显示的图片
                .error(R.color.white)  //加载失败显示的图片
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    }

    @Override
    public int getCount() {
        return menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The holder is a field rather than a local, so it always points at the holder of the cell
     * bound most recently.
     */
    private ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new cells run the findViewById lookups; recycled cells reuse the holder kept in
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.jc_option_menu_item, null);
            holder = new ViewHolder();
            holder.menuIcon = (ImageView) convertView.findViewById(R.id.menuIcon);
            holder.menuName = (TextView) convertView.findViewById(R.id.menuName);
            holder.llBg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            holder.ivBg = (ImageView) convertView.findViewById(R.id.iv_bg);
            convertView.setTag(holder);
        } else {
            // convertView不为空，就从其tag属性中获取viewHolder
            holder = (ViewHolder) convertView.getTag();
        }

        final Map<String, String> map = menuList.get(position);
        // Cells are filled only when the map has at least one entry.
        if (map != null && map.size() > 0) {
            holder.menuName.setText(map.get("menuName"));

            // The text "null" counts the same as an empty value, so both give the default
            // drawable.
            if (TextUtils.isEmpty(map.get("menuIcon")) || "null".equals(map.get("menuIcon"))) {
                int id = R.drawable.menu_icon_gs_09;
                holder.menuIcon.setImageResource(id);
            } else if (map.get("menuIcon").startsWith("http")) {
                if (glideOptions != null) {
                    Glide.with(Utils.getApp()).load(map.get("menuIcon"))
                            .apply(glideOptions).into(holder.menuIcon);
                }
            } else {
                // The value is taken as a drawable name in this app's package, for example
                // "menu_icon_gs_09" resolves to that drawable's id; getIdentifier returns 0 when
                // no drawable has that name.
                int id = mContext.getResources().getIdentifier(map.get("menuIcon"), "drawable", mContext.getPackageName());
                holder.menuIcon.setImageResource(id);
            }
            // With no background URL, llBg is painted white; otherwise the image loads into ivBg,
            // a separate view, and llBg's background is left unchanged.
            if (TextUtils.isEmpty(map.get("bgImg")) || "null".equals(map.get("bgImg")) || glideOptionsBg == null) {
                holder.llBg.setBackgroundResource(R.color.white);
            } else {
                // asBitmap forces a static decode, so an animated source shows only its first
                // frame.
                Glide.with(Utils.getApp()) //配置上下文
                        .asBitmap() //设置Bitmap转换，可以设置为GIF格式
                        .load(map.get("bgImg"))  //加载图片地址
                        .apply(glideOptionsBg)  //设置缓存、加载中/失败默认图片等
                        .into(holder.ivBg);
            }
        }

        // Rebound on every getView so the captured map belongs to the item now in this cell.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileMenu menu = new MobileMenu.MobileMenuBuilder()
                        .setPackageName(map.get("packageName"))
                        .setMain(map.get("main"))
                        .setUrl(map.get("url"))
                        .setMenuName(map.get("menuName"))
                        .setMenuType(map.get("menuType"))
                        .build();
                MenuManager.startApplication(mContext, menu);
            }
        });
        return convertView;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    private class ViewHolder {
        ImageView menuIcon;
        TextView menuName;
        LinearLayout llBg;
        ImageView ivBg;
    }

    public List<Map<String, String>> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<Map<String, String>> menuList) {
        this.menuList = menuList;
    }

}
