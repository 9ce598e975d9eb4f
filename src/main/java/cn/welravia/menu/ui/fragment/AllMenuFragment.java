/*
 * Shows two grids of menus, a "normal" one and a "scene" one, built from a three-level menu tree
 * fetched from the server. initComponents sets up the title and creates both adapters over
 * normalList and sceneList. Nothing loads until doNext is called or the title's right-text action
 * returns RESULT_OK. getSysMenu resets the lists, reloads the locally saved menus into normalList,
 * flattens the response into sysList through handleMenuDataTop and handleMenuData, and then
 * handleMenuRelation sorts and rebuilds the lists and refreshes both grids. Because the adapters
 * hold these list objects, the lists are changed in place with clear and addAll, never reassigned.
 */
package cn.welravia.menu.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.common_base.base.BaseFragment;
import cn.welravia.common_config.activitycall.ActivityResultCallback;
import cn.welravia.common_config.activitycall.StartActivityForResultHelper;
import cn.welravia.common_config.utils.RxBus;
import cn.welravia.common_ui.view.BaseMenuView;
import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.common_ui.view.GridViewNoScroll;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.menu.R;
import cn.welravia.menu.api.MenuApiService;
import cn.welravia.menu.bean.Menu;
import cn.welravia.menu.bean.MenuLevel1;
import cn.welravia.menu.bean.MenuLevel2;
import cn.welravia.menu.bean.MenuLevel3;
import cn.welravia.menu.bean.MenuWrapper;
import cn.welravia.menu.ui.activity.NACenterAllActivity;
import cn.welravia.menu.ui.adapter.NaOptionMenuAdapter;
import cn.welravia.menu.utils.MenuUtil;
import cn.welravia.net.retrofit.CommonRetrofit;
import cn.welravia.net.retrofit.utils.RequestParamsUtils;
import cn.welravia.net.retrofit.utils.ResponseErrorUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllMenuFragment extends BaseFragment {


    public static AllMenuFragment newInstance() {
        AllMenuFragment fragment = new AllMenuFragment();
        return fragment;
    }

    private CommonTitleView titleBar;

    private NaOptionMenuAdapter normalAdapter;
    private NaOptionMenuAdapter sceneAdapter;
    private GridViewNoScroll normalGrid;
    private GridViewNoScroll sceneGrid;
    private LinearLayout llNormal;
    private BaseMenuView normalTitle;

    /**
     * Flattened level-3 menus from the latest response; cleared at the start of each response.
     */
    private List<Menu> sysList = new ArrayList<>();
    /**
     * Backing list of normalAdapter: first filled with the saved menus, then rebuilt by
     * handleMenuRelation.
     */
    private List<Menu> normalList = new ArrayList<>();
    /**
     * System menus whose name contains the commonly_used string; they lead the rebuilt normal
     * grid.
     */
    private List<Menu> defaultList = new ArrayList<>();
    /**
     * Backing list of sceneAdapter: system menus whose name contains the jurisdiction string.
     */
    private List<Menu> sceneList = new ArrayList<>();


    /**
     * Read from the "appUrl" intent extra and used only as the title when non-empty.
     */
    private String menuType = "";

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_menu;
    }

    @Override
    protected void initComponents(View parentView) {
        titleBar = parentView.findViewById(R.id.titleBar);
        normalTitle = parentView.findViewById(R.id.normalTitle);
        normalGrid = parentView.findViewById(R.id.normalGrid);
        sceneGrid = parentView.findViewById(R.id.sceneGrid);
        llNormal = parentView.findViewById(R.id.llNormal);

        initTitle();
        initMenuView();

    }

    @Override
    protected void initData(View parentView) {
    }

    private void initTitle() {
        menuType = getActivity().getIntent().getStringExtra("appUrl");
        titleBar.setTitleText("工作台");
        if (!TextUtils.isEmpty(menuType)) {
            titleBar.setTitleText(menuType);
        }

        titleBar.setRightTxt("自定义");
        titleBar.setRightTxtVisibility(View.VISIBLE);
        titleBar.setLeftButtonVisibility(View.GONE);
        titleBar.setBackgroundResource(R.drawable.na_menu_top_bg);

        // Opens NACenterAllActivity and reloads the menus only when it returns RESULT_OK; onError
        // ignores failures.
        titleBar.setRightTxtOnClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getFragmentContext(), NACenterAllActivity.class);
                StartActivityForResultHelper.startActivityForResult(getActivity(), intent, new ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            getSysMenu();
                        }
                    }

                    @Override
                    public void onError(String message) {

                    }
                });
            }
        });
    }

    /**
     * Both adapters are in "del" mode, and an option on either grid calls reflushData(true), which
     * switches only normalAdapter into edit mode.
     */
    private void initMenuView() {
        normalAdapter = new NaOptionMenuAdapter(getFragmentContext(), normalList, new NaOptionMenuAdapter.OnOptionListener() {
            @Override
            public void onOption(Menu menu) {
                reflushData(true);
            }
        }, "del");

        sceneAdapter = new NaOptionMenuAdapter(getFragmentContext(), sceneList, new NaOptionMenuAdapter.OnOptionListener() {
            @Override
            public void onOption(Menu menu) {
                reflushData(true);
            }
        }, "del");

        normalGrid.setAdapter(normalAdapter);
        sceneGrid.setAdapter(sceneAdapter);
    }

    /**
     * Public trigger for the first load, since initData does nothing.
     */
    public void doNext() {
        getSysMenu();
    }

    private void reflushData(boolean editStatus) {
        normalAdapter.setEdit(editStatus);
        normalAdapter.notifyDataSetChanged();
    }

    /**
     * Fills normalList in place from MenuUtil.getContextMenu so normalAdapter keeps the same list.
     */
    private void initNormalData() {
        normalList.clear();
        normalList.addAll(MenuUtil.getContextMenu(getFragmentContext(), true));
    }

    private void getSysMenu() {
        // Both callbacks dismiss the dialog.
        LoadDialog.showLoadingDialog(mContext);
        HashMap<String, Object> params = new HashMap<>();
        RequestParamsUtils.putDefaultParams(params);
        CommonRetrofit.getInstance().scalarsCreate(MenuApiService.class)
                .getMenu(params)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        LoadDialog.dismiss();
                        try {
                            String data = response.body();
                            // The lists are cleared before parsing, so each response rebuilds them
                            // instead of appending.
                            sysList.clear();
                            defaultList.clear();
                            sceneList.clear();
                            initNormalData();

                            Gson gson = new Gson();
                            MenuWrapper result = gson.fromJson(data, MenuWrapper.class);
                            // A null body or missing data stops here, before handleMenuRelation,
                            // so the adapters are not notified.
                            if (result == null || result.data == null) return;
                            for (int p = 0; p < result.data.size(); p++) {
                                handleMenuDataTop(result.data.get(p));
                            }
                            handleMenuRelation();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable throwable) {
                        LoadDialog.dismiss();
                        String errorMsg = ResponseErrorUtils.handleResponseError(throwable);
                        TipsToast.makeErrorTips(getActivity(), errorMsg);
                    }
                });
    }

    /**
     * Flattens every level-2 group and also posts the group whose menu has the fixed name on
     * RxBus. An exception skips the rest of this level-1 group only; the caller goes on to the
     * next one.
     */
    private void handleMenuDataTop(MenuLevel1 menuLevel1) {
        try {
            if (menuLevel1 == null || menuLevel1.childList == null) return;
            for (int p = 0; p < menuLevel1.childList.size(); p++) {
                MenuLevel2 menuLevel2 = menuLevel1.childList.get(p);
                handleMenuData(menuLevel2);
                if (menuLevel2.menu != null && "首页导航".equals(menuLevel2.menu.menuName)) {
                    RxBus.INSTANCE.post(menuLevel2);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gathers the group's level-3 menus, skipping null ones, and stores non-empty child lists as
     * JSON in naviMenuContent. Menus are added to sysList only after the loop, so an exception
     * midway adds none of this group.
     */
    private void handleMenuData(MenuLevel2 menuLevel2) {
        try {
            List<Menu> menuList = new ArrayList<Menu>();
            if (menuLevel2.childList == null) return;
            for (int p = 0; p < menuLevel2.childList.size(); p++) {
                MenuLevel3 menuLevel3 = menuLevel2.childList.get(p);
                if (menuLevel3.menu == null) continue;
                if (menuLevel3.childList != null && menuLevel3.childList.size() > 0) {
                    menuLevel3.menu.naviMenuContent = GsonUtils.toJson(menuLevel3.childList);
                }
                menuList.add(menuLevel3.menu);
            }
            sysList.addAll(menuList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A name containing both category strings goes to defaultList only, because of the else-if.
     */
    private void handleMenuRelation() {
        List<Menu> removeList = new ArrayList<Menu>();
        for (Menu menu : sysList) {
            if (menu.menuName.contains(getFragmentContext().getString(R.string.commonly_used))) {
                defaultList.add(menu);
            } else if (menu.menuName.contains(getFragmentContext().getString(R.string.jurisdiction))) {
                sceneList.add(menu);
            }
        }

        // keep only saved menus that still exist among the system menus
        for (Menu menu : normalList) {
            // Matching is by exact menuName. Saved menus named like a category are dropped, kept
            // ones get optionIcon 2, and break adds each saved menu at most once. For example,
            // saved [A, B] with only A in sysList keeps [A].
            for (Menu sysMenu : sysList) {
                if (menu.menuName.equals(sysMenu.menuName)) {
                    if (menu.menuName.contains(getFragmentContext().getString(R.string.commonly_used)) || menu.menuName.contains(getFragmentContext().getString(R.string.jurisdiction))) {

                    } else {
                        menu.optionIcon = 2;
                        removeList.add(menu);
                        break;
                    }
                }
            }
        }

        // Storing the pruned list removes saved entries that no longer exist. The grid then shows
        // defaultList followed by the kept menus; for example, defaultList [D] and kept [A] give
        // [D, A].
        MenuUtil.saveNormalMenu(getFragmentContext(), removeList);
        normalList.clear();
        normalList.addAll(defaultList);
        normalList.addAll(removeList);

        // Both grids are refreshed because sceneList was also rebuilt.
        normalAdapter.notifyDataSetChanged();
        sceneAdapter.notifyDataSetChanged();
    }
}
