/*
 * Immutable description of a menu entry to open, created only through the nested
 * MobileMenuBuilder. Callers chain its setters, each of which returns the builder, and then call
 * build, which copies the six fields into a new MobileMenu. The constructor is private and
 * MobileMenu has no setters, so its values can't change after build.
 */
package cn.welravia.menu;

/**
 * 要打开的菜单项（MenuManager.startApplication 的参数），由 MobileMenuBuilder 组装。
 */
public class MobileMenu {
    private String menuName;
    private String menuType;
    private String url;
    //PACKAGENAME 包名
    private String packageName;
    //MAIN 类路径
    private String main;
    //navi_menu 类型的子菜单内容（json）
    private String naviMenuContent;

    /**
     * Copies the builder's current values, so changing the builder afterwards doesn't alter this
     * menu; any field never set stays null.
     */
    private MobileMenu(MobileMenuBuilder builder) {
        this.menuName = builder.menuName;
        this.menuType = builder.menuType;
        this.url = builder.url;
        this.packageName = builder.packageName;
        this.main = builder.main;
        this.naviMenuContent = builder.naviMenuContent;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getMenuType() {
        return menuType;
    }

    public String getUrl() {
        return url;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMain() {
        return main;
    }

    public String getNaviMenuContent() {
        return naviMenuContent;
    }

    public static class MobileMenuBuilder {
        private String menuName;
        private String menuType;
        private String url;
        private String packageName;
        private String main;
        private String naviMenuContent;

        /**
         * Starts with every field null; no setter has to be called before build.
         */
        public MobileMenuBuilder() {
        }

        public MobileMenuBuilder setMenuName(String menuName) {
            this.menuName = menuName;
            return this;
        }

        public MobileMenuBuilder setMenuType(String menuType) {
            this.menuType = menuType;
            return this;
        }

        public MobileMenuBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public MobileMenuBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public MobileMenuBuilder setMain(String main) {
            this.main = main;
            return this;
        }

        public MobileMenuBuilder setNaviMenuContent(String naviMenuContent) {
            this.naviMenuContent = naviMenuContent;
            return this;
        }

        /**
         * Can be called more than once; each call returns a separate MobileMenu holding the
         * builder's values at that moment.
         */
        public MobileMenu build() {
            return new MobileMenu(this);
        }
    }
}
