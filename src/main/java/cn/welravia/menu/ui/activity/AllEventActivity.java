/*
 * Shows a grid of menu entries from one branch of the portal menu tree. initData starts
 * getSysMenu, which fetches the whole tree as a raw string through Retrofit. The response handler
 * walks each top-level entry's childList for a second-level item named "有事上报" and passes it to
 * handleMenuData. handleMenuData flattens that item's children into string maps, appends them to
 * normalList, the list given to MenuAdapter, and notifies the adapter. A loading dialog is shown
 * before the request and dismissed in both callbacks.
 */
package cn.welravia.menu.ui.activity;

import android.widget.GridView;

import cn.welravia.common_base.base.BaseBusinessCompatActivity;
import cn.welravia.common_config.utils.JsonUtil;
import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.menu.R;
import cn.welravia.menu.api.MenuApiService;
import cn.welravia.menu.ui.adapter.MenuAdapter;
import cn.welravia.net.retrofit.CommonRetrofit;
import cn.welravia.net.retrofit.utils.RequestParamsUtils;
import cn.welravia.net.retrofit.utils.ResponseErrorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllEventActivity extends BaseBusinessCompatActivity {

    private GridView normalGrid;
    private MenuAdapter normalAdapter;
    /**
     * Each map holds packageName, main, menuName, url, menuType, isShow and menuIcon. It is only
     * appended to; nothing in this class clears it.
     */
    private List<Map<String, String>> normalList = new ArrayList<>();
    private CommonTitleView titleBar;

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_all_event;
    }

    @Override
    protected void initComponents() {
        normalGrid = (GridView) findViewById(R.id.normalGrid);
        titleBar = (CommonTitleView) findViewById(R.id.titleBar);

        normalAdapter = new MenuAdapter(mContext, normalList);

        titleBar.setTitleText("有事上报");

        normalGrid.setAdapter(normalAdapter);
    }

    @Override
    protected void initData() {
        getSysMenu();
    }

    /**
     * 获取门户菜单
     */
    private void getSysMenu() {
        // Both onResponse and onFailure call LoadDialog.dismiss, so the dialog closes whether the
        // request succeeds or fails.
        LoadDialog.showLoadingDialog(mContext);
        HashMap<String, Object> params = new HashMap<>();
        RequestParamsUtils.putDefaultParams(params);
        CommonRetrofit.getInstance()
                .scalarsCreate(MenuApiService.class)
                .getMenu(params).enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                LoadDialog.dismiss();
                // A null body, a body that is not JSON or a missing "data" array throws here, gets
                // printed, and leaves the grid empty.
                try {
                    String string = response.body();
                    JSONObject json = new JSONObject(string);
                    JSONArray jsonArray = json
                            .getJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray
                                    .getJSONObject(i);
                            // Each top-level entry is searched on its own, so a matching item
                            // under any of them contributes entries.
                            handleMenuDataTop(data, i == jsonArray.length() - 1);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LoadDialog.dismiss();
                // A transport failure becomes a message from ResponseErrorUtils and is shown as an
                // error toast, with nothing added to the grid.
                String errorMsg = ResponseErrorUtils.handleResponseError(t);
                TipsToast.makeErrorTips(mContext, errorMsg);
            }
        });
    }

    /**
     * Scans this entry's childList and hands every element whose menu name equals the title
     * literal to handleMenuData, so two matching elements append both sets of children. If
     * childList is absent, getJSONArray throws. If an element lacks "menu", optJSONObject returns
     * null and optString throws. Either exception ends the scan of this entry only.
     */
    private void handleMenuDataTop(JSONObject data, boolean isAllReq) {
        try {
            JSONArray jsonArray = data.getJSONArray("childList");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonElement = jsonArray.optJSONObject(i);
                    JSONObject menu = jsonElement.optJSONObject("menu");
                    String menuName = menu.optString("menuName", "");
                    if ("有事上报".equals(menuName)) {
                        // The element passed on is the whole child object, not its "menu", because
                        // handleMenuData reads that object's own childList.
                        handleMenuData(jsonArray.getJSONObject(i));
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
    private void handleMenuData(JSONObject data) {
        // Builds the maps in a local list and adds them to normalList only after the loop. If
        // child k has no "menu" object, getJSONObject throws and children 0 to k-1 are dropped
        // too. When childList is null or absent, nothing is added, but the adapter is still
        // notified.
        try {
            Map<String, String> elementMap;
            List<Map<String, String>> elementList = new ArrayList<Map<String, String>>();
            if (!data.isNull("childList")) {
                JSONArray jsonArray = data.getJSONArray("childList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonElement = jsonArray
                            .getJSONObject(i);
                    JSONObject menu = jsonElement.getJSONObject("menu");
                    elementMap = new HashMap<String, String>();
                    elementMap.put("packageName", JsonUtil.getValue(menu, "packageName"));
                    elementMap.put("main", JsonUtil.getValue(menu, "main"));
                    elementMap.put("menuName", JsonUtil.getValue(menu, "menuName"));
                    elementMap.put("url", JsonUtil.getValue(menu, "url"));
                    elementMap.put("menuType", JsonUtil.getValue(menu, "menuType"));
                    // isShow is fixed to "show" for every entry, and the server field "icon" is
                    // stored under the key menuIcon.
                    elementMap.put("isShow", "show");
                    elementMap.put("menuIcon", JsonUtil.getValue(menu, "icon"));
                    elementList.add(elementMap);
                }
                normalList.addAll(elementList);
            }

            normalAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
