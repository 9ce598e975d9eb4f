/*
 * Backs a list or grid widget with ClassicMenu items; each cell shows a name, an icon loaded
 * through Glide, an optional tip badge and an edit marker. Outside edit mode, a tap packs the item
 * into a MobileMenu and hands it to MenuManager.startApplication. In edit mode, a tap on an item
 * whose isShow is "show" either removes it (editType "del") or clears its isShow (editType "add"),
 * then passes a deep copy to the OnOptionListener. updateMenuTip and setNewData change menuList
 * and call notifyDataSetChanged. setEdit and setMenuList only change state, so their effect
 * appears on the next redraw.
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

import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.menu.MenuManager;
import cn.welravia.menu.MobileMenu;
import cn.welravia.menu.R;
import cn.welravia.menu.bean.ClassicMenu;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassicMenuAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference: removals and tip changes made here are seen by whoever passed the list
     * in, and their changes are seen here.
     */
    private List<ClassicMenu> menuList = new ArrayList<>();

    private boolean isEdit = false; //是否编辑中
    private OnOptionListener onOptionListener; //编辑操作监听
    /**
     * Compared with "del" and "add" in the click handler; any other value, null included, leaves
     * the list as it is but still notifies the listener.
     */
    private String editType; //编辑操作

    /**
     * One option set shared by all cells: the same built-in drawable shows while loading and on
     * failure, and dontAnimate stops recycled cells from cross-fading between icons.
     */
    private RequestOptions options = RequestOptions.placeholderOf(R.drawable.menu_icon_gs_09) //加载图片中显示的图片
            .error(R.drawable.menu_icon_gs_09)  //加载失败显示的图片
            .dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    /**
     * The list is stored as given and must not be null, since getCount calls size() on it
     * directly; setNewData is the path that swaps null for an empty list.
     */
    public ClassicMenuAdapter(Context mContext, List<ClassicMenu> menuList) {
        this.mContext = mContext;
        this.menuList = menuList;
    }

    /**
     * The listener and editType are only read by the click handler while isEdit is true.
     */
    public ClassicMenuAdapter(Context mContext, List<ClassicMenu> menuList, OnOptionListener listener, String editType) {
        this.mContext = mContext;
        this.menuList = menuList;
        this.onOptionListener = listener;
        this.editType = editType;
    }

    /**
     * 设置菜单的提示信息（tip）
     *
     * @param menuUrl  菜单的url（用来区分是哪个菜单）
     * @param tipCount 提示信息，如果需初始化或隐藏，传0；
     *                 tip文字最多是999，超过用999+表示
     */
    public void updateMenuTip(String menuUrl, long tipCount) {
        // Negative counts are ignored and leave any current tip as it was.
        if (tipCount < 0) {
            return;
        }

        if (menuList == null || menuList.size() <= 0) {
            return;
        }

        // Matching is by substring and stops at the first hit; for example, menuUrl "order"
        // matches a url "app/order/list", and no later item gets the tip.
        for (int i = 0; i < menuList.size(); i++) {
            ClassicMenu menu = menuList.get(i);
            String url = menu.url;
            if (!StringUtil.isEmpty(url) && url.contains(menuUrl)) {//防止url为空导致崩溃
                // Worked mapping: 0 clears the tip, which getView turns into a hidden badge; 5
                // gives "5"; 1500 gives "999+".
                if (tipCount == 0) {
                    menu.menuTip = "";
                } else if (tipCount > 999) {
                    menu.menuTip = "999+";
                } else {
                    menu.menuTip = "" + tipCount;
                }
                // A redraw happens only after a match; if no url matches, nothing changes and
                // nothing is refreshed.
                notifyDataSetChanged();
                return;
            }
        }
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
        ViewHolder holder = null;
        // Recycled cells carry their ViewHolder in the tag, so the four findViewById lookups run
        // only when a new cell is inflated.
        if (convertView != null) {
            // convertView不为空，就从其tag属性中获取viewHolder
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with a null parent, so the layout_ attributes on the root of
            // option_menu_item are not resolved against the parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.option_menu_item, null);
            holder = new ViewHolder();
            holder.menuIcon = (ImageView) convertView.findViewById(R.id.menuIcon);
            holder.menuName = (TextView) convertView.findViewById(R.id.menuName);
            holder.optionIcon = (ImageView) convertView.findViewById(R.id.optionIcon);
            holder.menuTip = (TextView) convertView.findViewById(R.id.menuTip);
            convertView.setTag(holder);
            // 存入其tag属性中，其实是一个object类型
        }

        final ClassicMenu menu = menuList.get(position);
        if (menu != null) {
            // 显示菜单名
            holder.menuName.setText(menu.menuName + "\n");
            // 显示菜单图标
            if (!TextUtils.isEmpty(menu.icon)) {
                // Uses the application context rather than mContext, so the request is not tied to
                // an activity's lifecycle.
                Glide.with(Utils.getApp()).load(menu.icon)
                        .apply(options).into(holder.menuIcon);
            }
            // 显示编辑图标
            if (!TextUtils.isEmpty(menu.optionIcon)) {
                // optionIcon holds a drawable resource id as decimal text; a non-numeric value
                // makes Integer.valueOf throw NumberFormatException.
                holder.optionIcon.setImageResource(Integer.valueOf(menu.optionIcon));
            }
            //显示tip提示信息
            if (!TextUtils.isEmpty(menu.menuTip)) {
                // The badge is toggled both ways because views are recycled: an item with an empty
                // tip must hide a badge left over from a previous item.
                holder.menuTip.setVisibility(View.VISIBLE);
                holder.menuTip.setText(menu.menuTip);
            } else {
                holder.menuTip.setVisibility(View.GONE);
            }
        }

        // The marker shows only in edit mode with isShow exactly "show"; every other case hides
        // it, which also resets recycled cells.
        if (isEdit) {
            if (!StringUtil.isEmpty(menu.isShow) && menu.isShow.equals("show")) {
                holder.optionIcon.setVisibility(View.VISIBLE);
            } else {
                holder.optionIcon.setVisibility(View.GONE);
            }
        } else {
            holder.optionIcon.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind, so the captured menu and position belong to the
        // item now in this cell.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    //编辑
                    if (!StringUtil.isEmpty(menu.isShow) && menu.isShow.equals("show")) {
                        if ("del".equals(editType)) {//删除
                            // Removes by the position captured at bind time, with no refresh here;
                            // the redraw is left to the listener or to a later setNewData.
                            menuList.remove(position);
                        } else if ("add".equals(editType)) {//添加
                            // Once isShow is cleared, the marker hides and later edit-mode taps on
                            // this item are ignored, so it can be added only once.
                            menu.isShow = "";
                        }
                        if (onOptionListener != null) {
                            ClassicMenu tmpMenu = new ClassicMenu();
                            // The copy is taken after isShow was cleared for "add", and the
                            // listener's changes to it don't reach the item still in menuList.
                            tmpMenu.deepCopy(menu);//深拷贝
                            onOptionListener.onOption(tmpMenu);
                        }
                    }
                } else {
                    //常规
                    MobileMenu menu1 = new MobileMenu.MobileMenuBuilder()
                            .setPackageName(menu.packageName)
                            .setMain(menu.main)
                            .setUrl(menu.url)
                            .setMenuName(menu.menuName)
                            .setMenuType(menu.menuType)
                            .build();
                    MenuManager.startApplication(mContext, menu1);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView menuIcon;
        TextView menuName;
        ImageView optionIcon;
        TextView menuTip;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public List<ClassicMenu> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<ClassicMenu> menuList) {
        this.menuList = menuList;
    }

    public void setNewData(List<ClassicMenu> list) {
        // null becomes an empty list, so getCount and getView never see null.
        menuList = list == null ? new ArrayList<ClassicMenu>() : list;
        notifyDataSetChanged();
    }

    public interface SelectListener {
        void onSelect(Map<String, String> map);
    }

    /**
     * Receives the copy of an item tapped in edit mode.
     */
    public interface OnOptionListener {
        void onOption(ClassicMenu menu);
    }
}
