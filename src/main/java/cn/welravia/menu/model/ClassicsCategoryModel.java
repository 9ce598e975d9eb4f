/*
 * Requests the menu tree with the default params and splits part of it for a ClassicsMenuCallback.
 * For each top-level node only the first child is examined. If that child's name equals
 * MENU_GRID_KEY, its own children go to readyCallMenu, which sorts them into home and work lists
 * by name through isMainData. getMenu instead returns an unsent call whose body is read as raw
 * text.
 */
package cn.welravia.menu.model;

import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.menu.ClassicsMenuCallback;
import cn.welravia.menu.api.MenuApiService;
import cn.welravia.menu.bean.ChildMenuList;
import cn.welravia.net.retrofit.CommonRetrofit;
import cn.welravia.net.retrofit.callback.HttpListCallback;
import cn.welravia.net.retrofit.entity.ListResult;
import cn.welravia.net.retrofit.utils.RequestParamsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class ClassicsCategoryModel {

    /**
     * Compared with equals, so a node name must match it exactly to be selected.
     */
    public static final String MENU_GRID_KEY = "网格员";

    public Call<String> getMenu() {
        HashMap<String, Object> params = new HashMap<>();
        RequestParamsUtils.putDefaultParams(params);
        MenuApiService menuApiService = CommonRetrofit.getInstance().scalarsCreate(MenuApiService.class);
        return menuApiService.getMenu(params);
    }

    public void getClassicsMenu(ClassicsMenuCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        RequestParamsUtils.putDefaultParams(params);
        MenuApiService menuApiService = CommonRetrofit.getInstance().create(MenuApiService.class);
        Call<ListResult<ChildMenuList>> call = menuApiService.getClassicsMenu(params);
        call.enqueue(new HttpListCallback<ChildMenuList>() {
            @Override
            public void onSucceed(List<ChildMenuList> data) {
                if (callback != null) {
                    // Fires before the data is inspected, so the caller resets its views even when
                    // no node matches and no list callbacks follow.
                    callback.onSucceed();
                }
                if (data != null && data != null && data.size() > 0) {
                    for (ChildMenuList temp : data) {
                        if (temp.childList != null && temp.childList.size() > 0) {
                            ChildMenuList item = temp.childList.get(0);
                            if (checkMenuNameEmpty(item) && item.menu.menuName.equals(MENU_GRID_KEY)) {
                                // A null child list becomes an empty one, so readyCallMenu can
                                // iterate safely and still delivers two empty lists.
                                List<ChildMenuList> items = item.childList != null ? item.childList : new ArrayList<ChildMenuList>();
                                readyCallMenu(callback, items);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }

    //检查menu是否为空
    private boolean checkMenuNameEmpty(ChildMenuList tempItem) {
        return tempItem != null && tempItem.menu != null && !StringUtil.isEmpty(tempItem.menu.menuName);
    }

    public void readyCallMenu(ClassicsMenuCallback callback, List<ChildMenuList> mainDataItem) {
        List<ChildMenuList> mainData = new ArrayList<>();
        List<ChildMenuList> otherData = new ArrayList<>();

        for (ChildMenuList item : mainDataItem) {

            // Entries with no menu or no name go into neither list.
            if (!checkMenuNameEmpty(item)) {
                continue;
            }

            if (isMainData(item.menu.menuName)) {
                mainData.add(item);
            } else {
                otherData.add(item);
            }
        }

        // The home list always comes before the work list, and both are sent even when empty.
        // Example: children named 常用功能 and X give home [常用功能] and work [X].
        if (callback != null) {
            callback.getHomeMenu(mainData);
            callback.getWorkMenu(otherData);
        }


    }

    /**
     * Only these two exact names count as home menus; every other name goes to work. key must not
     * be null, which readyCallMenu ensures through checkMenuNameEmpty.
     */
    public boolean isMainData(String key) {
        switch (key) {
            case "首页顶部菜单":
            case "常用功能":
                return true;
            default:
                return false;
        }
    }
}
