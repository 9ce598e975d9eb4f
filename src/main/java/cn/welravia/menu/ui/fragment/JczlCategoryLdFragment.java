/*
 * Fetches a menu tree from the server and shows selected parts of it as titled grid sections
 * stacked in a linear layout, with pull-to-refresh and an empty/error view. A refresh, pulled by
 * the user or started by doNext, calls getMenu. The response is parsed once with Gson for the
 * success flag and again with org.json for the tree, then walked in three levels:
 * handleMenuDataTop keeps second-level entries named MENU_LD_KEY or MENU_LDB_KEY,
 * handleMenuDataTop1 drops five fixed names below them, and handleMenuData hands each remaining
 * group to showChildMenu. The shared childMenus list collects every rendered item and decides
 * whether the empty view stays visible. initComponents must run first, since every callback uses
 * the views it looks up.
 */
package cn.welravia.menu.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.common_base.base.BaseFragment;
import cn.welravia.common_config.utils.AppHelper;
import cn.welravia.common_config.utils.JsonUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.common_ui.view.GridViewNoScroll;
import cn.welravia.menu.R;
import cn.welravia.menu.api.MenuApiService;
import cn.welravia.menu.ui.adapter.JcMenuLdAdapter;
import cn.welravia.net.retrofit.CommonRetrofit;
import cn.welravia.net.retrofit.entity.BaseResult;
import cn.welravia.net.retrofit.utils.RequestParamsUtils;
import cn.welravia.net.retrofit.utils.ResponseErrorUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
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

public class JczlCategoryLdFragment extends BaseFragment {
    /**
     * Compared with equals against the menuName of each second-level entry in handleMenuDataTop,
     * so it must match exactly, with no trimming or partial match.
     */
    public static final String MENU_LD_KEY = "领导";
    public static final String MENU_LDB_KEY = "领导版";

    // 父菜单布局
    private LinearLayout childMenuLayout;
    // 下拉刷新
    private SmartRefreshLayout refreshLayout;

    // 状态栏占位视图
    private View vStatusBar;
    // title bar
    private CommonTitleView titleBar;

    // 二级菜单
    private List<Map<String, String>> childMenus = new ArrayList<>();

    // 空视图
    private TextView tvEmpty;
    /**
     * Container toggled to show the empty state; tvEmpty inside it receives the server's desc or
     * the network error text.
     */
    private LinearLayout llEmpty;

    /**
     * fragment实例
     */
    public static JczlCategoryLdFragment newInstance() {
        // No arguments are set, so the fragment holds no menu data until a refresh completes.
        JczlCategoryLdFragment fragment = new JczlCategoryLdFragment();
        return fragment;
    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_category;
    }

    @Override
    protected void initComponents(View parentView) {
        initStatusBar(parentView);
        titleBar = parentView.findViewById(R.id.titleBar);
        childMenuLayout = parentView.findViewById(R.id.childMenu);
        refreshLayout = parentView.findViewById(R.id.refresh_layout);
        llEmpty = parentView.findViewById(R.id.ll_empty);
        tvEmpty = parentView.findViewById(R.id.tv_empty);
        titleBar.setTitleText("工作台");
        titleBar.setLeftButtonVisibility(View.GONE);
        titleBar.setRightTxtVisibility(View.VISIBLE);
        // Must follow the findViewById calls above, because initRefresh dereferences
        // refreshLayout.
        initRefresh();
    }

