/*
 * Presenter for the task screen that pages through two lists from HomeTaskModel, events and tasks,
 * and reports them to HomeTaskContract.View. It repeats HomePresenter's paging logic. Each list
 * has a has-more flag, a pending load-more flag exposed through a getter, and a tracked Call that
 * a refresh cancels. initPresenter must run before either list method, since both do nothing while
 * the model is null. Counter updates go through view methods whose first argument is 0 for events
 * and 1 for tasks.
 */
package cn.welravia.main.presenter;

import android.content.Context;

import cn.welravia.common_base.base.mvp.parts.BasePresenterImpl;
import cn.welravia.main.contract.HomeTaskContract;
import cn.welravia.main.model.HomeTaskModel;
import cn.welravia.main.model.bean.BackLogList;
import cn.welravia.main.model.bean.BackLogRows;
import cn.welravia.main.model.bean.EventFlow;
import cn.welravia.main.model.bean.EventItemListBean;
import cn.welravia.net.retrofit.callback.EntityCallback;
import cn.welravia.net.retrofit.callback.HttpCallback;
import cn.welravia.net.retrofit.entity.Result;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;

public class HomeTaskPresenter extends BasePresenterImpl<HomeTaskContract.View> {

    /**
     * Used both as the page size and as the last-page threshold: fewer items than this marks the
     * list as finished.
     */
    public static final int PAGE_SIZE = 20;
    private boolean isMore = true;
    /**
     * Set when a load-more starts and cleared on success, on error or by a refresh. Callers read
     * it through getRequestMore.
     */
    private AtomicBoolean isRequestMore = new AtomicBoolean(false);
    private boolean isTaskMore = true;
    private AtomicBoolean isTaskRequestMore = new AtomicBoolean(false);

    public boolean getRequestMore() {
        return isRequestMore != null ? isRequestMore.get() : false;
    }

    public boolean getRequestTaskMore() {
        return isTaskRequestMore != null ? isTaskRequestMore.get() : false;
    }


    private Context mContext;
    private HomeTaskModel homeTaskModel;
    private Call<Result<EventFlow>> eventCall;
    private Call<BackLogList> taskCall;

    public void initPresenter(Context context) {
        homeTaskModel = new HomeTaskModel(context);
        mContext = context;
        isRequestMore.set(false);
        isTaskRequestMore.set(false);
    }

    //    获取待办事项列表
    public void getEventFlowlist(final int requestWay, int pageNum) {
        // 1 means refresh; any other requestWay is a load-more and marks the event request as
        // pending.
        if (requestWay == 1) {
            isMore = true;
            isRequestMore.set(false);
            // Only the most recently started call is tracked, so a refresh cancels that one.
            if (eventCall != null && !eventCall.isCanceled()) {
                eventCall.cancel();
                eventCall = null;
            }
        } else {
            isRequestMore.set(true);
        }
        if (homeTaskModel != null) {
            eventCall = homeTaskModel.getEventFlowlist(pageNum, PAGE_SIZE);
            eventCall.enqueue(new HttpCallback<EventFlow>() {
                @Override
                public void onSucceed(EventFlow data) {
                    // Cleared before the null check, so even a null response ends the pending
                    // state.
                    isRequestMore.set(false);
                    if (data != null) {
                        int allNum = data.getTotalSize();
                        List<EventItemListBean> itemList = data.getItemList();
                        // With PAGE_SIZE 20, a page of 20 items keeps isMore true, while 7 items
                        // or a null list set it false until the next refresh.
                        if (itemList == null || itemList.size() < PAGE_SIZE) {
                            isMore = false;
                        }
                        if (getView() != null) {
                            getView().onDisputeList(requestWay, isMore, itemList);
                            // The count goes out with 0 as its first argument here and 1 for
                            // tasks. A negative total is skipped.
                            if (allNum >= 0)
                                getView().updateEventNum(0, allNum);
                        }
                    }
                }

                @Override
                public void onError(String cause) {
                    // Errors leave isMore and the count unchanged and only report the cause.
                    isRequestMore.set(false);
                    if (getView() != null) {
                        getView().onLoadFailure(cause);
                    }
                }
            });
        }
    }

    //    获取待办(工单)列表
    public void getHandleLogDatalist(final int requestWay, int pageNum) {
        // Same refresh and load-more flow as getEventFlowlist, using the task flag, the task
        // pending flag and taskCall.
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
                public void onSucceed(BackLogList data) {
                    isTaskRequestMore.set(false);
                    if (data != null) {
                        int allNum = data.getTotal();
                        List<BackLogRows> itemList = data.getRows();
                        if (itemList == null || itemList.size() < PAGE_SIZE) {
                            isTaskMore = false;
                        }
                        if (getView() != null) {
                            // The task count is updated before the list is delivered, the reverse
                            // of the event path.
                            if (allNum >= 0) getView().updateTaskNum(1, allNum);
                            getView().onDisputeTaskList(requestWay, isTaskMore, itemList);
                        }
                    }

                }

                @Override
                public void onError(String cause) {
                    isTaskRequestMore.set(false);
                    if (getView() != null) {
                        getView().onLoadFailure(cause);
                    }
                }
            });
        }
    }
}
