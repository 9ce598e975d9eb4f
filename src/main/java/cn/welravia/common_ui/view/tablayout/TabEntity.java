/*
 * Tab description handed to the tab-layout library through CustomTabEntity: a title plus either
 * two icon resource ids or two icon URLs, chosen by the constructor used. The URL constructor
 * leaves both ids at 0, and the id constructor leaves both URLs null, so the unused pair always
 * reads as 0 or null.
 */
package cn.welravia.common_ui.view.tablayout;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 底部导航标签：标题 + 选中/未选中图标。
 * 图标可以是资源 id，也可以是网络地址（此时资源 id 为 0，地址由 getSelectedIconUrl/getUnSelectedIconUrl 取得）
 */
public class TabEntity implements CustomTabEntity {

    private String title;
    private int selectedIcon;
    private int unSelectedIcon;
    private String selectedIconUrl;
    private String unSelectedIconUrl;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    public TabEntity(String title, String selectedIconUrl, String unSelectedIconUrl) {
        this.title = title;
        this.selectedIconUrl = selectedIconUrl;
        this.unSelectedIconUrl = unSelectedIconUrl;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        // This is 0 for an entity built from URLs.
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public String getUnSelectedIconUrl() {
        return unSelectedIconUrl;
    }
}
