/*
 * Serializable holder for one menu entry: name, icon, type, web URL, app launch fields and display
 * flags. Every field is public and is also reached through getters and setters, so both paths read
 * and write the same value.
 */
package cn.welravia.menu.bean;

import java.io.Serializable;

public class Menu implements Serializable {
    //进入详情页面的路径
    public String appUrl;
    public String menuName;
    public String icon;
    public String menuType;
    public String url;
    //PACKAGENAME 包名
    public String packageName;
    //MAIN 类路径
    public String main;
    //PACKAGES 包名
    public String packages;

    //是否横屏
    public String horizontalScreen;

    public String getNaviMenuContent() {
        return naviMenuContent;
    }

    public void setNaviMenuContent(String naviMenuContent) {
        this.naviMenuContent = naviMenuContent;
    }

    /**
     * Only its setter or direct assignment fills it; neither constructor touches it.
     */
    public String naviMenuContent;

    /**
     * Every new instance starts with "show", whichever constructor built it.
     */
    public String isShow = "show";

    /**
     * An int, unlike the string icon field; it stays zero until assigned.
     */
    public int optionIcon;


    /**
     * Leaves every string field null except isShow.
     */
    public Menu() {
        super();
    }

    /**
     * Sets eight fields; packages and naviMenuContent stay null and optionIcon stays zero.
     */
    public Menu(String menuName, String icon, String menuType, String url, String packageName, String main, String appUrl, String horizontalScreen) {
        super();
        this.menuName = menuName;
        this.icon = icon;
        this.menuType = menuType;
        this.url = url;
        this.packageName = packageName;
        this.main = main;
        this.appUrl = appUrl;
        this.horizontalScreen = horizontalScreen;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getIcon() {
        return icon;
    }

    public String getHorizontalScreen() {
        return horizontalScreen;
    }

    public void setHorizontalScreen(String horizontalScreen) {
        this.horizontalScreen = horizontalScreen;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getUrl() {
        return url;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

}
