/*
 * Opens a menu entry according to its type string. H5 entries go to the web view helper. Native
 * apps are launched through an explicit package and class component. Navigation menus open
 * NaviMenuActivity with the entry's name and content as extras. Types with no case below,
 * including the external_app constant, fall out of the switch without any effect.
 */
package cn.welravia.menu;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.welravia.browser.utils.WebViewManager;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.menu.ui.activity.NaviMenuActivity;

public class MenuManager {


    public static final String ITEM_TYPE_EXTERNAL_APP = "external_app";
    public static final String ITEM_TYPE_NAVI_MENU = "navi_menu";//菜单跳转
    public static final String ITEM_TYPE_NATIVE_APP = "native_app";//启动其他应用
    public static final String ITEM_TYPE_WAP = "wap";//H5模块


    /**
     * 处理拦截本地的菜单
     */
    public static void startApplication(Context contx, MobileMenu mm) {
        // A null entry or an empty type stops here with a tip, so the switch below never receives
        // a null string, which would throw.
        if (mm == null || StringUtil.isEmpty(mm.getMenuType())) {
            TipsToast.makeTips(contx, "未获取到菜单类型");
            return;
        }

        String menuType = mm.getMenuType();

        switch (menuType) {
            case ITEM_TYPE_WAP://H5模块
                WebViewManager.openH5(contx, mm.getUrl(), mm.getMenuName());
                break;

            case ITEM_TYPE_NATIVE_APP: //启动外部应用

                String packages = mm.getPackageName();
                String main = mm.getMain();
                Intent menuIntent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when contx is not an Activity,
                // such as an application context.
                menuIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // ComponentName throws NullPointerException when the package or class name is
                    // null; that and a missing activity are both caught below and shown as one
                    // app-not-found tip.
                    ComponentName cn = new ComponentName(packages,
                            main);
                    menuIntent.setComponent(cn);
                    contx.startActivity(menuIntent);
                } catch (ActivityNotFoundException | NullPointerException e) {
                    TipsToast.makeErrorTips(contx, "未找到该应用");
                }
                break;
            case ITEM_TYPE_NAVI_MENU://菜单跳转
                // Without navigation content no screen is opened; the user gets an error tip
                // instead.
                if (!StringUtil.isEmpty(mm.getNaviMenuContent())) {
                    Intent intent = new Intent(contx, NaviMenuActivity.class);
                    // Both extras travel under these fixed keys, so any change here must be
                    // matched where the activity reads them.
                    intent.putExtra("menuName", mm.getMenuName());
                    intent.putExtra("naviMenuContent", mm.getNaviMenuContent());
                    contx.startActivity(intent);
                } else {
                    TipsToast.makeErrorTips(contx, "请联系管理员分配菜单");
                }
                break;


        }
    }


}
