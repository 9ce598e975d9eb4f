/*
 * Serializable menu item for the classic workbench, with public fields read and written directly.
 * deepCopy fills one instance from another. isShow starts as "show" in every new instance.
 */
package cn.welravia.menu.bean;

import java.io.Serializable;

/**
 * 经典工作台的菜单项（服务端 menu 节点，另加本地编辑用的字段）。
 */
public class ClassicMenu implements Serializable {
    public String menuName;
    public String icon;
    public String menuType;
    public String url;
    //PACKAGENAME 包名
    public String packageName;
    //MAIN 类路径
    public String main;

    /**
     * "show" 时编辑模式下显示编辑图标
     */
    public String isShow = "show";
    //编辑图标的 drawable id（十进制字符串）
    public String optionIcon;
    //角标文字
    public String menuTip;
    //是否来自服务端的首页菜单（删除时据此去掉）
    public boolean isMainPage;

    public ClassicMenu() {
        super();
    }

    /**
     * 把 menu 的各字段复制到本对象
     */
    public ClassicMenu deepCopy(ClassicMenu menu) {
        // Copies every field, including isShow and isMainPage. The string references are shared,
        // which is enough because String can't be changed. It returns this, so a copy can be made
        // in one expression, e.g. new ClassicMenu().deepCopy(menu).
        this.menuName = menu.menuName;
        this.icon = menu.icon;
        this.menuType = menu.menuType;
        this.url = menu.url;
        this.packageName = menu.packageName;
        this.main = menu.main;
        this.isShow = menu.isShow;
        this.optionIcon = menu.optionIcon;
        this.menuTip = menu.menuTip;
        this.isMainPage = menu.isMainPage;
        return this;
    }
}
