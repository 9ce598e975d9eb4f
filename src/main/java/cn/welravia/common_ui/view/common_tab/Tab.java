/*
 * A value describing one tab: its label plus the selected and default icon resource ids, which
 * CommonTabView reads when styling items. Instances come only from Builder, since the constructor
 * is private. The setters change a Tab after it is built, but an item already styled shows the
 * change only after the view restyles.
 */
package cn.welravia.common_ui.view.common_tab;

/**
 * Tab属性
 */
public class Tab {
    String tabName;//菜单名称
    int selIconId;//选中图标
    int defIconId;//默认图标

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setSelIconId(int selIconId) {
        this.selIconId = selIconId;
    }

    public void setDefIconId(int defIconId) {
        this.defIconId = defIconId;
    }

    /**
     * Copies the builder's current values, so changing a Builder after build does not alter Tabs
     * already built.
     */
    private Tab(Builder builder) {
        tabName = builder.tabName;
        selIconId = builder.selIconId;
        defIconId = builder.defIconId;
    }

    public static class Builder {
        String tabName;//菜单名称
        int selIconId;//选中图标
        int defIconId;//默认图标

        /**
         * Builder fields left unset stay null for the name and 0 for the icon ids.
         */
        public Builder tabText(String tabText) {
            this.tabName = tabText;
            return this;
        }

        public Builder selectIcon(int iconId) {
            this.selIconId = iconId;
            return this;
        }

        public Builder defaultIcon(int iconId) {
            this.defIconId = iconId;
            return this;
        }

        public Tab build() {
            return new Tab(this);
        }

    }
}
