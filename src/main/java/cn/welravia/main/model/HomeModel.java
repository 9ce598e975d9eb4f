/*
 * Builds the home screen's network requests and flattens the server's nested menu tree into a list
 * of menu item maps. noticeList and findByIdentityCard only assemble parameters and return
 * unexecuted Retrofit calls. getMenu runs its own request and answers through a MenuCallBack. The
 * menu walk goes from the top entries to the child whose name prefixes the stored role name, then
 * to that child's groups, then to the items of the group named USED_MENU_KEY. Those items collect
 * in the shared menuList.
 */
package cn.welravia.main.model;

import android.content.Context;

import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.JsonUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.main.api.GsApiService;
import cn.welravia.main.contract.HomeContract;
import cn.welravia.main.model.bean.NoticeBean;
import cn.welravia.menu.MenuCallBack;
import cn.welravia.menu.api.MenuApiService;
import cn.welravia.net.retrofit.CommonRetrofit;
import cn.welravia.net.retrofit.entity.BaseResult;
import cn.welravia.net.retrofit.entity.Result;
import cn.welravia.net.retrofit.utils.RequestParamsUtils;
import cn.welravia.net.retrofit.utils.ResponseErrorUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description: 首页主页model
 */

public class HomeModel implements HomeContract.Model {
    /**
     * 底部导航菜单
     */
    public static final String USED_MENU_KEY = "底部导航菜单";
    private Context mContext;
    /**
     * Filled by addHomeMenu and cleared by getMenu only when a response carries a non-empty data
     * array. A response with an empty array therefore hands back the previous contents.
     */
    private List<Map<String, String>> menuList = new ArrayList<>();

    public HomeModel(Context context) {
        this.mContext = context;
    }


    /**
     * 获取公告
     */
    public Call<Result<NoticeBean>> noticeList() {
        // Requests page 1 with ten rows, after which the shared default parameters are merged into
        // the same map.
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("pageNum", 1);
        RequestParamsUtils.putDefaultParams(params);
        // The Call is not executed here, so the caller must enqueue or execute it.
        return CommonRetrofit.getInstance().create(GsApiService.class).noticeList(params);
    }


