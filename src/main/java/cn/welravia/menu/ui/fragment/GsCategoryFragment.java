/*
 * Loads the workbench menu tree from the server and renders one grid per menu group. A
 * pull-to-refresh, or doNext, requests the tree as a raw JSON string. Each top-level entry is then
 * walked down to the branches whose menu name is a prefix of the stored roleName. Within those
 * branches every child group except six fixed names becomes a titled MenuAdapter grid. childMenus
 * collects the items of the current load and decides whether the empty view stays visible, and
 * server or network errors show their message in the empty view.
 */
package cn.welravia.menu.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.common_base.base.BaseFragment;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.AppHelper;
import cn.welravia.common_config.utils.JsonUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.BaseMenuView;
import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.common_ui.view.GridViewNoScroll;
import cn.welravia.menu.R;
import cn.welravia.menu.api.MenuApiService;
import cn.welravia.menu.ui.adapter.MenuAdapter;
import cn.welravia.net.retrofit.CommonRetrofit;
import cn.welravia.net.retrofit.entity.BaseResult;
import cn.welravia.net.retrofit.utils.RequestParamsUtils;
import cn.welravia.net.retrofit.utils.ResponseErrorUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GsCategoryFragment extends BaseFragment {

    private CommonTitleView titleBar;
    private LinearLayout childMenuLayout;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout llEmpty;
    private TextView tvEmpty;

    private View vStatusBar;
    /**
     * Flat list of item maps from every group rendered in the current load. It is used only for
     * the empty-view check in getMenu.
     */
    private List<Map<String, String>> childMenus = new ArrayList<>();


    public static GsCategoryFragment newInstance() {
        return new GsCategoryFragment();
    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_category;
    }

    @Override
    protected void initComponents(View view) {
        initStatusBar(view);
        titleBar = (CommonTitleView) view.findViewById(R.id.titleBar);
        childMenuLayout = (LinearLayout) view.findViewById(R.id.childMenu);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        titleBar.setTitleText("工作台");
        titleBar.setLeftButtonVisibility(View.GONE);
        titleBar.setRightTxtVisibility(View.VISIBLE);
        initRefresh();
    }

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()).setColorSchemeResources(R.color.main_color, R.color.main_color, R.color.main_color));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                getMenu();
            }
        });
    }

    private void initStatusBar(View view) {
        vStatusBar = view.findViewById(R.id.vStatusBar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vStatusBar.getLayoutParams();
        layoutParams.height = AppHelper.getStatusBarHeightNew(mContext);
        vStatusBar.setLayoutParams(layoutParams);
    }

    /**
     * Nothing is fetched here; the menu loads only through pull-to-refresh, including the one
     * doNext starts.
     */
    @Override
    protected void initData(View view) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses the scalars converter so the body arrives as a raw String, which is parsed twice: by
     * Gson into BaseResult for the success flag, then by org.json to walk the data tree.
     */
    private void getMenu() {
        HashMap<String, Object> map = new HashMap<>();
        RequestParamsUtils.putDefaultParams(map);
        CommonRetrofit.getInstance().scalarsCreate(MenuApiService.class).getMenu(map).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The spinner is stopped first, so it ends whatever the parsing below does.
                if (null != refreshLayout) {
                    refreshLayout.finishRefresh();
                }
                try {
                    String result = response.body();
                    BaseResult baseResult = GsonUtils.fromJson(result, BaseResult.class);
                    if (baseResult != null && baseResult.getSuccess()) {
                        // Views are cleared only on a successful result, so a failed load leaves
                        // the previous grids on screen.
                        childMenuLayout.removeAllViews();
                        try {
                            JSONObject resultObj = new JSONObject(result);
                            // A missing or non-array "data" throws and is caught below. In that
                            // case, and when the array is empty, childMenus is not cleared, so the
                            // previous load's count decides the empty view.
                            JSONArray array = resultObj.getJSONArray("data");
                            if (array != null && array.length() > 0) {
                                if (childMenus != null) {
                                    childMenus.clear();
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    if (obj != null) {
                                        handleMenuDataTop(obj);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // childMenus holds every group shown by showChildMenu, so this tests
                        // the total count.
                        if (childMenus == null || childMenus.size() <= 0) {
                            llEmpty.setVisibility(View.VISIBLE);
                        } else {
                            if (llEmpty.getVisibility() == View.VISIBLE) {
                                llEmpty.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        // Reached also when baseResult is null, and then the empty view is shown.
                        if (baseResult == null) {
                            llEmpty.setVisibility(View.VISIBLE);
                            return;
                        }
                        String desc = baseResult.getDesc();
                        if (!StringUtil.isEmpty(desc) && llEmpty != null) {
                            llEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText(desc);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                // An empty message leaves the empty view as it was.
                String desc = ResponseErrorUtils.handleResponseError(t);
                if (!StringUtil.isEmpty(desc) && llEmpty != null) {
                    llEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(desc);
                }
            }

        });
    }

    /**
     * Reads roleName from shared preferences and descends into each child whose menu name is a
     * prefix of it. For example, roleName "sales-east" matches menu names "sales" and
     * "sales-east", and more than one branch may match. An empty roleName or menu name matches
     * nothing. A child without a "menu" object throws and ends the loop for the remaining
     * children.
     */
    private void handleMenuDataTop(JSONObject jsonObj) {
        try {
            String org = AppContextUtil.getValue(Utils.getApp(), "roleName");
            // A top entry with no "childList" throws and is skipped through the catch below.
            JSONArray childList = jsonObj.getJSONArray("childList");
            if (null != childList && childList.length() > 0) {
                for (int i = 0; i < childList.length(); i++) {
                    JSONObject child = childList.getJSONObject(i);
                    if (null != child) {
                        JSONObject menu = child.getJSONObject("menu");
                        if (menu != null) {
                            String menuName = JsonUtil.getValue(menu, "menuName");
                            if (!StringUtil.isEmpty(menuName) && !StringUtil.isEmpty(org) && org.startsWith(menuName)) {
                                llEmpty.setVisibility(View.GONE);
                                handleMenuDataTop1(child);
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each child of a matched role branch becomes a group unless its menu name exactly equals one
     * of the six fixed names. A child without a "menu" object is not skipped here; handleMenuData
     * then fails on it and drops only that group. A null child throws and ends the loop.
     */
    private void handleMenuDataTop1(JSONObject jsonObj) {
        try {
            JSONArray childList = jsonObj.getJSONArray("childList");
            if (null != childList && childList.length() > 0) {
                for (int i = 0; i < childList.length(); i++) {
                    JSONObject child = childList.getJSONObject(i);
                        if (child.optJSONObject("menu")!=null&&(
                                ("常用功能").equals(child.optJSONObject("menu").optString("menuName", ""))
                                || "底部导航菜单".equals(child.optJSONObject("menu").optString("menuName", ""))
                                || "首页顶部菜单".equals(child.optJSONObject("menu").optString("menuName", ""))
                                || "首页中间菜单".equals(child.optJSONObject("menu").optString("menuName", ""))
                                || "管理APP工作台".equals(child.optJSONObject("menu").optString("menuName", ""))
                                        || "管理APP首页".equals(child.optJSONObject("menu").optString("menuName", ""))))
                            continue;
                        // Hidden before the group is built, so a group that later fails still
                        // hides the empty view. The check in onResponse decides the final state.
                        llEmpty.setVisibility(View.GONE);
                        handleMenuData(child);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title comes from the group's own menu name. Every child's "menu" object is flattened
     * before showChildMenu runs, so one bad child drops the whole group. For example, in a group
     * of three children where the second lacks "menu", nothing is shown for that group.
     */
    private void handleMenuData(JSONObject jsonObj) {
        try {
            String subTitle = JsonUtil.getValue(jsonObj.getJSONObject("menu"), "menuName");
            JSONArray childList = jsonObj.getJSONArray("childList");
            List<Map<String, String>> menuChildList = new ArrayList<>();
            for (int i = 0; i < childList.length(); i++) {
                JSONObject child = childList.getJSONObject(i);
                Map<String, String> menuMap = jSONObject2Map(child.getJSONObject("menu"), false);
                menuChildList.add(menuMap);
            }
            showChildMenu(subTitle, menuChildList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isMainPage is a Boolean, so passing null throws on unboxing.
     */
    public static Map<String, String> jSONObject2Map(JSONObject menu, Boolean isMainPage) {
        // The JSON field "icon" is stored under the key "menuIcon", which is the name
        // showChildMenu reads.
        Map<String, String> childMap = new HashMap<>();
        childMap.put("menuName", JsonUtil.getValue(menu, "menuName"));
        childMap.put("menuType", JsonUtil.getValue(menu, "menuType"));
        childMap.put("url", JsonUtil.getValue(menu, "url"));
        childMap.put("packageName", JsonUtil.getValue(menu, "packageName"));
        childMap.put("main", JsonUtil.getValue(menu, "main"));
        childMap.put("menuIcon", JsonUtil.getValue(menu, "icon"));
        childMap.put("appUrl", JsonUtil.getValue(menu, "appUrl"));//保留menu的appUrl字段
        childMap.put("bgImg", JsonUtil.getValue(menu, "bgImg"));//背景图
        // The "isMainPage" key is added only when the flag is true and is absent otherwise.
        if (isMainPage) {
            childMap.put("isMainPage", "true");
        }

        return childMap;
    }

    /**
     * 展示二级目录
     *
     * @param title
     * @param menuChildList
     */
    private void showChildMenu(String title, List<Map<String, String>> menuChildList) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.m1_view_child_menu, null);
        BaseMenuView childView = rootView.findViewById(R.id.childMenu);
        childView.setSubTitle(title);

        List<Map<String, String>> mData = new ArrayList<>();
        GridViewNoScroll gridview = (GridViewNoScroll) rootView.findViewById(R.id.childGrid);
        MenuAdapter adapter = new MenuAdapter(mContext,mData);
        gridview.setAdapter(adapter);

        // The raw item maps are counted in childMenus before rendering, so every listed item
        // counts toward the empty-view check.
        childMenus.addAll(menuChildList);
        for (int i = 0; i < menuChildList.size(); i++) {
            // Only the listed keys are copied, so appUrl and isMainPage never reach MenuAdapter.
            Map<String, String> tempMap = menuChildList.get(i);
            String menuName = tempMap.get("menuName");
            String menuType = tempMap.get("menuType");
            String url = tempMap.get("url");
            String packageName = tempMap.get("packageName");
            String main = tempMap.get("main");
            String bgImg = tempMap.get("bgImg");
            Map<String, String> childMap = new HashMap<>();
            childMap.put("menuName", menuName);
            childMap.put("menuType", menuType);
            childMap.put("url", url);
            childMap.put("packageName", packageName);
            childMap.put("main", main);
            childMap.put("bgImg", bgImg);

            // A missing, null or empty icon falls back to the fixed name "menu_icon_gs_09".
            if (tempMap.containsKey("menuIcon") && null != tempMap.get("menuIcon") && !TextUtils.isEmpty(tempMap.get("menuIcon"))) {
                childMap.put("menuIcon", tempMap.get("menuIcon"));
            } else {
                childMap.put("menuIcon", "menu_icon_gs_09");
            }
            mData.add(childMap);
        }
        // mData was filled after the adapter was attached, so this call makes the grid show the
        // items.
        adapter.notifyDataSetChanged();
        childMenuLayout.addView(rootView);
    }

    public void doNext() {
        // Before the view exists, refreshLayout is null and the call does nothing; otherwise the
        // refresh listener runs getMenu.
        if (null != refreshLayout) {
            refreshLayout.autoRefresh();
        }

    }


}
