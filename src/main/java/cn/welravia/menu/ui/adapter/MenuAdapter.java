/*
 * Fills a list or grid with menu entries stored as string maps, showing a name, an icon and an
 * optional tip badge per cell. The cell layout is mResource when a constructor received one, and
 * m1_expand_menu_item otherwise; either layout must provide menuIcon, menuName and menuTip views.
 * A tap goes to the SelectListener when one is set; otherwise a MobileMenu is built from the map
 * and started through MenuManager. setNewData swaps the list and refreshes, while the layout and
 * listener are fixed at construction.
 */
package cn.welravia.menu.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welravia.common_config.package_name.PackageUtils;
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

public class MenuAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, String>> menuList = new ArrayList<Map<String, String>>();
    /**
     * 0 means no custom layout; any non-zero value is inflated as a layout id instead of the
     * default.
     */
    private int mResource = 0;
    private RequestOptions options = RequestOptions.placeholderOf(R.drawable.menu_icon_gs_09) //加载图片中显示的图片
            .error(R.drawable.menu_icon_gs_09)  //加载失败显示的图片
            .dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
    /**
     * When set, it takes every tap, and the default launch path runs only while it is null.
     */
    private MenuAdapter.SelectListener selectListener;

    /**
     * All four constructors store the list as given; a null list makes getCount throw, whereas
     * setNewData substitutes an empty one.
     */
    public MenuAdapter(Context mContext, List<Map<String, String>> menuList) {
        this.mContext = mContext;
        this.menuList = menuList;
    }

    public MenuAdapter(Context mContext, List<Map<String, String>> menuList, int mResource) {
        this.mContext = mContext;
        this.menuList = menuList;
        this.mResource = mResource;
    }

    public MenuAdapter(Context mContext, List<Map<String, String>> menuList, int mResource, MenuAdapter.SelectListener listener) {
        this.mContext = mContext;
        this.menuList = menuList;
        this.mResource = mResource;
        this.selectListener = listener;
    }

    public MenuAdapter(Context mContext, List<Map<String, String>> menuList, MenuAdapter.SelectListener listener) {
        this.mContext = mContext;
        this.menuList = menuList;
        this.selectListener = listener;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            // convertView不为空，就从其tag属性中获取viewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            if (mResource != 0) {
                convertView = LayoutInflater.from(mContext).inflate(mResource, null);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.m1_expand_menu_item, null);
            }
            viewHolder = new ViewHolder();
            // The same three ids are looked up in either layout, so a custom mResource has to
            // define them all.
            viewHolder.menuIcon = (ImageView) convertView.findViewById(R.id.menuIcon);
            viewHolder.menuName = (TextView) convertView.findViewById(R.id.menuName);
            viewHolder.menuTip = (TextView) convertView.findViewById(R.id.menuTip);
            convertView.setTag(viewHolder);
            // 存入其tag属性中，其实是一个object类型
        }

        final Map<String, String> map = menuList.get(position);
        if (map != null && map.size() > 0) {
            // 显示菜单名
            setMenuName(map.get("menuName"), viewHolder.menuName);

            //显示tip提示信息
            if (map.containsKey("menuTip") && !TextUtils.isEmpty(map.get("menuTip"))) {
                viewHolder.menuTip.setVisibility(View.VISIBLE);
                viewHolder.menuTip.setText(map.get("menuTip"));
            } else {
                viewHolder.menuTip.setVisibility(View.GONE);
            }
            // 显示菜单图标、优先显示网络图片
            if (!TextUtils.isEmpty(map.get("menuIcon")) && map.get("menuIcon").startsWith("http")) {
                Glide.with(Utils.getApp()).load(map.get("menuIcon")).apply(options).into(viewHolder.menuIcon);
            } else if (TextUtils.isEmpty(map.get("menuIcon")) || "null".equals(map.get("menuIcon"))) {
                // The default also goes through Glide, so a pending network load on this recycled
                // ImageView is replaced rather than finishing over it later.
                Glide.with(Utils.getApp()).load(R.drawable.menu_icon_gs_09).apply(options).into(viewHolder.menuIcon);
            } else {
                // Resolves the name to a drawable id in this app's package; the id is 0 when no
                // drawable has that name.
                int id = mContext.getResources().getIdentifier(map.get("menuIcon"), "drawable", mContext.getPackageName());
                Glide.with(Utils.getApp()).load(id).apply(options).into(viewHolder.menuIcon);
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag drops a click that arrives while this one is still being dispatched; if
                // the listener or startApplication throws, it stays true and later taps on this
                // adapter are ignored.
                if(!isHandler){
                    isHandler = true;
                    if (selectListener != null) {
                        selectListener.onSelect(map);
                    } else {
                        MobileMenu menu1 = new MobileMenu.MobileMenuBuilder()
                                .setPackageName(map.get("packageName"))
                                .setMain(map.get("main"))
                                .setUrl(map.get("url"))
                                .setMenuName(map.get("menuName"))
                                .setMenuType(map.get("menuType"))
                                .build();
                        MenuManager.startApplication(mContext, menu1);
                    }
                    isHandler = false;
                }

            }
        });

        return convertView;
    }

    /**
     * One flag shared by every cell of this adapter, not kept per cell.
     */
    boolean isHandler = false;

    /**
     * 对菜单名字进行切割
     *
     * @param menuName
     * @param view
     */
    private void setMenuName(String menuName, TextView view) {
        // Under isNanAnStyle, the commonly_used string is cut from the name and a newline is
        // appended; otherwise the name is shown unchanged.
        if (PackageUtils.isNanAnStyle()) {
            String name = menuName;
            if (menuName.contains(mContext.getString(R.string.commonly_used))) {
                name = menuName.replace(mContext.getString(R.string.commonly_used), "");
            }
            // This replace starts again from menuName, so when both strings are present, only the
            // jurisdiction cut survives and the commonly_used text stays in.
            if (PackageUtils.isHuiAnGrid() && menuName.contains(mContext.getString(R.string.jurisdiction))) {
                name = menuName.replace(mContext.getString(R.string.jurisdiction), "");
            }
            view.setText(name + "\n");
        } else {
            view.setText(menuName);
        }
    }

    static class ViewHolder {
        ImageView menuIcon;
        TextView menuName;
        TextView menuTip;
    }

    public void setNewData(List<Map<String, String>> list) {
        // null becomes an empty list so getCount never sees null.
        menuList = list == null ? new ArrayList<Map<String, String>>() : list;
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped item's own map, not a copy.
     */
    public interface SelectListener {
        void onSelect(Map<String, String> map);
    }
}
