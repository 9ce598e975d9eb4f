/*
 * Creates the Retrofit calls behind the home task lists and counters: the backlog, handle and
 * filing lists, risk handling and the event flow. Each method fills a parameter map, merges in the
 * shared defaults and returns an unexecuted Call for the caller to run. No method keeps state, and
 * the user id is read from the values stored for the app.
 */
package cn.welravia.main.model;

import android.content.Context;

import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.main.api.GsApiService;
import cn.welravia.main.contract.HomeTaskContract;
import cn.welravia.main.model.bean.BackLogList;
import cn.welravia.main.model.bean.DealRisk;
import cn.welravia.main.model.bean.EventFlow;
import cn.welravia.net.retrofit.CommonRetrofit;
import cn.welravia.net.retrofit.entity.Result;
import cn.welravia.net.retrofit.utils.RequestParamsUtils;

import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * @Description:首页待办数量model
 */
public class HomeTaskModel implements HomeTaskContract.Model {
    /**
     * 中心消息
     */
    public static final String TASK_TYPE_CENTER = "061";
    /**
     * 网格长消息
     */
    public static final String TASK_TYPE_MANAGER = "062";

    /**
     * 法人网格长消息
     */
    public static final String TASK_TYPE_LAW = "063";
    private Context mContext;

    public HomeTaskModel(Context context) {
        this.mContext = context;
    }

    /**
     * 获取待办列表
     */
    public Call<BackLogList> getHandleLogDatalist(Integer page, Integer size) {
        // page and size pass through unchanged as page and rows. The two list methods below
        // instead send page 1 with 10 rows.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AppContextUtil.getValue(Utils.getApp(), "userId"));
        params.put("rows", size);
        params.put("page", page);
        RequestParamsUtils.putDefaultParams(params);
        return CommonRetrofit.getInstance().create(GsApiService.class).backLogData(params);
    }

    /**
     * 获取待办列表
     */

    public Call<BackLogList> handleListData() {
        // Same parameters as a first-page backlog request, but sent to the handleListData
        // endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AppContextUtil.getValue(Utils.getApp(), "userId"));
        params.put("rows", 10);
        params.put("page", 1);
        RequestParamsUtils.putDefaultParams(params);
        return CommonRetrofit.getInstance().create(GsApiService.class).handleListData(params);
    }

    /**
     * 获取已办列表
     */

    public Call<BackLogList> filingListData() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AppContextUtil.getValue(Utils.getApp(), "userId"));
        params.put("rows", 10);
        params.put("page", 1);
        RequestParamsUtils.putDefaultParams(params);
        return CommonRetrofit.getInstance().create(GsApiService.class).filingListData(params);
    }


    public Call<DealRisk> dealRisk() {
        // Sends only the shared default parameters.
        HashMap<String, Object> params = new HashMap<>();
        RequestParamsUtils.putDefaultParams(params);
        return CommonRetrofit.getInstance().create(GsApiService.class).dealRisk(params);
    }

    /**
     * 获取我的事件（新）
     *
     * @param pageNum  请求页码
     * @param pageSize 每页数量
     */
    public Call<Result<EventFlow>> getEventFlowlist(Integer pageNum, Integer pageSize) {
        Map params = new HashMap<>();
        params.put("pageNum", pageNum + "");
        params.put("pageSize", pageSize + "");
        params.put("methodType", "1");
        params.put("eventType", "todo");
        params.put("coverPaths", "1");
        RequestParamsUtils.putDefaultParams(params);
        return CommonRetrofit.getInstance().create(GsApiService.class).getOtherEvent(params);
    }
}
