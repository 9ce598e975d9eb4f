/*
 * Loads classic menus through ClassicsCategoryModel and hands them to the attached view;
 * initPresenter must run first, or getMenu does nothing. A response resets the view, appends
 * server home menus to normalList and normalListMain, appends saved menus to normalList alone, and
 * shows each work group as a titled list. setFlag marks menus by whether normalList already holds
 * their name, and removeMainData drops server home entries from normalList.
 */
package cn.welravia.menu.presenter;

import android.view.View;

import cn.welravia.common_base.base.mvp.parts.BasePresenterImpl;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.OptionUtils;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.menu.ClassicsMenuCallback;
import cn.welravia.menu.R;
import cn.welravia.menu.bean.ChildMenuList;
import cn.welravia.menu.bean.ClassicMenu;
import cn.welravia.menu.contract.ClassicsContract;
import cn.welravia.menu.model.ClassicsCategoryModel;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ClassicsPresenter extends BasePresenterImpl<ClassicsContract.View> {

    private ClassicsCategoryModel model;

    private List<ClassicMenu> normalList = new ArrayList<>();
    private List<ClassicMenu> normalListMain = new ArrayList<>();
    /**
     * Cleared at the start of each getWorkMenu but not refilled there, because each group's list
     * is built locally.
     */
    private List<ClassicMenu> childMenus = new ArrayList<>();

    public List<ClassicMenu> getNormalList() {
        return normalList;
    }

    public List<ClassicMenu> getNormalListMain() {
        return normalListMain;
    }

    public List<ClassicMenu> getChildMenus() {
        return childMenus;
    }

    /**
     * Replaces the reference, so a later getWorkMenu clears the list passed in here.
     */
    public void setChildMenus(List<ClassicMenu> childMenus) {
        this.childMenus = childMenus;
    }

    public void initPresenter() {
        model = new ClassicsCategoryModel();
    }

    public void getMenu() {
        if (model == null) return;
        model.getClassicsMenu(new ClassicsMenuCallback() {
            @Override
            public void onSucceed() {
                // Runs before either list callback, so the view is cleared before home and work
                // menus arrive.
                if (getView() != null) {
                    getView().finishRefresh();
                    getView().initNormalData();
                    getView().removeAllViews();
                }
            }

            @Override
            public void getHomeMenu(List<ChildMenuList> menuList) {
                if (menuList != null && menuList.size() > 0) {
                    for (ChildMenuList temp : menuList) {
                        if (temp.childList != null && temp.childList.size() > 0) {
                            for (ChildMenuList item : temp.childList) {
                                // Each child must carry a menu; the isMainPage flag is what
                                // removeMainData later removes by.
                                item.menu.isMainPage = true;
                                normalList.add(item.menu);
                                normalListMain.add(item.menu);
                            }
                        }
                    }
                }

                if (getView() != null) {
                    // The JSON stored under the option key is parsed and appended to normalList
                    // only, and only while a view is attached. Example: two server entries and
                    // three saved ones give normalList five entries and normalListMain two.
                    List<ClassicMenu> items = GsonUtils.fromJson(AppContextUtil.getValue(Utils.getApp(), OptionUtils.getOptionKey()),
                            new TypeToken<List<ClassicMenu>>() {
                            }.getType());
                    if (items != null && items.size() > 0) {
                        getNormalList().addAll(items);
                    }
                    getView().normalAdapterNotifyDataSetChanged();
                }
            }

            @Override
            public void getWorkMenu(List<ChildMenuList> menuList) {
                if (childMenus != null) {
                    childMenus.clear();
                }

                // The empty panel is shown only when the work list is null or empty.
                if (menuList != null && menuList.size() > 0) {
                    if (getView() != null) {
                        getView().llEmptySetVisibility(View.GONE);
                    }
                } else {
                    if (getView() != null) {
                        getView().llEmptySetVisibility(View.VISIBLE);
                    }
                }

                if (menuList != null && menuList.size() > 0) {
                    for (ChildMenuList temp : menuList) {
                        // A fresh list per group. The group's own menu name becomes its title, or
                        // an empty string when the group has no menu.
                        List<ClassicMenu> menus = new ArrayList<>();

                        String menuName = "";
                        if (temp.menu != null) {
                            menuName = temp.menu.menuName;
                        }

                        if (temp.childList != null && temp.childList.size() > 0) {
                            for (ChildMenuList item : temp.childList) {
                                item.menu.isMainPage = false;
                                // isMainPage false keeps these entries out of removeMainData;
                                // optionIcon receives the add icon's resource id as a string.
                                item.menu.optionIcon = R.drawable.icon_add + "";
                                menus.add(item.menu);
                            }
                        }

                        // Called once per group in server order, even for a group with no
                        // children.
                        if (getView() != null) {
                            getView().showChildMenu(menuName, menus);
                        }
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Stops the refresh and shows the empty panel; its text changes only when the
                // message is non-empty, otherwise the earlier text stays.
                if (getView() != null) {
                    getView().finishRefresh();
                    getView().llEmptySetVisibility(View.VISIBLE);
                    if (!StringUtil.isEmpty(errorMsg)) {
                        if (getView() != null) {
                            getView().setTvEmpty(errorMsg);
                        }
                    }
                }
            }
        });
    }

    /**
     * 是否在常用功能中
     *
     * @param menuList
     */
    public void isInNormal(List<ClassicMenu> menuList) {
        if (menuList == null || menuList.size() <= 0) {
            return;
        }
        // Marks each menu in place; null or empty input does nothing.
        for (ClassicMenu temp : menuList) {
            setFlag(temp);
        }
    }

    private void setFlag(ClassicMenu temp) {

        boolean tag = false;
        if (normalList != null && normalList.size() > 0) {
            for (ClassicMenu item : normalList) {
                // Matches by name alone, and temp.menuName must not be null. Example: normalList
                // names A and B; a menu named B gets isShow "", one named C gets "show".
                if (temp.menuName.equals(item.menuName)) {
                    tag = true;
                    temp.isShow = "";
                    break;
                }
            }
        }
        if (!tag) {
            temp.isShow = "show";
        }
    }

    /**
     * 移除常用menu(菜单进行删除操作)
     */
    public void removeMainData() {
        if (this.normalList != null && this.normalList.size() > 0) {
            // Walks backwards so that a removal never shifts entries still to be checked. Example:
            // [home, saved, home] removes index 2, then index 0, leaving [saved].
            for (int index = this.normalList.size() - 1; index >= 0; index--) {
                if (this.normalList.get(index).isMainPage) {
                    this.normalList.remove(index);
                }
            }
        }
    }

}
