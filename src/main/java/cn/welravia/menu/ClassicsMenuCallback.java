/*
 * Receives the result of a menu load: onSucceed first, then the home and work lists, or an error
 * message.
 */
package cn.welravia.menu;

import cn.welravia.menu.bean.ChildMenuList;

import java.util.List;

public interface ClassicsMenuCallback {
    void onSucceed();

    void getHomeMenu(List<ChildMenuList> list);

    void getWorkMenu(List<ChildMenuList> list);

    void onError(String error);
}
