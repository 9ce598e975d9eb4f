/*
 * Drives the home screen: it fetches the notice list, the function menu, the message count, event
 * and task counts, two rates, and paged event and task lists, then pushes each result into the
 * view. requestAll starts the notice, menu and count requests one after another without waiting;
 * each answer arrives through its own callback, and every callback checks getView() for null
 * before touching the view. Two sets of fields track paging, one for events and one for tasks. A
 * refresh (requestWay 1) resets its set and cancels the pending call, while a load-more marks a
 * request as in flight until either callback clears it. initPresenter must run first, since most
 * request methods do nothing while the models are null.
 */
package cn.welravia.main.presenter;

import android.content.Context;

import cn.welravia.common_base.base.mvp.parts.BasePresenterImpl;
import cn.welravia.common_config.bean.CommonInfoOpen;
import cn.welravia.common_config.bean.CommonInfoOpenData;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.main.contract.WczHomeContract;
import cn.welravia.main.model.HomeTaskModel;
import cn.welravia.main.model.WczHomeModel;
import cn.welravia.main.model.bean.BackLogList;
import cn.welravia.main.model.bean.BackLogRows;
import cn.welravia.main.model.bean.DealRisk;
import cn.welravia.main.model.bean.EventCount;
import cn.welravia.main.model.bean.EventFlow;
import cn.welravia.main.model.bean.EventItemListBean;
import cn.welravia.main.model.bean.EventZipCount;
import cn.welravia.main.model.bean.MessageCount;
import cn.welravia.menu.MenuCallBack;
import cn.welravia.net.retrofit.callback.EntityCallback;
import cn.welravia.net.retrofit.callback.HttpCallback;
import cn.welravia.net.retrofit.entity.Result;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;

/**
 * 首页解析
 */
public class WczHomePresenter extends BasePresenterImpl<WczHomeContract.View> {

    /**
     * Context passed into both models when initPresenter builds them.
     */
    private Context mContext;
    /**
     * Page size for both the event list and the task list. A page shorter than this ends paging:
     * for example, 20 requested and 13 returned means there are no more pages.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Whether the event list may have further pages. A refresh sets it to true, and a short or
     * null page sets it to false.
     */
    private boolean isMore = true;
    /**
     * True while an event load-more page is in flight. Both event-list callbacks and a refresh
     * clear it.
     */
    private AtomicBoolean isRequestMore = new AtomicBoolean(false);

    /**
     * Lets the view ask whether an event load-more request is still pending, answering false if
     * the flag object is missing.
     */
    public boolean getRequestMore() {
        if (isRequestMore != null) {
            return isRequestMore.get();
        }
        return false;
    }

    /**
     * Task-list counterpart of isMore, handled the same way in getHandleLogDatalist.
     */
    private boolean isTaskMore = true;
    /**
     * True while a task load-more page is in flight. Both task-list callbacks and a task refresh
     * clear it.
     */
    private AtomicBoolean isTaskRequestMore = new AtomicBoolean(false);

    public boolean getRequestTaskMore() {
        if (isTaskRequestMore != null) {
            return isTaskRequestMore.get();
        }
        return false;
    }

    /**
     * Both models stay null until initPresenter runs. The null checks below depend on this.
     */
    private WczHomeModel model;
    private HomeTaskModel homeTaskModel;

    /**
     * Builds fresh models on each call and clears both in-flight flags. The isMore and isTaskMore
     * flags are left as they are; they are reset only by a refresh.
     */
    public void initPresenter(Context mContext) {
        this.mContext = mContext;
        model = new WczHomeModel(mContext);
        homeTaskModel = new HomeTaskModel(mContext);
        isRequestMore.set(false);
        isTaskRequestMore.set(false);
    }

    /**
     * 请求所有数据
     */
    public void requestAll() {
        //信息公开列表
        getNoticeList();
        //功能菜单
        getMenu();

        //消息提醒
        getMessageCount();

        //事件待办数量
        getEventWaitCount();

        //事件已办数量
        getEventHandlerCount();

        //事件辖区数量
        getEventAreaCount();

        //事件风险数量
        queryCompleteCount();

        //获取数量
        getHandleLogDatalistCount();
        //任务待处理数量
        handleListData();

        //任务已归档数量
        filingListData();
        //任务正常处置率
        dealTaskRisk();
    }

