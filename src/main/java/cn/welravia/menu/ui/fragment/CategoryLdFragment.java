package cn.welravia.menu.ui.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.common_base.base.BaseFragment;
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

public class CategoryLdFragment extends BaseFragment {

    /**
     * MENU_LD_KEY and MENU_LDB_KEY are both accepted by handleMenuDataTop; each must match the
     * child's "menuName" exactly.
     */
    public static final String MENU_LD_KEY="领导";
    public static final String MENU_LDB_KEY="领导版";

    private View vStatusBar;
    private CommonTitleView titleBar;
    /**
     * One inflated group view is added here per drawn group; a successful response clears it
     * first.
     */
    private LinearLayout childMenuLayout;

    /**
     * Holds the items of every group passed to showChildMenu since the last clear. After a refresh
     * it is non-empty exactly when some group drawn had at least one item.
     */
    private List<Map<String, String>> childMenus = new ArrayList<Map<String, String>>();
    public static CategoryLdFragment newInstance() {
        CategoryLdFragment fragment = new CategoryLdFragment();
        return fragment;
    }
    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_category;
    }
    /**
     * Looked up in initComponents; getMenu's callbacks check refreshLayout for null but use
     * llEmpty and tvEmpty directly.
     */
    private SmartRefreshLayout refreshLayout;
    private LinearLayout llEmpty;
    private TextView tvEmpty;
    @Override
    protected void initComponents(View view) {
        initStatusBar(view);
        titleBar = (CommonTitleView) view.findViewById(R.id.titleBar);
        childMenuLayout = (LinearLayout) view.findViewById(R.id.childMenu);
        refreshLayout=(SmartRefreshLayout)view.findViewById(R.id.refresh_layout);
        llEmpty=(LinearLayout)view.findViewById(R.id.ll_empty);
        tvEmpty=(TextView)view.findViewById(R.id.tv_empty);

        titleBar.setTitleText("工作台");
        titleBar.setLeftButtonVisibility(View.GONE);
        titleBar.setRightTxtVisibility(View.VISIBLE);
        initRefresh();
    }

    private void initRefresh() {
        //设置 Header 为 Material样式
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()).setColorSchemeResources(R.color.main_color,R.color.main_color,R.color.main_color));
        // Runs on each pull-down and on each autoRefresh from doNext; the spinner stops when
        // getMenu's callback calls finishRefresh.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getMenu();
            }
        });
    }

    @Override
    protected void initData(View view) {

    }

    private void initStatusBar(View view){
        vStatusBar = view.findViewById(R.id.vStatusBar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vStatusBar.getLayoutParams();
        // Sets the placeholder height to the status-bar height; the LinearLayout.LayoutParams cast
        // requires a LinearLayout parent.
        layoutParams.height = AppHelper.getStatusBarHeightNew(mContext);
        vStatusBar.setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getMenu() {
        HashMap<String, Object> params = new HashMap<>();
        RequestParamsUtils.putDefaultParams(params);
        // The scalars service returns the body as a String, which is parsed into BaseResult and
        // then again as JSON; both callbacks run after this method returns.
        CommonRetrofit.getInstance().scalarsCreate(MenuApiService.class).getMenu(params)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call,
                                           Response<String> response) {
                        // Finishing first means the header stops even if parsing throws below.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                        try {
                            String bodyStr = response.body();
                            BaseResult result = GsonUtils.fromJson(bodyStr,
                                    BaseResult.class);
                            if (result != null && result.getSuccess()) {
                                // Clearing only after success keeps the previous grids when the
                                // server reports failure or the request fails.
                                childMenuLayout.removeAllViews();
                                try {
                                    // If this parse throws, the inner catch swallows the error and
                                    // the visibility check below still runs on the current
                                    // childMenus.
                                    JSONObject jsonObject = new JSONObject(bodyStr);
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        if (childMenus != null) {
                                            childMenus.clear();
                                        }
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonSearch = jsonArray
                                                    .getJSONObject(i);
                                            if (jsonSearch != null) {
                                                handleMenuDataTop(jsonSearch);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The outcome reflects every group drawn.
                                if (childMenus != null && childMenus.size() > 0) {
                                    if (llEmpty.getVisibility() == View.VISIBLE) {
                                        llEmpty.setVisibility(View.GONE);
                                    }
                                }else {
                                    // Shown when no drawn group had items, for example when no
                                    // child's name matched either key; the text of tvEmpty is not
                                    // reset.
                                    llEmpty.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // This branch is also reached when result is null, and then
                                // the empty view is shown.
                                if (result == null) {
                                    llEmpty.setVisibility(View.VISIBLE);
                                    return;
                                }
                                // The failure text from getDesc is shown in the empty view only
                                // when it is non-empty.
                                String errorMsg = result.getDesc();
                                if (!StringUtil.isEmpty(errorMsg) && llEmpty != null) {
                                    llEmpty.setVisibility(View.VISIBLE);
                                    tvEmpty.setText(errorMsg);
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
                        //处理异常错误
                        String errorMsg = ResponseErrorUtils.handleResponseError(t);
                        if (!StringUtil.isEmpty(errorMsg) && llEmpty != null) {
                            llEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText(errorMsg);
                        }
                    }
                });
    }

    /**
     * Scans one top-level entry and expands each child named by either key. A child lacking "menu"
     * makes getJSONObject throw. The catch then stops this entry's scan while getMenu's loop
     * continues with the next entry.
     */
    private void handleMenuDataTop(JSONObject jsonObject) {

        try {
            JSONArray jsonArrayChild = jsonObject.getJSONArray("childList");
            if (jsonArrayChild != null && jsonArrayChild.length() > 0) {
                for (int j = 0; j < jsonArrayChild.length(); j++) {
                    JSONObject jsonChild = jsonArrayChild.getJSONObject(j);
                    if (jsonChild != null) {
                        JSONObject jsonObjectChild = jsonChild
                                .getJSONObject("menu");
                        if (jsonObjectChild != null) {
                            String menuName = JsonUtil.getValue(jsonObjectChild,
                                    "menuName");
                            if (!StringUtil.isEmpty(menuName) && (menuName.equals(MENU_LD_KEY)||menuName.equals(MENU_LDB_KEY))) {
                                // Hides the empty view early; getMenu's check on childMenus has
                                // the final say after the loop.
                                llEmpty.setVisibility(View.GONE);
                                handleMenuDataTop1(jsonChild);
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
     * Each child of a matched entry is one group and is drawn unless its menu name is in the
     * excluded set. If "menu" is missing, the exclusion test is false and handleMenuData drops the
     * group when getJSONObject throws.
     */
    private void handleMenuDataTop1(JSONObject jsonObject) {

        try {
            JSONArray jsonArrayChild = jsonObject.getJSONArray("childList");
            if (jsonArrayChild != null && jsonArrayChild.length() > 0) {
                for (int j = 0; j < jsonArrayChild.length(); j++) {
                    JSONObject jsonChild = jsonArrayChild.getJSONObject(j);
                    // 跳过常用功能和首页相关的分组
                    if (jsonChild.optJSONObject("menu") != null
                            && ("常用功能".equals(jsonChild.optJSONObject("menu")
                            .optString("menuName", ""))
                            || "首页顶部菜单".equals(jsonChild.optJSONObject("menu")
                            .optString("menuName", ""))
                            || "首页中间菜单".equals(jsonChild.optJSONObject("menu")
                            .optString("menuName", ""))
                            || "管理APP工作台".equals(jsonChild.optJSONObject("menu")
                            .optString("menuName", ""))
                            || "管理APP首页".equals(jsonChild.optJSONObject("menu")
                            .optString("menuName", "")))) {
                        continue;
                    }
                    // Cleared again per drawn group; the final state is still set from childMenus
                    // in getMenu.
                    llEmpty.setVisibility(View.GONE);
                    handleMenuData(jsonChild);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Collects the items of one group before drawing it. A missing "childList" or item "menu"
     * throws inside the loop, so showChildMenu is never called and the group disappears entirely.
     */
    private void handleMenuData(JSONObject jsonObject) {
        try {
            JSONObject jsonObjectMenu = jsonObject
                    .getJSONObject("menu");
            String menuName = JsonUtil.getValue(jsonObjectMenu, "menuName");

            List<Map<String, String>> childMenusSub = new ArrayList<Map<String, String>>();
            JSONArray jArray = jsonObject.getJSONArray("childList");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject optjJsonSub = jArray.getJSONObject(i);
                JSONObject jsonData = optjJsonSub
                        .getJSONObject("menu");
                // false keeps the "isMainPage" key out of these item maps.
                Map<String, String> map = jSONObject2Map(jsonData, false);
                childMenusSub.add(map);

            }
            showChildMenu(menuName, childMenusSub);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renames "icon" to "menuIcon" for MenuAdapter. A null isMainPage
     * throws on unboxing.
     */
    public static Map<String, String> jSONObject2Map(JSONObject json,
                                                     Boolean isMainPage) {

        // Eight keys are always written; missing JSON fields take whatever JsonUtil.getValue
        // yields.
        Map<String, String> map = new HashMap<String, String>();
        map.put("menuName", JsonUtil.getValue(json, "menuName"));
        map.put("menuType", JsonUtil.getValue(json, "menuType"));
        map.put("url", JsonUtil.getValue(json, "url"));
        map.put("packageName", JsonUtil.getValue(json, "packageName"));
        map.put("main", JsonUtil.getValue(json, "main"));
        map.put("menuIcon", JsonUtil.getValue(json, "icon"));
        map.put("appUrl", JsonUtil.getValue(json, "appUrl"));
        map.put("bgImg", JsonUtil.getValue(json, "bgImg"));
        // Unboxing happens here, so true adds "isMainPage" = "true" as a ninth key.
        if (isMainPage) {
            map.put("isMainPage", "true");
        }
        return map;

    }

    /**
     * Appends one titled grid for this group and adds list to childMenus, which the
     * empty-state check in getMenu depends on.
     */
    private void showChildMenu(String subTitle, List<Map<String, String>> list) {
        // A null parent means the item root's layout attributes are ignored; addView at the end
        // supplies default parameters.
        View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.m1_view_child_menu, null);
        BaseMenuView childMenu = (BaseMenuView) itemView
                .findViewById(R.id.childMenu);
        childMenu.setSubTitle(subTitle);

        // Empty groups add nothing here, so a run of only empty groups still ends with the empty
        // view shown.
        childMenus.addAll(list);

        // Filled after the adapter is created; notifyDataSetChanged follows the loop.
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();

        GridViewNoScroll gridView = (GridViewNoScroll) itemView
                .findViewById(R.id.childGrid);
        MenuAdapter adapter = new MenuAdapter(mContext, data);
        gridView.setAdapter(adapter);

        for (int i = 0; i < list.size(); i++) {
            Map<String, String> subMenu = list.get(i);

            String menuName = subMenu.get("menuName");
            String menuType = subMenu.get("menuType");
            String url = subMenu.get("url");
            String packageName = subMenu.get("packageName");
            String main = subMenu.get("main");
            String bgImg = subMenu.get("bgImg");

            // "appUrl" from the source map is not copied into these grid entries.
            Map<String, String> subData = new HashMap<String, String>();
            subData.put("menuName", menuName);
            subData.put("menuType", menuType);
            subData.put("url", url);
            subData.put("packageName", packageName);
            subData.put("main", main);
            subData.put("bgImg", bgImg);

            if (subMenu.containsKey("menuIcon")
                    && (subMenu.get("menuIcon") != null)
                    && (!TextUtils.isEmpty(subMenu.get("menuIcon")))
                    && subMenu.get("menuIcon").startsWith("http://")) {
                subData.put("menuIcon", subMenu.get("menuIcon"));
            } else {
                subData.put("menuIcon", "menu_icon_gs_09");
            }
            data.add(subData);
        }

        adapter.notifyDataSetChanged();

        // Groups are stacked in the order showChildMenu is called during one response.
        childMenuLayout.addView(itemView);
    }
    /**
     * Unlike CategoryFragment, hidden state is not checked; with a non-null refreshLayout it
     * always calls autoRefresh, whose listener runs getMenu. Before initComponents, refreshLayout
     * is null and nothing loads.
     */
    public void doNext() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();//自动刷新
        }
    }
}
