/*
 * Builds a workbench screen of menu shortcut grids from a menu request made through MenuApiService
 * on each refresh. getMenu parses the raw response twice: first into BaseResult to check success,
 * then as JSON. It then walks the JSON down three "childList" levels through handleMenuDataTop,
 * handleMenuDataTop1 and handleMenuData. Only a second-level child named MENU_KEY is expanded, and
 * each of its groups that is not in the excluded set becomes one titled grid appended by
 * showChildMenu. The views looked up in initComponents and the shared childMenus list decide what
 * getMenu shows, so those views must be assigned before any request.
 */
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

public class CategoryFragment extends BaseFragment {

    /**
     * Compared with the "menuName" of each child of a top-level entry in handleMenuDataTop; only
     * an exact, case-sensitive match is expanded.
     */
    public static final String MENU_KEY="网格员";

    private View vStatusBar;
    private CommonTitleView titleBar;
    /**
     * Receives one inflated group view per drawn group; a successful response empties it before
     * new groups are added.
     */
    private LinearLayout childMenuLayout;

    /**
     * Holds the items of every group passed to showChildMenu since the last clear. After a refresh
     * it is non-empty exactly when some group drawn had at least one item.
     */
    private List<Map<String, String>> childMenus = new ArrayList<Map<String, String>>();
    public static CategoryFragment newInstance() {
        CategoryFragment fragment = new CategoryFragment();
        return fragment;
    }
    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_category;
    }
    /**
     * Assigned in initComponents; the callbacks in getMenu check refreshLayout for null but use
     * the other two views directly.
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
        // Every pull-down gesture, and every autoRefresh from doNext, arrives here and sends a new
        // request. The header keeps spinning until a callback calls finishRefresh.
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
        // Makes the placeholder exactly as tall as the status bar so the title bar starts below
        // it. The cast only holds while the placeholder sits inside a LinearLayout; otherwise it
        // throws ClassCastException.
        layoutParams.height = AppHelper.getStatusBarHeightNew(mContext);
        vStatusBar.setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getMenu() {
        HashMap<String, Object> params = new HashMap<>();
        // Only the default fields from RequestParamsUtils are sent; this menu request adds no
        // parameters of its own.
        RequestParamsUtils.putDefaultParams(params);
        // scalarsCreate returns the body as a plain String, so it can be parsed once as BaseResult
        // and again as JSONObject. The callbacks run after getMenu has already returned.
        CommonRetrofit.getInstance().scalarsCreate(MenuApiService.class).getMenu(params)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call,
                                           Response<String> response) {
                        // The spinner is stopped before any parsing, so it ends even when the code
                        // below throws and lands in the outer catch.
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                        try {
                            String bodyStr = response.body();
                            BaseResult result = GsonUtils.fromJson(bodyStr,
                                    BaseResult.class);
                            if (result != null && result.getSuccess()) {
                                // Old groups are removed only once success is confirmed, so a
                                // failed request leaves the previous grids in the layout.
                                childMenuLayout.removeAllViews();
                                try {
                                    // A parse failure here jumps to the inner catch. The
                                    // empty-state check after it still runs, using whatever
                                    // childMenus holds at that point.
                                    JSONObject jsonObject = new JSONObject(bodyStr);
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        if (childMenus != null) {
                                            childMenus.clear();
                                        }
                                        // Entries are handled in array order, and each nested
                                        // "childList" is also handled in order. The grids
                                        // therefore appear in the same order as in the JSON.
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
                                    // Reached when every drawn group was empty, or when no child
                                    // matched MENU_KEY. tvEmpty keeps whatever text it last
                                    // showed.
                                    llEmpty.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // The else branch is also reached when result is null, for example
                                // with a null body, and then the empty view is shown.
                                if (result == null) {
                                    llEmpty.setVisibility(View.VISIBLE);
                                    return;
                                }
                                // When the server reports failure, the text from getDesc replaces
                                // the empty view's text. If that text is empty, nothing on screen
                                // changes.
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
                        // ResponseErrorUtils turns the throwable into a message. If the message is
                        // empty, both the empty view and any old grids stay as they were.
                        if (!StringUtil.isEmpty(errorMsg) && llEmpty != null) {
                            llEmpty.setVisibility(View.VISIBLE);
                            tvEmpty.setText(errorMsg);
                        }
                    }
                });
    }

    /**
     * Expands every child of this entry whose menu name equals MENU_KEY, so two matching children
     * both add their groups. A child without a "menu" object makes getJSONObject throw. The catch
     * below then ends the scan of this entry only; later top-level entries are still handled.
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
                            if (!StringUtil.isEmpty(menuName) && menuName.equals(MENU_KEY)) {
                                // Hides the empty view as soon as a match is found. getMenu
                                // decides visibility again from childMenus after all entries are
                                // done.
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
     * Treats each child of the matched entry as one group and draws it unless its menu name is in
     * the excluded set below. A child without "menu" is not excluded by optJSONObject. It is
     * dropped later, when getJSONObject("menu") in handleMenuData throws.
     */
    private void handleMenuDataTop1(JSONObject jsonObject) {

        try {
            JSONArray jsonArrayChild = jsonObject.getJSONArray("childList");
            if (jsonArrayChild != null && jsonArrayChild.length() > 0) {
                for (int j = 0; j < jsonArrayChild.length(); j++) {
                    // getJSONObject throws for an element that is not an object, which ends the
                    // loop for the remaining groups of this entry.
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
                    llEmpty.setVisibility(View.GONE);
                    handleMenuData(jsonChild);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Builds one group, titled by its menuName, with one item per element of its childList. If
     * "childList" is missing, or any item lacks "menu", the exception skips the whole group,
     * because showChildMenu is only called after the loop finishes.
     */
    private void handleMenuData(JSONObject jsonObject) {
        try {
            JSONObject jsonObjectMenu = jsonObject
                    .getJSONObject("menu");
            String menuName = JsonUtil.getValue(jsonObjectMenu, "menuName");

            JSONArray jArray = jsonObject.getJSONArray("childList");
            List<Map<String, String>> childMenusSub = new ArrayList<Map<String, String>>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject optjJsonSub = jArray.getJSONObject(i);
                JSONObject jsonData = optjJsonSub
                        .getJSONObject("menu");
                // Passing false leaves out the "isMainPage" key for workbench items.
                Map<String, String> map = jSONObject2Map(jsonData, false);
                childMenusSub.add(map);

            }
            showChildMenu(menuName, childMenusSub);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Flattens one menu object into the string map that MenuAdapter reads. The JSON key "icon" is
     * stored as "menuIcon". isMainPage is unboxed, so passing null
     * throws NullPointerException.
     */
    public static Map<String, String> jSONObject2Map(JSONObject json,
                                                     Boolean isMainPage) {

        // All eight keys are always put, whatever the JSON holds; a missing field gets whatever
        // JsonUtil.getValue returns for it.
        Map<String, String> map = new HashMap<String, String>();
        map.put("menuName", JsonUtil.getValue(json, "menuName"));
        map.put("menuType", JsonUtil.getValue(json, "menuType"));
        map.put("url", JsonUtil.getValue(json, "url"));
        map.put("packageName", JsonUtil.getValue(json, "packageName"));
        map.put("main", JsonUtil.getValue(json, "main"));
        map.put("menuIcon", JsonUtil.getValue(json, "icon"));
        map.put("appUrl", JsonUtil.getValue(json, "appUrl"));
        map.put("bgImg", JsonUtil.getValue(json, "bgImg"));
        // Only true adds a ninth key, "isMainPage" with the value "true".
        if (isMainPage) {
            map.put("isMainPage", "true");
        }
        return map;

    }

    /**
     * Inflates one group view with title subTitle and appends it after any groups already added in
     * this refresh. This method adds list to childMenus, which is what the empty-state check in
     * getMenu relies on.
     */
    private void showChildMenu(String subTitle, List<Map<String, String>> list) {
        // Inflated with a null parent, so the item root's layout attributes are ignored; addView
        // later gives it the container's default parameters.
        View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.m1_view_child_menu, null);
        BaseMenuView childMenu = (BaseMenuView) itemView
                .findViewById(R.id.childMenu);
        childMenu.setSubTitle(subTitle);

        // Every item is counted here, including those that will show the fallback icon. An empty
        // list adds nothing, so an empty group does not stop the empty view from showing.
        childMenus.addAll(list);

        // Starts empty when handed to MenuAdapter; it is filled by the loop, and
        // notifyDataSetChanged is called once afterwards.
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


            // Seven of the item's keys are copied; "appUrl" is not carried into the grid data.
            Map<String, String> subData = new HashMap<String, String>();
            subData.put("menuName", menuName);
            subData.put("menuType", menuType);
            subData.put("url", url);
            subData.put("packageName", packageName);
            subData.put("main", main);
            subData.put("bgImg", bgImg);

            // An absent, null or empty icon value falls back to "menu_icon_gs_09". For example, an
            // item whose JSON has no "icon" field gets that name.
            if (subMenu.containsKey("menuIcon")
                    && (subMenu.get("menuIcon") != null)
                    && (!TextUtils.isEmpty(subMenu.get("menuIcon")))) {
                subData.put("menuIcon", subMenu.get("menuIcon"));
            } else {
                subData.put("menuIcon", "menu_icon_gs_09");
            }
            data.add(subData);
        }

        adapter.notifyDataSetChanged();

        // Appended after any groups already added, so groups stack in the order handleMenuData is
        // called.
        childMenuLayout.addView(itemView);
    }

    public void doNext() {
        // A hidden tab has never been laid out, so its refresh header is not initialised and the
        // header's auto-refresh animation would fail (SmartRefreshLayout 2.1.0): it loads directly.
        if (refreshLayout != null && isHidden()) {
            // This direct call shows no header animation; the callbacks still call finishRefresh.
            getMenu();
        } else if (refreshLayout != null) {
            // autoRefresh animates the header and then calls the OnRefreshListener set in
            // initRefresh, which runs getMenu. While refreshLayout is null, before initComponents,
            // doNext loads nothing.
            refreshLayout.autoRefresh();//自动刷新
        }
    }
}