    /**
     * 信息公开列表
     */
    public void getNoticeList() {
        if (model != null) {
            // The response is handled asynchronously, and the view may be gone by the time it
            // arrives, hence the getView() checks.
            model.appCommonInfoOpenList().enqueue(new EntityCallback<CommonInfoOpen>() {

                @Override
                public void onSucceed(CommonInfoOpen entity) {
                    // Each row becomes a string map the view reads by key. "date" and "pubDate"
                    // both hold the publication date, and the two colour entries are hex strings
                    // for the first and second text lines.
                    if (entity != null && entity.getRows() != null && entity.getRows().size() > 0) {
                        List<Map<String, String>> datas = new ArrayList<>();
                        for (CommonInfoOpenData item : entity.getRows()) {
                            Map<String, String> data = new HashMap<>();
                            data.put("title", item.getTitle());
                            // The id is turned into text by concatenating it with an empty string.
                            data.put("noticeId", item.getInfoOpenId() + "");
                            data.put("date", item.getPubDate());
                            data.put("pubDate", item.getPubDate());
                            data.put("textViewColor", "#000000");
                            data.put("textViewColorSecond", "#808080");
                            datas.add(data);
                        }
                        if (getView() != null) {
                            getView().setTextArrays(datas);
                        }
                    } else {
                        if (getView() != null) {
                            getView().setTextArrays(new ArrayList<Map<String, String>>());
                        }
                    }


                }

                // Failures are ignored, so the view keeps whatever notice list it already had.
                @Override
                public void onError(String errorMsg) {

                }
            });
        }
    }

