/*
 * Builds the requests behind this home screen and flattens the server menu tree into at most four
 * shortcut items. Most methods fill a parameter map, merge in the shared defaults and return an
 * unexecuted Retrofit Call. getEventCounttRx returns an Observable, and getMenu runs its own
 * request and answers through a MenuCallBack. The menu walk goes from the top entries to the child
 * named MENU_KEY, then to its groups, then to the items of the group named USED_MENU_KEY, and
 * collects those items in the shared menuList.
 */
package cn.welravia.main.model;

import android.content.Context;

import cn.welravia.common_config.bean.CommonInfoOpen;
import cn.welravia.common_config.utils.JsonUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.main.api.GsApiService;
import cn.welravia.main.contract.WczHomeContract;
import cn.welravia.main.model.bean.EventCount;
import cn.welravia.main.model.bean.MessageCount;
import cn.welravia.main.model.bean.NoticeBean;
import cn.welravia.menu.MenuCallBack;
import cn.welravia.menu.api.MenuApiService;
import cn.welravia.net.retrofit.CommonRetrofit;
import cn.welravia.net.retrofit.entity.BaseResult;
import cn.welravia.net.retrofit.entity.Result;
import cn.welravia.net.retrofit.utils.RequestParamsUtils;
import cn.welravia.net.retrofit.utils.ResponseErrorUtils;
import cn.welravia.net.retrofit.utils.RetrofitUtils;

import com.blankj.utilcode.util.GsonUtils;

import io.reactivex.Observable;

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

public class WczHomeModel implements WczHomeContract.Model {
    /**
     * 常用功能
     */
    public static final String USED_MENU_KEY = "常用功能";
    /**
     * 置顶菜单
     */
    public static final String MENU_KEY = "网格员";
    private Context mContext;
    /**
     * Filled by addHomeMenu. getMenu reassigns it to a sublist of its first four entries when the
     * walk yields more than four.
     */
    private List<Map<String, String>> menuList = new ArrayList<>();

    public WczHomeModel(Context context) {
        this.mContext = context;
    }


    /**
     * 获取公告
     */
    public Call<Result<NoticeBean>> noticeList() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("pageNum", 1);
        RequestParamsUtils.putDefaultParams(params);
        return CommonRetrofit.getInstance().create(GsApiService.class).noticeList(params);
    }

    public Call<CommonInfoOpen> appCommonInfoOpenList() {
        Map<String, Object> params = new HashMap<>();
        // All four values are fixed strings: one catalog, page 1, ten rows.
        params.put("catalogId", "10000001");
        params.put("tKey", "default");
        params.put("rows", "10");
        params.put("page", "1");

        RequestParamsUtils.putDefaultParams(params);
        return CommonRetrofit.getInstance().create(GsApiService.class).appCommonInfoOpenList(params);
    }

    public Call<Result<MessageCount>> messageCount() {
        HashMap<String, Object> params = new HashMap<>();
        RequestParamsUtils.putDefaultParams(params);
        return CommonRetrofit.getInstance().create(GsApiService.class).messageCount(params);
    }


    /**
     * Counts events of one type. The overload below also sends a statuss array under that exact
     * key.
     */
    public Call<EventCount> getEventCount(String eventType) {
        Map<String, Object> params = new HashMap<>();
        params.put("eventType", eventType);
        RequestParamsUtils.putDefaultParams(params);
        return CommonRetrofit.getInstance().create(GsApiService.class).getEventCount(params);
    }

    public Call<EventCount> getEventCount(String eventType, String[] statuss) {
        Map<String, Object> params = new HashMap<>();
        params.put("eventType", eventType);
        params.put("statuss", statuss);
        RequestParamsUtils.putDefaultParams(params);
        return CommonRetrofit.getInstance().create(GsApiService.class).getEventCount(params);
    }

    /**
     * Adds the default parameters to the caller's own map, so the map passed in is changed. The
     * Observable is composed with the RetrofitUtils scheduler and result transformers and yields
     * an Integer.
     */
    public Observable<Integer> getEventCounttRx(Map<String, Object> params) {

        RequestParamsUtils.putDefaultParams(params);
        return CommonRetrofit.getInstance().rxCreate(GsApiService.class).getEventCountrRx(params)
                .compose(RetrofitUtils.rxSchedulerHelper()).compose(RetrofitUtils.handleResult());
    }


    public Call<String> findByIdentityCard(String sfzh) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("identityCard", sfzh);
        RequestParamsUtils.putDefaultParams(paramMap);
        // The Call's body type is String, leaving the JSON parsing of the lookup to the caller.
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
                    // Gson parses the body only to check the success flag. A null or failed result
                    // returns without calling back.
                    BaseResult baseResult = GsonUtils.fromJson(result, BaseResult.class);
                    if (null != baseResult && baseResult.getSuccess()) {
                        try {
                            JSONObject dataJson = new JSONObject(result);
                            // A missing data key throws, is caught below and skips the callback.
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
                                // 只留4个
                                if (menuList.size() > 4) {
                                    menuList = menuList.subList(0, 4);
                                }
                            }

                            if (null != menuCallBack) {
                                // Receives menuList even when data was empty. In that case the
                                // list was not cleared and still holds the previous result.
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
                String errMsg = ResponseErrorUtils.handleResponseError(t);
                // Only a non-empty error message reaches onFail.
                if (!StringUtil.isEmpty(errMsg)) {
                    menuCallBack.onFail(errMsg);
                }
            }
        });
    }

    /**
     * Second level: unlike in HomeModel, a child is chosen by exact equality with MENU_KEY rather
     * than by role-name prefix, so no stored role is read.
     */
    private void handleMenuDataTop(JSONObject orgData) {
        try {
            JSONArray childArray = orgData.getJSONArray("childList");
            if (null != childArray && childArray.length() > 0) {
                for (int i = 0; i < childArray.length(); i++) {
                    JSONObject orgData2 = childArray.getJSONObject(i);
                    if (null != orgData2) {
                        // A child without a menu object throws here. Because one try wraps the
                        // whole loop, its remaining siblings are skipped.
                        JSONObject menu = orgData2.getJSONObject("menu");
                        if (null != menu) {
                            String menuName = JsonUtil.getValue(menu, "menuName");
                            if (!StringUtil.isEmpty(menuName)) {
                                if (menuName.equals(MENU_KEY)) {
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
     * Passes each group of the matched entry to handleMenuData. That method has its own catch, so
     * later groups run after one fails.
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
     * Builds one map per item with six display fields, the icon stored as menuIcon. An item
     * lacking a menu object throws and drops the whole group.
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
                listMenuData.add(itemMap);
            }
            // 常用功能菜单
            addHomeMenu(listMenuData, orgData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 常用功能菜单
     */
    private void addHomeMenu(List<Map<String, String>> listMenuData, JSONObject orgData2) throws JSONException {
        // A group contributes only when its own menu name equals USED_MENU_KEY and it has items.
        // Matching groups append in order, before getMenu trims the list to four.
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