    public Call<String> findByIdentityCard(String sfzh) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("identityCard", sfzh);
        RequestParamsUtils.putDefaultParams(paramMap);
        // The Call's body type is String, so the caller receives the raw response text and parses
        // the JSON itself.
        return CommonRetrofit.getInstance().scalarsCreate(GsApiService.class).findByIdentityCard(paramMap);

    }


    public void getMenu(MenuCallBack menuCallBack) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        RequestParamsUtils.putDefaultParams(paramsMap);
        CommonRetrofit.getInstance().scalarsCreate(MenuApiService.class).getMenu(paramsMap).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                try {
                    String result = response.body();
                    // Gson parses the body only to read the success flag. A null or unsuccessful
                    // result ends here without calling back.
                    BaseResult baseResult = GsonUtils.fromJson(result, BaseResult.class);
                    if (null != baseResult && baseResult.getSuccess()) {
                        try {
                            // The same text is parsed again with org.json to walk the data array.
                            // A missing data key throws, is caught below and skips the callback.
                            JSONObject dataJson = new JSONObject(result);
                            JSONArray dataArr = dataJson.getJSONArray("data");
                            if (null != dataArr && dataArr.length() > 0) {
                                if (null != menuList) {
                                    menuList.clear();
                                }
                                for (int i = 0; i < dataArr.length(); i++) {
                                    JSONObject orgData = dataArr.getJSONObject(i);
                                    if (null != orgData) {
                                        handleMenuDataTop(orgData);
                                    }
                                }
                            }

                            if (null != menuCallBack) {
                                // Called even when no group matched. After a fresh clear, that
                                // means an empty list.
                                menuCallBack.onResponse(menuList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // onFail fires only for a non-empty error message; otherwise the callback is not
                // invoked.
                String errMsg = ResponseErrorUtils.handleResponseError(t);
                if (!StringUtil.isEmpty(errMsg)) {
                    menuCallBack.onFail(errMsg);
                }
            }
        });
    }

    /**
     * Second level of the walk: descends into each child whose menuName is a prefix of the stored
     * roleName. For example, with roleName "ABC", a child named "AB" matches and one named "ABD"
     * does not. An empty name or role matches nothing.
     */
    private void handleMenuDataTop(JSONObject orgData) {
        try {
            String roleName = AppContextUtil.getValue(Utils.getApp(), "roleName");
            JSONArray childArray = orgData.getJSONArray("childList");
            if (null != childArray && childArray.length() > 0) {
                for (int i = 0; i < childArray.length(); i++) {
                    JSONObject orgData2 = childArray.getJSONObject(i);
                    if (null != orgData2) {
                        // A child without a menu object throws here. Because one try wraps the
                        // loop, that child's remaining siblings are then skipped.
                        JSONObject menu = orgData2.getJSONObject("menu");
                        if (null != menu) {
                            String menuName = JsonUtil.getValue(menu, "menuName");
                            if (!StringUtil.isEmpty(menuName) && !StringUtil.isEmpty(roleName)) {
                                if (roleName.startsWith(menuName)) {
                                    handleMenuDataTop1(orgData2);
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
     * Third level: passes every group under the matched role entry to handleMenuData. That method
     * catches its own failures, so the later groups still run.
     */
    private void handleMenuDataTop1(JSONObject orgData) {
        try {
            JSONArray childArray = orgData.getJSONArray("childList");
            if (null != childArray && childArray.length() > 0) {
                for (int i = 0; i < childArray.length(); i++) {
                    JSONObject orgData2 = childArray.getJSONObject(i);
                    handleMenuData(orgData2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fourth level: turns each item of a group into a map of display fields, with the server's
     * icon stored as menuIcon. It then lets addHomeMenu decide whether the group is kept. One item
     * without a menu object throws and discards the whole group.
     */
    private void handleMenuData(JSONObject orgData) {
        try {
            List<Map<String, String>> listMenuData = new ArrayList<>();
            JSONArray childArray = orgData.getJSONArray("childList");
            for (int i = 0; i < childArray.length(); i++) {
                JSONObject orgData2 = childArray.getJSONObject(i);
                JSONObject menu = orgData2.getJSONObject("menu");
                Map<String, String> itemMap = new HashMap<>();
                itemMap.put("menuName", JsonUtil.getValue(menu, "menuName"));
                itemMap.put("menuType", JsonUtil.getValue(menu, "menuType"));
                itemMap.put("url", JsonUtil.getValue(menu, "url"));
                itemMap.put("main", JsonUtil.getValue(menu, "main"));
                itemMap.put("packageName", JsonUtil.getValue(menu, "packageName"));
                itemMap.put("menuIcon", JsonUtil.getValue(menu, "icon"));
                itemMap.put("bgImg", JsonUtil.getValue(menu, "bgImg"));
                listMenuData.add(itemMap);
            }
            // 底部导航菜单
            addHomeMenu(listMenuData, orgData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 底部导航菜单
     */
    private void addHomeMenu(List<Map<String, String>> listMenuData, JSONObject orgData2) throws JSONException {
        // Keeps the group only if its own menu name equals USED_MENU_KEY and it has at least one
        // item. Several matching groups are appended in response order.
        if (!orgData2.has("menu")) {
            return;
        }
        JSONObject menu = orgData2.getJSONObject("menu");
        String menuName = JsonUtil.getValue(menu, "menuName");
        if (listMenuData.size() != 0 && !StringUtil.isEmptyOrNull(menuName)
                && menuName.equals(USED_MENU_KEY)) {
            menuList.addAll(listMenuData);
        }
    }
}
