/*
 * Holds the download address, size, name and description of one app as strings; remark has a
 * getter but no setter, so only code that sets fields directly can fill it.
 */
package cn.welravia.update.bean;

/**
 * 待下载安装的应用
 */
public class LifeAppEntity {

    /** 下载地址 */
    private String appdown;
    /** 大小（KB） */
    private String quantity;
    /** 应用名称 */
    private String menu_name;
    /** 描述 */
    private String remark;

    public String getAppdown() {
        return appdown;
    }

    public void setAppdown(String appdown) {
        this.appdown = appdown;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getRemark() {
        return remark;
    }
}