    private void initRefresh() {
        // 下拉刷新
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()).setColorSchemeResources(R.color.main_color, R.color.main_color, R.color.main_color));
        // Besides doNext, this listener is the only thing that calls getMenu; initData and
        // onResume load nothing, so the screen stays blank until a refresh runs.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getMenu();
            }
        });
    }

    private void initStatusBar(View parentView) {
        vStatusBar = parentView.findViewById(R.id.vStatusBar);
        // The cast requires vStatusBar's parent in the layout to be a LinearLayout, otherwise it
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vStatusBar
                .getLayoutParams();
        // Sizing the placeholder to the status bar height pushes the title bar below the system
        // status bar.
        layoutParams.height = AppHelper.getStatusBarHeightNew(mContext);
        vStatusBar.setLayoutParams(layoutParams);
    }

    @Override
    protected void initData(View parentView) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getMenu() {
        HashMap<String, Object> params = new HashMap<>();
        // Only the default parameters are sent; the request carries nothing specific to this
        // screen.
        RequestParamsUtils.putDefaultParams(params);
        // scalarsCreate yields the raw body as a String, which is why it is parsed twice below.
        // Retrofit on Android delivers these callbacks on the main thread, so views are touched
        // directly.
        CommonRetrofit.getInstance().scalarsCreate(MenuApiService.class).getMenu(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Stopped first so the refresh header closes on every path, including the early
                // return and the caught exceptions.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                // Retrofit returns a null body for non-2xx responses, so those also reach the
                // parsing below.
                String data = response.body();
                try {
                    BaseResult resultBean = GsonUtils.fromJson(data, BaseResult.class);
                    if (resultBean != null && resultBean.getSuccess()) {
                        // Cleared before rebuilding so repeated refreshes do not stack duplicate
                        // sections.
                        childMenuLayout.removeAllViews();
                        JSONArray jsonArray = null;
                        try {
                            JSONObject rspData = new JSONObject(data);
                            // getJSONArray throws if "data" is missing or is not an array; the
                            // catch below then leaves the layout empty.
                            jsonArray = rspData.getJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // Cleared before the groups are rendered, and showChildMenu adds
                                // each group's items, which the empty check reads.
                                if (childMenus != null) {
                                    childMenus.clear();
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // A non-object element throws here and ends the loop, so later
                                    // top-level entries are not handled.
                                    JSONObject subData = jsonArray.getJSONObject(i);
                                    if (subData != null) {
                                        handleMenuDataTop(subData);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs even when parsing threw part way, so groups added before the
                        // exception stay visible and the empty view follows every one handled.
                        if (childMenus == null || childMenus.size() <= 0) {
                            llEmpty.setVisibility(View.VISIBLE);
                        } else {
                            if (llEmpty.getVisibility() == View.VISIBLE){
                                llEmpty.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Reached also when the body does not parse to a BaseResult; resultBean is
                        // then null and the empty view is shown.
                        if (resultBean == null) {
                            llEmpty.setVisibility(View.VISIBLE);
                            return;
                        }
                        // The desc is shown only when non-empty; otherwise the empty view keeps
                        // its previous visibility and text.
                        String message = resultBean.getDesc();
                        if (!StringUtil.isEmpty(message) && llEmpty != null) {
                            llEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText(message);
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                // The error text is shown only when non-empty, so an unrecognised failure only
                // stops the refresh.
                String error = ResponseErrorUtils.handleResponseError(t);
                if (!StringUtil.isEmpty(error) && llEmpty != null) {
                    llEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(error);
                }
            }
        });
    }

    /**
     * Because this method has its own catch, a malformed entry stops only its own loop and the
     * other top-level entries are still walked. Example: a childList of [{menu:{menuName:
     * MENU_LD_KEY}}, {menu:{menuName:"x"}}] passes only the first child on.
     */
    private void handleMenuDataTop(JSONObject subData) {
        try {
            JSONArray childList = subData.getJSONArray("childList");
            if (childList != null && childList.length() > 0) {
                for (int i = 0; i < childList.length(); i++) {
                    JSONObject child = childList.getJSONObject(i);
                    if (child != null) {
                        JSONObject jsonObject = child.getJSONObject("menu");
                        if (jsonObject != null){
                            String menuName = JsonUtil.getValue(jsonObject, "menuName");
                            if (!StringUtil.isEmpty(menuName)) {
                                if (menuName.equals(MENU_LD_KEY) || menuName.equals(MENU_LDB_KEY)) {
                                    // Hidden as soon as a match is found, before any item is
                                    // rendered; the check after parsing in getMenu sets the final
                                    // state from childMenus.
                                    llEmpty.setVisibility(View.GONE);
                                    handleMenuDataTop1(child);
                                }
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
     * optJSONObject and optString make a missing menu or name compare as "", so such a child is
     * not excluded. It goes to handleMenuData, where getJSONObject("menu") throws and is caught,
     * so nothing is drawn for it.
     */
    private void handleMenuDataTop1(JSONObject subData) {
        try {
            JSONArray childList = subData.getJSONArray("childList");
            if (childList != null && childList.length() > 0) {
                for (int i = 0; i < childList.length(); i++) {
                    // getJSONObject throws for a non-object element; the catch below skips all
                    // remaining children of this group.
                    JSONObject child = childList.getJSONObject(i);
                    if (child.optJSONObject("menu") == null || !(
                            "常用功能".equals(child.optJSONObject("menu").optString("menuName", ""))
                                    || "首页顶部菜单".equals(child.optJSONObject("menu").optString("menuName", ""))
                                    || "首页中间菜单".equals(child.optJSONObject("menu").optString("menuName", ""))
                                    || "管理APP工作台".equals(child.optJSONObject("menu").optString("menuName", ""))
                                    || "管理APP首页".equals(child.optJSONObject("menu").optString("menuName", ""))
                    )) {
                        llEmpty.setVisibility(View.GONE);
                        handleMenuData(child);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The group's own menu supplies the section title and icon, and each entry of its childList
     * becomes one grid item. showChildMenu is called only after the loop, so one child without a
     * "menu" object, or a group without childList, skips the whole section. An empty childList
     * still renders a header with an empty grid and adds nothing to childMenus.
     */
    private void handleMenuData(JSONObject subData) {
        try {
            JSONObject menuData = subData.getJSONObject("menu");
            String menuName = JsonUtil.getValue(menuData, "menuName");
            String iconUrl = JsonUtil.getValue(menuData, "icon");
            List<Map<String, String>> child = new ArrayList<>();
            JSONArray childListArr = subData.getJSONArray("childList");
            for (int j = 0; j < childListArr.length(); j++) {
                JSONObject cld = childListArr.getJSONObject(j);
                Map<String, String> map = jSONObject2Map(cld.getJSONObject("menu"), false);
                child.add(map);
            }
            // 将父子菜单显示
            showChildMenu(menuName, iconUrl, child);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the fields of a menu object into a flat map. Unboxing isMainPage throws if it is null.
     */
    public static Map<String, String> jSONObject2Map(JSONObject json,
                                                     Boolean isMainPage) {
        Map<String, String> map = new HashMap<>();
        map.put("menuName",
                JsonUtil.getValue(json, "menuName"));
        map.put("menuType",
                JsonUtil.getValue(json, "menuType"));
        map.put("url",
                JsonUtil.getValue(json, "url"));
        map.put("packageName",
                JsonUtil.getValue(json, "packageName"));
        map.put("main",
                JsonUtil.getValue(json, "main"));
        // The JSON "icon" field is stored under "menuIcon", which is the key showChildMenu reads.
        map.put("menuIcon",
                JsonUtil.getValue(json, "icon"));
        map.put("appUrl",
                JsonUtil.getValue(json, "appUrl"));
        map.put("bgImg",
                JsonUtil.getValue(json, "bgImg"));
        // handleMenuData passes false, so maps built there never carry the "isMainPage" key.
        if (isMainPage) {
            map.put("isMainPage", "true");
        }
        return map;
    }

    /**
     * 一级子菜单
     *
     * @param keyName 菜单名称
     * @param iconUrl 菜单图标地址
     * @param child   子菜单列表
     */
    private void showChildMenu(String keyName, String iconUrl, List<Map<String, String>> child) {
        // With a null parent, the root's XML layout_ attributes are not applied; addView at the
        // end gives the section the container's default layout params.
        View childMenuView = LayoutInflater.from(mContext).inflate(
                R.layout.jc_view_child_menu, null);
        TextView tvBarTitle = childMenuView.findViewById(R.id.tv_bar_title);
        ImageView ivIcon = childMenuView.findViewById(R.id.iv_icon);
        if (!StringUtil.isEmpty(iconUrl)) {
            // Loading through the application context ties the request to the app's lifetime
            // rather than to this fragment's.
            Glide.with(Utils.getApp()).load(iconUrl).into(ivIcon);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(keyName)) {
            tvBarTitle.setText(keyName);
        }
        // childMenus collects every rendered group's list, so the empty-view check after parsing
        // sees them all.
        childMenus.addAll(child);
        // The adapter is bound to this list while it is still empty; it is filled in the loop and
        // the grid is refreshed once by notifyDataSetChanged.
        List<Map<String, String>> childList = new ArrayList<>();

        GridViewNoScroll childGridView = (GridViewNoScroll) childMenuView
                .findViewById(R.id.childGrid);

        final JcMenuLdAdapter childMenuAdapter = new JcMenuLdAdapter(mContext, childList);
        childGridView.setAdapter(childMenuAdapter);

        // 二级子菜单项操作
        for (int j = 0; j < child.size(); j++) {
            Map<String, String> childE = child.get(j);
            String cNamesub = childE.get("menuName");
            String cMenuType = childE.get("menuType");
            String cUrl = childE.get("url");
            String cPackageNamesub = childE.get("packageName");
            String cMainsub = childE.get("main");
            String bgImg = childE.get("bgImg");
            // Only the fields the adapter uses are copied, so any "isMainPage" entry in childE is
            // dropped.
            final Map<String, String> childMap = new HashMap<>();
            childMap.put("menuName", cNamesub);
            childMap.put("menuType", cMenuType);
            childMap.put("url", cUrl);
            childMap.put("packageName", cPackageNamesub);
            childMap.put("main", cMainsub);
            childMap.put("bgImg", bgImg);
            // 没有图标时使用默认图标
            if (childE.containsKey("menuIcon")) {
                if (childE.get("menuIcon") != null && !TextUtils.isEmpty(childE.get("menuIcon"))) {
                    childMap.put("menuIcon", childE.get("menuIcon"));
                } else {
                    childMap.put("menuIcon", "menu_icon_gs_09");
                }
            } else {
                childMap.put("menuIcon", "menu_icon_gs_09");
            }
            childList.add(childMap);
        }
        childMenuAdapter.notifyDataSetChanged();
        // Sections are appended in parse order, so the order of the server's data and childList
        // arrays sets the on-screen order.
        this.childMenuLayout.addView(childMenuView);
    }

    public void doNext() {
        if (refreshLayout != null) {
            // autoRefresh shows the header and fires the OnRefreshListener, which runs getMenu.
            // The null check makes a call before initComponents do nothing.
            refreshLayout.autoRefresh();
        }
    }
}
