/*
 * Extends CommonTabLayout so that tab icons can come from network addresses. setTabData keeps the
 * TabEntity list. After every data refresh or tab switch, loadNetIcons loads each tab's selected
 * or unselected icon address into that tab's icon view with Glide.
 */
package cn.welravia.main.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.welravia.common_ui.view.tablayout.TabEntity;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;

import java.util.ArrayList;

/**
 * 底部导航栏：与 CommonTabLayout 相同，另外可显示网络图标（TabEntity 的图标地址），
 * 选中的标签用选中图标，其余用未选中图标。
 */
public class NetWorkTabLayout extends CommonTabLayout {

    private ArrayList<TabEntity> tabEntities;

    public NetWorkTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 参数为 TabEntity 列表；覆盖父类的 setTabData(ArrayList&lt;CustomTabEntity&gt;)
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void setTabData(ArrayList tabEntitys) {
        // Stored before the parent call, so any icon load set off during that call already sees
        // the list.
        this.tabEntities = tabEntitys;
        super.setTabData(tabEntitys);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the parent, so the icons go into the tab views the parent has just refreshed.
        loadNetIcons();
    }

    @Override
    public void setCurrentTab(int currentTab) {
        super.setCurrentTab(currentTab);
        // Runs after the switch, so getCurrentTab already returns the new index and the selected
        // and unselected icons swap.
        loadNetIcons();
    }

    private void loadNetIcons() {
        if (tabEntities == null) {
            return;
        }
        // Bounded by both sizes, so a list longer or shorter than the tabs shown causes no index
        // error.
        for (int i = 0; i < tabEntities.size() && i < getTabCount(); i++) {
            TabEntity entity = tabEntities.get(i);
            String icon = i == getCurrentTab() ? entity.getSelectedIconUrl() : entity.getUnSelectedIconUrl();
            ImageView iconView = getIconView(i);
            // A tab with an empty address or no icon view keeps whatever icon the parent gave it.
            if (!TextUtils.isEmpty(icon) && iconView != null) {
                Glide.with(getContext()).load(icon).into(iconView);
            }
        }
    }
}