    /**
     * 获取消息
     */
    public void getMessageCount() {
        if (model != null) {
            model.messageCount().enqueue(new HttpCallback<MessageCount>() {
                @Override
                public void onSucceed(MessageCount messageCount) {
                    // Only the system message count is shown. If the view is gone, the result is
                    // dropped.
                    if (messageCount != null && getView() != null) {
                        //消息铃铛和我的
                        getView().updateMessage(messageCount.getSysCount());
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // On failure the badge is reset to 0 rather than left at an old value.
                    if (getView() != null) {
                        getView().updateMessage(0);
                    }
                }
            });
        }
    }

    /**
     * 获取菜单成功后重新赋值View
     */
    public void getMenu() {
        if (model != null) {
            // Both outcomes call finishRefresh, so the refresh indicator ends once the menu
            // request answers, whether it succeeds or fails.
            model.getMenu(new MenuCallBack() {
                @Override
                public void onFail(String error) {
                    //刷新完成
                    if (getView() != null) {
                        getView().finishRefresh();
                    }
                    if (getView() != null) {
                        getView().getHomeMenuFail(error);
                    }
                }

                @Override
                public void onResponse(List<Map<String, String>> menu) {
                    if (getView() != null) {
                        //刷新完成
                        getView().finishRefresh();
                        getView().setHomeMenu(menu);
                    }
                }
            });
        }
    }

    /**
     * The most recent event-list call, kept so that a later refresh can cancel it if it is still
     * pending.
     */
    private Call<Result<EventFlow>> eventCall;

    /**
     * 获取事件待办列表，通过requestWay来判断下拉刷新，还是上拉加载
     *
     * @param requestWay 1下拉刷新，其他上拉加载
     * @param pageNum    页码
     */
    public void getEventFlowlist(int requestWay, int pageNum) {
        // A refresh starts paging over and cancels any pending call, so an older page cannot
        // arrive mixed in with the refreshed list.
        if (requestWay == 1) {
            isMore = true;
            isRequestMore.set(false);
            if (eventCall != null && !eventCall.isCanceled()) {
                eventCall.cancel();
                eventCall = null;
            }
        } else {
            // Load-more only raises the flag; an earlier call still in flight is not cancelled.
            isRequestMore.set(true);
        }
        if (homeTaskModel != null) {
            // The new call replaces eventCall, so only the latest request can be cancelled by a
            // refresh.
            eventCall = homeTaskModel.getEventFlowlist(pageNum, PAGE_SIZE);
            eventCall.enqueue(new HttpCallback<EventFlow>() {
                @Override
                public void onSucceed(EventFlow eventFlow) {
                    isRequestMore.set(false);
                    if (eventFlow != null) {
                        int total = eventFlow.getTotalSize();
                        List<EventItemListBean> eventItemList = eventFlow.getItemList();
                        // A null list counts as a short page, so paging stops.
                        if (eventItemList == null || eventItemList.size() < PAGE_SIZE) {
                            //请求完成，没有更多
                            isMore = false;
                        }
                        if (getView() != null) {
                            getView().onDisputeList(requestWay, isMore, eventItemList);
                            // The total feeds the same updateEventNum that getEventWaitCount uses,
                            // so whichever answer arrives last decides the badge. A negative total
                            // is skipped.
                            if (total >= 0) {
                                getView().updateEventNum(total);
                            }
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    isRequestMore.set(false);
                    if (null != getView()) {
                        getView().onLoadFailure(errorMsg);
                    }
                }
            });
        }
    }

    /**
     * 获取事件待办
     */
    public void getEventWaitCount() {
        if (null != model) {
            if (getView() != null) {
                getView().showEventWaitLoading();
            }
            Call<EventCount> call = model.getEventCount("todo");
            call.enqueue(new EntityCallback<EventCount>() {
                @Override
                public void onSucceed(EventCount data) {
                    // A response with the success flag off is sent to onError with its
                    // description, or with a fixed message when the description is empty. The
                    // badge then shows 0.
                    if (data.getSuccess()) {
                        if (getView() != null) {
                            int count = data.getData();
                            getView().updateEventNum(count);
                        }
                    } else {
                        // This is the same utility class as the imported StringUtils, written out
                        // with its full name.
                        if (!com.blankj.utilcode.util.StringUtils.isEmpty(data.getDesc())) {
                            onError(data.getDesc());
                        } else {
                            onError("未知错误");
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    if (getView() != null) {
                        // Any failure, whether from the network or from the success flag, shows 0.
                        getView().updateEventNum(0);
                    }
                }
            });
        }
    }

    /**
     * 事件已办
     */
    public void getEventHandlerCount() {
        if (null != model) {
            if (getView() != null) {
                getView().showEventHandlerLoading();
            }
            // Asks for the "done" count.
            Call<EventCount> call = model.getEventCount("done");
            call.enqueue(new EntityCallback<EventCount>() {
                @Override
                public void onSucceed(EventCount data) {
                    if (data.getSuccess()) {
                        if (getView() != null) {
                            int count = data.getData();
                            getView().updateEventHandlerNum(count);
                        }
                    } else {
                        if (!com.blankj.utilcode.util.StringUtils.isEmpty(data.getDesc())) {
                            onError(data.getDesc());
                        } else {
                            onError("未知错误");
                        }
                    }

                }

                @Override
                public void onError(String errorMsg) {
                    if (getView() != null) {
                        // A failed done count shows 0.
                        getView().updateEventHandlerNum(0);
                    }
                }

            });
        }
    }

    /**
     * 事件辖区
     */
    public void getEventAreaCount() {
        if (null != model) {
            if (getView() != null) {
                getView().showEventAreaLoading();
            }
            // Asks for the "all" count.
            Call<EventCount> call = model.getEventCount("all");
            call.enqueue(new EntityCallback<EventCount>() {
                @Override
                public void onSucceed(EventCount data) {
                    if (data.getSuccess()) {
                        if (getView() != null) {
                            int count = data.getData();
                            getView().updateEventAreaNum(count);
                        }
                    } else {
                        if (!com.blankj.utilcode.util.StringUtils.isEmpty(data.getDesc())) {
                            onError(data.getDesc());
                        } else {
                            onError("未知错误");
                        }
                    }

                }

                @Override
                public void onError(String errorMsg) {
                    if (getView() != null) {
                        // A failed area count shows 0.
                        getView().updateEventAreaNum(0);
                    }
                }

            });
        }
    }

    /**
     * 获取事件风险
     */
    private void queryCompleteCount() {
        // Builds two count requests for eventType "my": the first also filters on statuss "04",
        // and the second has no status filter. zip waits for both and pairs the results, so one
        // missing answer means no rate.
        if (getView() != null) {
            getView().showEventRiskLoading();
        }
        Map<String, Object> completeMap = new HashMap<>();
        completeMap.put("eventType", "my");
        completeMap.put("statuss", "04");
        Observable<Integer> completeObservable = model.getEventCounttRx(completeMap);

        Map<String, Object> allMap = new HashMap<>();
        allMap.put("eventType", "my");
        Observable<Integer> allObservable = model.getEventCounttRx(allMap);
        Observable<EventZipCount> observable = Observable.zip(completeObservable, allObservable, new BiFunction<Integer, Integer, EventZipCount>() {
            @Override
            public EventZipCount apply(Integer integer, Integer integer2) throws Exception {
                return new EventZipCount(integer, integer2);
            }
        });

        //订阅
        addDisposable(observable.subscribe(new Consumer<EventZipCount>() {
            @Override
            public void accept(EventZipCount zipCount) throws Exception {
                XLogUtils.print("XOkhttpLog", "zipCount == " + GsonUtils.toJson(zipCount));
                Integer per = 0;
                // The rate stays 0 unless both counts are positive, which also avoids dividing by
                // zero. The division is integer, so it truncates: for 7 of 9, 7*100/9 gives 77.
                if (zipCount.getCompleteCount() > 0 && zipCount.getCreateCount() > 0) {
                    per = zipCount.getCompleteCount() * 100 / zipCount.getCreateCount();
                }
                if (getView() != null) {
                    getView().updateEventRiskNum(per);
                }
            }
        }, new Consumer<Throwable>() {
            // zip fails if either request fails. The error is swallowed, so the loading state set
            // above gets no update.
            @Override
            public void accept(Throwable throwable) throws Exception {
                // If either count request fails, no rate is shown.
            }
        }));

    }

    /**
     * Most recent task-list call, kept so that a task refresh can cancel it.
     */
    private Call<BackLogList> taskCall;

    /**
     * 获取任务待办列表，通过requestWay来判断下拉刷新，还是上拉加载
     *
     * @param requestWay 1下拉刷新，其他上拉加载
     * @param pageNum    页码
     */
    public void getHandleLogDatalist(int requestWay, int pageNum) {
        // Same refresh and load-more handling as getEventFlowlist, but on the task flags and
        // taskCall.
        if (requestWay == 1) {
            isTaskMore = true;
            isTaskRequestMore.set(false);
            if (taskCall != null && !taskCall.isCanceled()) {
                taskCall.cancel();
                taskCall = null;
            }
        } else {
            isTaskRequestMore.set(true);
        }
        if (homeTaskModel != null) {
            taskCall = homeTaskModel.getHandleLogDatalist(pageNum, PAGE_SIZE);
            taskCall.enqueue(new EntityCallback<BackLogList>() {
                @Override
                public void onSucceed(BackLogList taskFlow) {
                    isTaskRequestMore.set(false);
                    if (taskFlow != null) {
                        int taskTotal = taskFlow.getTotal();
                        List<BackLogRows> rows = taskFlow.getRows();
                        // A null row list counts as a short page, so task paging stops.
                        if (rows == null || rows.size() < PAGE_SIZE) {
                            //请求完成，没有更多
                            isTaskMore = false;
                        }
                        // Unlike the event list, the count is updated before the rows are passed
                        // on. A negative total is skipped.
                        if (getView() != null) {
                            if (taskTotal >= 0) {
                                getView().updateTaskNum(taskTotal);
                            }
                            getView().onDisputeTaskList(requestWay, isTaskMore, rows);
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // Both list methods report failures through the same onLoadFailure, so the
                    // view cannot tell which list failed.
                    isTaskRequestMore.set(false);
                    if (null != getView()) {
                        getView().onLoadFailure(errorMsg);
                    }
                }
            });
        }
    }

    /**
     * 获取任务待办数量
     */
    public void getHandleLogDatalistCount() {
        // Requests page 1 only to read its total, and ignores the rows. It leaves taskCall and the
        // task paging flags alone, so it never interferes with list paging.
        if (homeTaskModel != null) {
            if (getView() != null) {
                getView().showTaskWaitLoading();
            }
            homeTaskModel.getHandleLogDatalist(1, PAGE_SIZE).enqueue(new EntityCallback<BackLogList>() {

                @Override
                public void onSucceed(BackLogList taskFlow) {
                    if (taskFlow != null) {
                        int taskTotal = taskFlow.getTotal();
                        if (getView() != null) {
                            if (taskTotal >= 0) {
                                // Same updateTaskNum as the list refresh, so the last answer to
                                // arrive decides the displayed number.
                                getView().updateTaskNum(taskTotal);
                            }
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    if (getView() != null) {
                        // A failure shows 0.
                        getView().updateTaskNum(0);
                    }
                }
            });
        }

    }

    /**
     * 获取任务待处理
     */
    public void handleListData() {
        // Reads only the total of the pending-task response and shows it as the handler count.
        if (homeTaskModel != null) {
            if (getView() != null) {
                getView().showTaskHandlerLoading();
            }
            homeTaskModel.handleListData().enqueue(new EntityCallback<BackLogList>() {

                @Override
                public void onSucceed(BackLogList taskFlow) {
                    if (taskFlow != null) {
                        int taskTotal = taskFlow.getTotal();
                        if (getView() != null) {
                            if (taskTotal >= 0) {
                                getView().updateTaskHandlerNum(taskTotal);
                            }
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    if (getView() != null) {
                        // A failure shows 0.
                        getView().updateTaskHandlerNum(0);
                    }
                }
            });
        }

    }

    /**
     * 获取任务已归档
     */
    public void filingListData() {
        // Reads only the total of the archived-task response. A negative total is skipped.
        if (homeTaskModel != null) {
            if (getView() != null) {
                getView().showTaskCompleteLoading();
            }
            homeTaskModel.filingListData().enqueue(new EntityCallback<BackLogList>() {
                @Override
                public void onSucceed(BackLogList taskFlow) {
                    if (taskFlow != null) {
                        int taskTotal = taskFlow.getTotal();
                        if (getView() != null) {
                            if (taskTotal >= 0) {
                                getView().updateTaskCompleteNum(taskTotal);
                            }
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    if (getView() != null) {
                        // A failure shows 0.
                        getView().updateTaskCompleteNum(0);
                    }
                }
            });
        }

    }

    /**
     * 获取任务正常处置率
     */
    public void dealTaskRisk() {
        // The rate comes back as a string, not computed here, unlike queryCompleteCount.
        if (homeTaskModel != null) {
            if (getView() != null) {
                getView().showTaskDealRiskLoading();
            }
            homeTaskModel.dealRisk().enqueue(new EntityCallback<DealRisk>() {
                @Override
                public void onSucceed(DealRisk taskFlow) {
                    if (taskFlow != null) {
                        String dealRisk = taskFlow.getDealRisk();
                        if (getView() != null) {
                            // Strips every percent sign, for example "85.5%" becomes "85.5". A
                            // null or empty value is passed on unchanged.
                            if (!StringUtil.isEmpty(dealRisk) && dealRisk.contains("%")) {
                                dealRisk = dealRisk.replace("%", "");
                            }
                            getView().updateTaskDealCompleteNum(dealRisk);
                        }
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    if (getView() != null) {
                        // A failure shows the text "0".
                        getView().updateTaskDealCompleteNum("0");
                    }
                }
            });
        }

    }

}
