package cn.welravia.menu.ui.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.common_base.base.BaseCompatActivity;
import cn.welravia.common_ui.view.BaseMenuView;
import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.common_ui.view.GridViewNoScroll;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.menu.R;
import cn.welravia.menu.api.MenuApiService;
import cn.welravia.menu.bean.Menu;
import cn.welravia.menu.bean.MenuLevel1;
import cn.welravia.menu.bean.MenuLevel2;
import cn.welravia.menu.bean.MenuLevel3;
import cn.welravia.menu.bean.MenuWrapper;
import cn.welravia.menu.ui.adapter.NaOptionMenuAdapter;
import cn.welravia.menu.utils.MenuUtil;
import cn.welravia.net.bo.BaseVolleyBo;
import cn.welravia.net.retrofit.CommonRetrofit;
import cn.welravia.net.retrofit.utils.RequestParamsUtils;
import cn.welravia.net.retrofit.utils.ResponseErrorUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NACenterAllActivity extends BaseCompatActivity {

    private BaseMenuView normalMenu;
    private GridViewNoScroll normalGrid;
    private LinearLayout childMenuLayout;
    private LinearLayout linear_normal;//常用的容器
    private NaOptionMenuAdapter normalAdapter;
    private List<Menu> normalList = new ArrayList<>();
    /**
     * Collects section items whose names contain the commonly_used string; it is refilled on each
     * response and prepended to normalList by addDefaultMenu.
     */
    private List<Menu> defaultList = new ArrayList<>();

    private BaseVolleyBo baseVolleyBo;

    private CommonTitleView titleBar;

    /**
     * True while the adapters are in edit state. It is flipped by the right title button and by
     * the menu response, which move it from false to true.
     */
    private boolean flush = false;
    private String menuType = "";

    /**
     * A top-level entry with this name is skipped entirely in getMenu.
     */
    private String v1NotName1 = "领导app";
    /**
     * This name and v2NotName2 are second-level group names that get no section in
     * handleMenuDataTop.
     */
    private String v2NotName1 = "有事上报";
    private String v2NotName2 = "首页导航";

    @Override
    protected int getMainContentViewId() {
        return R.layout.m1_activity_all;
    }

    @Override
    protected void initComponents() {
        titleBar = findViewById(R.id.titleBar);
        normalMenu = findViewById(R.id.normalMenu);
        normalGrid = (GridViewNoScroll) findViewById(R.id.normalGrid);
        linear_normal = (LinearLayout) findViewById(R.id.linear_normal);
        childMenuLayout = (LinearLayout) findViewById(R.id.childMenu);
        initTitle();
        initMenuView();
    }

    @Override
    protected void initData() {
        baseVolleyBo = new BaseVolleyBo(mContext);
        initNormalData();
        getMenu();
    }

    private void initTitle() {
        // The "appUrl" extra, when non-empty, replaces the default title.
        menuType = getIntent().getStringExtra("appUrl");
        titleBar.setTitleText("全部应用");
        if (!TextUtils.isEmpty(menuType)) {
            titleBar.setTitleText(menuType);
        }
        titleBar.setRightTxt("自定义");
        titleBar.setRightTxtOnClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode, flush is still true when the inner check runs, so the else branch
                // executes: the "全部" entry gets the icon_df_menu_all resource id as a string, the
                // list is saved, RESULT_OK is set and the screen closes.
                if (flush) {
                    reflushData(!flush);
                    linear_normal.setVisibility(View.GONE);
                    titleBar.setRightTxt("自定义");
                    if (!flush) {
                        titleBar.setRightTxtVisibility(View.VISIBLE);
                    } else {
                        //保存"全部"图标
                        for (int i = 0; i < normalList.size(); i++) {
                            if ("全部".equals(normalList.get(i).menuName)) {
                                normalList.get(i).icon = R.drawable.icon_df_menu_all + "";
                            }
                        }
                        MenuUtil.saveNormalMenu(mContext, normalList);
                    }
                    flush = !flush;
                    //做相关改动时，通知前面的界面
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // Outside edit mode, this branch shows the normal area, switches the adapters
                    // to edit state and sets flush to true without saving.
                    linear_normal.setVisibility(View.VISIBLE);
                    titleBar.setRightTxt("完成");
                    reflushData(!flush);
                    if (!flush) {
                        titleBar.setRightTxtVisibility(View.VISIBLE);
                    } else {
                        MenuUtil.saveNormalMenu(mContext, normalList);
                    }
                    flush = !flush;
                }
            }
        });
    }

    private void initMenuView() {
        linear_normal.setVisibility(View.GONE);
        // Called from the normal grid in "del" mode. setOtherFlag marks the matching section item
        // as "show", which makes it addable again, and the refresh keeps every grid in edit state.
        normalAdapter = new NaOptionMenuAdapter(mContext, normalList, new NaOptionMenuAdapter.OnOptionListener() {
            @Override
            public void onOption(Menu menu) {
                setOtherFlag(menu);
                reflushData(true);
            }
        }, "del");
        normalGrid.setAdapter(normalAdapter);
    }

    /**
     * 添加默认菜单
     */
    private void addDefaultMenu() {
        List<Menu> list = new ArrayList<>();
        list.addAll(defaultList);
        list.addAll(normalList);
        normalList.clear();
        normalList.addAll(list);
    }

    private void reflushData(boolean flush) {
        normalAdapter.setEdit(flush);
        normalAdapter.notifyDataSetChanged();
        childReflushData(flush);
    }

    /**
     * Each child of childMenuLayout is the root LinearLayout added by showChildMenu, so the
     * childGrid lookup and the NaOptionMenuAdapter cast match that layout.
     */
    private void childReflushData(boolean flush) {
        if (childMenuLayout.getChildCount() > 0) {
            int childCount = childMenuLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                LinearLayout llMenu = (LinearLayout) childMenuLayout.getChildAt(i);
                GridViewNoScroll gvChild = (GridViewNoScroll) llMenu.findViewById(R.id.childGrid);
                NaOptionMenuAdapter childMenuAdapter = (NaOptionMenuAdapter) gvChild.getAdapter();
                childMenuAdapter.setEdit(flush);
                childMenuAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Entries whose names contain the commonly_used or jurisdiction string are left out. Commonly
     * used entries come back only through defaultList in addDefaultMenu after the menu response.
     */
    private void initNormalData() {
        normalList.clear();
        List<Menu> menus = MenuUtil.getContextMenu(mContext, true);

        for (int i = 0; i < menus.size(); i++) {
            Menu menu = menus.get(i);
            if (menu.menuName.contains(mContext.getString(R.string.commonly_used)) || menu.menuName.contains(mContext.getString(R.string.jurisdiction))) {
                continue;
            }

            normalList.add(menu);
        }
        normalAdapter.notifyDataSetChanged();
    }

    /**
     * Searches the sections in order and stops at the first item with the same menu name, so only
     * one item is re-marked even if a name repeats across sections.
     */
    private void setOtherFlag(Menu menu) {
        if (childMenuLayout.getChildCount() > 0) {
            int childCount = childMenuLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                LinearLayout llMenu = (LinearLayout) childMenuLayout.getChildAt(i);
                GridViewNoScroll gvChild = (GridViewNoScroll) llMenu.findViewById(R.id.childGrid);
                NaOptionMenuAdapter childMenuAdapter = (NaOptionMenuAdapter) gvChild.getAdapter();
                for (Menu menu1 : childMenuAdapter.getMenuList()) {
                    if (menu1.menuName.equals(menu.menuName)) {
                        menu1.isShow = "show";
                        return;
                    }
                }
            }
        }
    }

    /**
     * 获取菜单
     */
    private void getMenu() {
        HashMap<String, Object> params = new HashMap<>();
        RequestParamsUtils.putDefaultParams(params);

        CommonRetrofit.getInstance()
                .scalarsCreate(MenuApiService.class)
                .getMenu(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String string = response.body();

                // Cleared before parsing because showChildMenu appends to it for every section
                // built from this response.
                defaultList.clear();
                // A parse failure is swallowed. The screen still switches to edit mode below with
                // whatever sections were built before the failure.
                try {
                    MenuWrapper wrapper = new Gson().fromJson(string, MenuWrapper.class);
                    if (wrapper != null && wrapper.data != null) {
                        for (MenuLevel1 menuLevel1 : wrapper.data) {
                            if (menuLevel1 == null || menuLevel1.menu == null) continue;
                            if (v1NotName1.equals(menuLevel1.menu.menuName)) continue;

                            handleMenuDataTop(menuLevel1);
                        }
                    }
                } catch (Exception e) {
                }

                linear_normal.setVisibility(View.VISIBLE);
                titleBar.setRightTxt("完成");

                //添加默认的菜单
                addDefaultMenu();


                // Flips the current mode. From the starting state, flush is false, so the grids
                // enter edit state, the button stays visible and flush becomes true.
                reflushData(!flush);
                if (!flush) {
                    titleBar.setRightTxtVisibility(View.VISIBLE);
                } else {
                    MenuUtil.saveNormalMenu(mContext, normalList);
                }
                flush = !flush;
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                String errorMsg = ResponseErrorUtils.handleResponseError(t);
                TipsToast.makeErrorTips(mContext, errorMsg);
            }
        });

    }

    /**
     * Builds one section for each second-level group that has a menu and is not one of the two
     * excluded names. A null element in childList throws, which ends the loop for this top-level
     * entry.
     */
    private void handleMenuDataTop(MenuLevel1 menuData) {
        try {
            if (menuData != null && menuData.childList != null) {
                for (MenuLevel2 jsonElement : menuData.childList) {
                    if (jsonElement.menu != null) {
                        String menuName = jsonElement.menu.menuName;
                        if (v2NotName1.equals(menuName)) continue;
                        if (v2NotName2.equals(menuName)) continue;

                        handleMenuData(jsonElement);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理数据
     */
    private void handleMenuData(MenuLevel2 data) {
        // A group with a null childList gets no section, and level-3 entries without a menu are
        // skipped. A group whose own menu is null still gets a section with an empty subtitle.
        try {
            if (data.childList == null) {
                return;
            }
            List<Menu> elementList = new ArrayList<>();
            for (MenuLevel3 menuLevel3 : data.childList) {
                if (menuLevel3.menu == null) {
                    continue;
                }
                // showChildMenu recomputes isShow from normalList and sets optionIcon to 1 again,
                // so these values are replaced there.
                menuLevel3.menu.isShow = "show";
                menuLevel3.menu.optionIcon = 1;
                elementList.add(menuLevel3.menu);
            }

            if (data.menu == null) {
                showChildMenu("", elementList);
            } else {

                showChildMenu(data.menu.menuName, elementList);
            }

        } catch (Exception e) {
        }
    }

    private void showChildMenu(String menuName, List<Menu> elementList) {
        // Inflated without a parent and appended to childMenuLayout, so sections appear in the
        // order the server lists the groups.
        View childMenu = LayoutInflater.from(mContext).inflate(R.layout.m1_view_child_menu, null);
        BaseMenuView baseMenuView = (BaseMenuView) childMenu.findViewById(R.id.childMenu);
        baseMenuView.setSubTitle(menuName);
        List<Menu> childList = new ArrayList<>();
        GridViewNoScroll gvChild = (GridViewNoScroll) childMenu.findViewById(R.id.childGrid);
        // childList is captured here and filled by the loop below. The listener appends the tapped
        // menu to normalList with optionIcon 2, then isInNormal recomputes flags for this section
        // only. The tapped item changes from "show" to "" because it is now in normalList.
        final NaOptionMenuAdapter adapter = new NaOptionMenuAdapter(mContext, childList, new NaOptionMenuAdapter.OnOptionListener() {
            @Override
            public void onOption(Menu menu) {
                menu.isShow = "show";
                menu.optionIcon = 2;
                normalList.add(menu);
                isInNormal(childList);
                reflushData(true);

            }
        }, "add");
        gvChild.setAdapter(adapter);

        for (int i = 0; i < elementList.size(); i++) {
            Menu menu = elementList.get(i);
            // Example: with normalList holding "X", a section item "X" gets isShow "" and item "Y"
            // gets "show", unless "Y" contains the commonly_used or jurisdiction string, in which
            // case it also gets "".
            if (checkNormal(menu)) {
                menu.isShow = "show";
            } else {
                menu.isShow = "";
            }
            menu.optionIcon = 1;

            childList.add(menu);
            // Commonly used items stay in the section and are also recorded in defaultList.
            if (menu.menuName.contains(mContext.getString(R.string.commonly_used))) {
                defaultList.add(menu);
            }
        }
        adapter.notifyDataSetChanged();

        childMenuLayout.addView(childMenu);
    }

    private void isInNormal(List<Menu> childList) {
        if (childList == null) return;
        for (Menu menu : childList) {
            if (checkNormal(menu)) {
                menu.isShow = "show";
            } else {
                menu.isShow = "";
            }
        }
    }

    /**
     * Returns true only when no entry in normalList has the same menu name and the name contains
     * neither the commonly_used nor the jurisdiction string. A null normalList gives false.
     */
    private boolean checkNormal(Menu menu) {
        if (normalList == null) {
            return false;
        }
        boolean isRun = true;
        for (Menu menu1 : normalList) {
            if (menu.menuName.equals(menu1.menuName)) {
                isRun = false;
                break;
            }
        }
        if (menu.menuName.contains(mContext.getString(R.string.commonly_used)) || menu.menuName.contains(mContext.getString(R.string.jurisdiction))) {
            return false;
        }

        return isRun;
    }
}
