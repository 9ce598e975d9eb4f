/*
 * Binds a list of string maps to option_menu_item cells, showing each entry's name, icon, optional
 * option icon and badge. In normal mode a click builds a MobileMenu from the entry and passes it
 * to MenuManager.startApplication. In edit mode only entries carrying an "isShow" key react: the
 * entry is copied, removed from the backing list when editType is "del", and the copy goes to
 * OnOptionListener. The adapter keeps the caller's list by reference, and setEdit and setMenuList
 * do not redraw, so callers must call notifyDataSetChanged themselves.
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

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionMenuAdapter extends BaseAdapter {

    /**
     * Used for inflating cells, looking up drawable names, and as the context passed to
     * MenuManager.startApplication.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this with the caller's list, so removals made on click are visible
     * to the caller.
     */
    private List<Map<String, String>> menuList = new ArrayList<>();
    private boolean isEdit = false;
    private OnOptionListener onOptionListener;
    /**
     * In the shown code only "del" has an effect: the clicked item is removed from the list before
     * the listener runs.
     */
    private String editType;

    /**
     * Placeholder and error use the same fallback drawable; dontAnimate stops a fade on every
     * rebind of a recycled cell.
     */
    private RequestOptions options = RequestOptions.placeholderOf(R.drawable.menu_icon_gs_09)
            .error(R.drawable.menu_icon_gs_09)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    public OptionMenuAdapter(Context context, List<Map<String, String>> list,
                             OnOptionListener onOptionListener, String editType) {
        this.mContext = context;
        this.menuList = list;
        this.onOptionListener = onOptionListener;
        this.editType = editType;

        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Negative counts are ignored, 0 clears the badge, values above 999 are capped. For example
     * 1500 becomes "999+" and 42 becomes "42". Only the first entry whose non-empty url contains
     * appUrl as a substring is updated.
     */
    public void updateMenuTip(String appUrl, long count) {
        if (count < 0) {
            return;
        }
        if (menuList != null && menuList.size() > 0) {
            for (int i = 0; i < menuList.size(); i++) {
                String url = menuList.get(i).get("url");
                if (!StringUtil.isEmpty(url)) {
                    if (url.contains(appUrl)) {
                        if (count == 0) {
                            menuList.get(i).put("menuTip", "");
                        } else {
                            if (count > 999) {
                                menuList.get(i).put("menuTip", "999+");
                            } else {
                                menuList.get(i).put("menuTip", count + "");
                            }
                        }

                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return this.menuList.size();
    }

    @Override
    public Object getItem(int position) {
        return menuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when an entry is removed.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.option_menu_item, null);
            viewHolder = new ViewHolder();
            viewHolder.menuIcon = (ImageView) convertView.findViewById(R.id.menuIcon);
            viewHolder.menuName = (TextView) convertView.findViewById(R.id.menuName);
            viewHolder.optionIcon = (ImageView) convertView.findViewById(R.id.optionIcon);
            viewHolder.menuTip = (TextView) convertView.findViewById(R.id.menuTip);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final Map<String, String> map = menuList.get(position);

        if (map != null && map.size() > 0) {
            // A missing name makes this show the text "null".
            viewHolder.menuName.setText(map.get("menuName") + "\n");

            // An icon starting with "http" is loaded as a URL, any other non-empty value except
            // the text "null" is looked up as a drawable name in the app package, and otherwise
            // the fallback drawable is used. The requests use the application context from
            // Utils.getApp.
            if (!TextUtils.isEmpty(map.get("menuIcon")) && map.get("menuIcon").startsWith("http")) {
                Glide.with(Utils.getApp()).load(map.get("menuIcon")).apply(options).into(viewHolder.menuIcon);
            } else if (!TextUtils.isEmpty(map.get("menuIcon")) && !"null".equals(map.get("menuIcon"))) {
                int drawableRes = mContext.getResources().getIdentifier(map.get("menuIcon"), "drawable", mContext.getPackageName());
                Glide.with(Utils.getApp()).load(drawableRes).apply(options).into(viewHolder.menuIcon);
            } else {
                Glide.with(Utils.getApp()).load(R.drawable.menu_icon_gs_09).apply(options).into(viewHolder.menuIcon);
            }

            // The value is parsed as a decimal resource id; a non-numeric string throws
            // NumberFormatException. With no value the recycled view keeps its previous image.
            if (map.containsKey("optionIcon") && !TextUtils.isEmpty(map.get("optionIcon"))) {
                viewHolder.optionIcon.setImageResource(Integer.valueOf(map.get("optionIcon")));
            }

            // The badge is hidden in the else branch so a recycled cell does not keep an earlier
            // entry's badge.
            if (map.containsKey("menuTip") && !TextUtils.isEmpty(map.get("menuTip"))) {
                viewHolder.menuTip.setVisibility(View.VISIBLE);
                viewHolder.menuTip.setText(map.get("menuTip"));
            } else {
                viewHolder.menuTip.setVisibility(View.GONE);
            }
        }

        // The option icon shows only in edit mode and only for entries with an "isShow" key,
        // whatever its value.
        if (isEdit) {
            if (map.containsKey("isShow")) {
                viewHolder.optionIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.optionIcon.setVisibility(View.GONE);
            }
        } else {
            viewHolder.optionIcon.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and captures this bind's position and map.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEdit) {
                    // only items marked with "isShow" can be edited
                    if (map.containsKey("isShow")) {
                        // The listener gets a copy, so changes it makes do not reach the adapter's
                        // map.
                        Map<String, String> item = new HashMap<>();
                        item.putAll(map);
                        if ("del".equals(editType)) {
                            menuList.remove(position);
                        }

                        onOptionListener.onOption(item);
                    }
                } else {
                    // Keys missing from the map are passed to the builder as null.
                    MobileMenu.MobileMenuBuilder mobileMenuBuilder = new MobileMenu.MobileMenuBuilder();
                    MobileMenu menu = mobileMenuBuilder
                            .setPackageName(map.get("packageName"))
                            .setMain(map.get("main"))
                            .setUrl(map.get("url"))
                            .setMenuName(map.get("menuName"))
                            .setMenuType(map.get("menuType"))
                            .build();
                    MenuManager.startApplication(mContext, menu);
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

    /**
     * Changes only the flag; rows change after the next notifyDataSetChanged.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public List<Map<String, String>> getMenuList() {
        return menuList;
    }

    /**
     * Swaps the reference without redrawing.
     */
    public void setMenuList(List<Map<String, String>> menuList) {
        this.menuList = menuList;
    }

    public interface OnOptionListener {
        public void onOption(Map<String, String> map);
    }

    public interface SelectListener {
        public void onSelect(Map<String, String> map);
    }
}
