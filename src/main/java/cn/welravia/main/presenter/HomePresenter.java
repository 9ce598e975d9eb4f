/*
 * Presenter for the home screen that loads data through HomeModel and HomeTaskModel and pushes the
 * results to HomeContract.View. initPresenter must run first: it creates both models, and every
 * request method does nothing while its model is null. requestAll fetches notices and the home
 * menu together, and an identity-card scan is checked against the server. Two paged lists, events
 * and tasks, each keep their own has-more flag, pending load-more flag and tracked Call. Every
 * callback checks getView() for null before touching the view.
 */
package cn.welravia.main.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.welravia.browser.utils.WebViewManager;
import cn.welravia.common_base.base.mvp.parts.BasePresenterImpl;
import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.utils.DateUtils;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.main.contract.HomeContract;
import cn.welravia.main.model.HomeModel;
import cn.welravia.main.model.HomeTaskModel;
import cn.welravia.main.model.bean.BackLogList;
import cn.welravia.main.model.bean.BackLogRows;
import cn.welravia.main.model.bean.EventFlow;
import cn.welravia.main.model.bean.EventItemListBean;
import cn.welravia.main.model.bean.NoticeBean;
import cn.welravia.main.model.bean.NoticeList;
import cn.welravia.menu.MenuCallBack;
import cn.welravia.net.retrofit.callback.EntityCallback;
import cn.welravia.net.retrofit.callback.HttpCallback;
import cn.welravia.net.retrofit.entity.Result;
import cn.welravia.net.retrofit.utils.ResponseErrorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePresenter extends BasePresenterImpl<HomeContract.View> {

    /**
     * Sent as the page size with every list request and also used as the threshold for the last
     * page: a page with fewer items than this ends paging.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Whether more event pages may exist. A refresh resets it to true, and it becomes false once a
     * page comes back short or without a list.
     */
    private boolean isMore = true;
    /**
     * True while an event load-more is pending: set when a non-refresh request starts, cleared on
     * success, on error or by a refresh. The presenter never reads it itself; callers read it
     * through getRequestMore.
     */
    private AtomicBoolean isRequestMore = new AtomicBoolean(false);

    /**
     * Task-list counterparts of isMore and isRequestMore, updated by getHandleLogDatalist in the
     * same way.
     */
    private boolean isTaskMore = true;
    private AtomicBoolean isTaskRequestMore = new AtomicBoolean(false);

    public boolean getRequestMore() {
        return isRequestMore != null ? isRequestMore.get() : false;
    }

    public boolean getRequestTaskMore() {
        return isTaskRequestMore != null ? isTaskRequestMore.get() : false;
    }


    private Context mContext;
    private HomeModel model;
    private HomeTaskModel homeTaskModel;
    /**
     * Most recently started event-list and task-list requests, kept so that a refresh can cancel
     * them. A load-more replaces the reference without cancelling the previous call.
     */
    private Call<Result<EventFlow>> eventCall;
    private Call<BackLogList> taskCall;

    /**
     * Must be called before any request method. It also clears both pending load-more flags but
     * leaves the has-more flags as they are.
     */
    public void initPresenter(Context context) {
        mContext = context;
        model = new HomeModel(mContext);
        homeTaskModel = new HomeTaskModel(mContext);
        isRequestMore.set(false);
        isTaskRequestMore.set(false);
    }

    /**
     * 请求公告列表 菜单信息
     */
    public void requestAll() {
        // Both requests start back to back without waiting, so they can finish in either order.
        // Only the menu response ends the view's refresh state.
        getNoticeList();
        getMenu();
    }

    /**
     * 请求公告列表
     */
    public void getNoticeList() {
        if (model != null) {
            model.noticeList()
                    .enqueue(new HttpCallback<NoticeBean>() {
                        @Override
                        public void onSucceed(NoticeBean bean) {
                            // A null bean, a null list and an empty list all take the else branch,
                            // which gives the view an empty list so that earlier notices are
                            // cleared.
                            if (bean != null && bean.getItemList() != null && bean.getItemList().size() > 0) {
                                List<Map<String, String>> textArrays = new ArrayList<>();
                                for (NoticeList list : bean.getItemList()) {
                                    // Each notice becomes a string map keyed by title, noticeId,
                                    // createby, createdt, date and two colour entries, both fixed
                                    // to white. The publisher name gets a fixed label in front.
                                    // The creation time is formatted twice: once with DateUtils'
                                    // default format and once as year-month-day hour:minute.
                                    Map<String, String> map = new HashMap<>();
                                    map.put("title", list.getNoticeTitle());
                                    map.put("noticeId", list.getNoticeId());
                                    map.put("createby", "发布者：" + list.getCreateby());
                                    map.put("createdt", DateUtils.getDate(list.getCreatedt()));
                                    map.put("date", DateUtils.getDate(list.getCreatedt(),"yyyy-MM-dd HH:mm"));
                                    map.put("textViewColor", "#FFFFFF");
                                    map.put("textViewColorSecond", "#FFFFFF");
                                    textArrays.add(map);
                                }
                                if (getView() != null)
                                    getView().setTextArrays(textArrays);
                            } else {
                                if (getView() != null)
                                    getView().setTextArrays(new ArrayList<Map<String, String>>());
                            }
                        }

                        // Failures are ignored, so the view keeps whatever notices it already
                        // shows.
                        @Override
                        public void onError(String cause) {

                        }
                    });
        }
    }

    public void getMenu() {
        if(model != null) {
            model.getMenu(new MenuCallBack() {
                @Override
                public void onFail(String msg) {
                    // finishRefresh is called on both failure and success, so the refresh state
                    // ends however the menu request finishes.
                    if(getView() != null) {
                        getView().finishRefresh();
                    }
                    if(getView() !=null)
                        getView().getHomeMenuFail(msg);
                }

                @Override
                public void onResponse(List<Map<String, String>> menuList) {
                    if(getView() != null) {
                        getView().finishRefresh();
                        getView().setHomeMenu(menuList);
                    }
                }

            });
        }
    }

    /**
     * 扫描二代身份证  验证是否存在此人
     */
    public void scanIdcardHandle(String scanResult, String cardStr) {
        if (model != null) {
            // cardStr is what gets sent to the server. scanResult is only passed back to the view
            // when no matching person is found.
            model.findByIdentityCard(cardStr).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    try {
                        String dataStr = response.body();
                        // A null body becomes an empty string, which JSONObject rejects with
                        // JSONException. That case ends in the catch with only a stack trace and
                        // no call to the view.
                        JSONObject result = new JSONObject(dataStr != null ? dataStr : "");
                        //跳到人口详情的逻辑neededId
                        JSONObject data = result.optJSONObject("data");
                        // A missing data or partyIndividual object leads to the not-found popup,
                        // which receives the whole parsed response.
                        JSONObject pri = data != null ? data.optJSONObject("partyIndividual") : null;
                        if (pri != null) {
                            String neededId = pri.optString("partyId");
                            // optString returns an empty string for a missing key and the text
                            // "null" for a JSON null, so both count as no id and fall through to
                            // the popup.
                            if (!TextUtils.isEmpty(neededId) && !"null".equals(neededId)) {
                                // The detail page address is the server base, a slash, the fixed
                                // view path, and then the id as the partyId query value.
                                String url = ASheqUrl.GET_SERVER_URL() + "/" + "wap/cirs/view.json?partyId=" + neededId;
                                WebViewManager.openH5(mContext, url, "人口详情");
                            } else {  //返回json
                                if (getView() != null)
                                    getView().showCheckNoPop(scanResult, result);
                            }
                        } else {
                            if (getView() != null)
                                getView().showCheckNoPop(scanResult, result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Transport failures only show an error toast built from the throwable; the
                    // view is not notified.
                    String mes = ResponseErrorUtils.handleResponseError(t);
                    TipsToast.makeErrorTips(mContext, mes);
                }
            });
        }
    }

    /**
     * 获得待办事项数据量
     *
     * @param requestWay 1 - 刷新  2 -加载
     */
    public void getEventFlowlist(final int requestWay, int pageNum) {
        // Only 1 means refresh; any other value is treated as a load-more.
        if (requestWay == 1) {
            isMore = true;
            isRequestMore.set(false);
            // A refresh restarts paging: it assumes more pages exist again and cancels the last
            // tracked request before the new first page is requested.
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
                    // The pending flag is cleared before the null check, so even a null response
                    // ends the load-more state.
                    isRequestMore.set(false);
                    if (data != null) {
                        int allNum = data.getTotalSize();
                        List<EventItemListBean> itemList = data.getItemList();
                        // With PAGE_SIZE 20, a page of 20 items leaves isMore true, while a page
                        // of 13 items or a null list sets it false. It stays false until the next
                        // refresh.
                        if (itemList == null || itemList.size() < PAGE_SIZE) {
                            isMore = false;
                        }
                        // Here the view gets the list before the total, the reverse of the task
                        // path. A null data object updates neither.
                        if (getView() != null) {
                            getView().onDisputeList(requestWay, isMore, itemList);
                            // A negative total leaves the displayed count unchanged.
                            if (allNum >= 0)
                                getView().updateEventNum(allNum);
                        }
                    }
                }

                @Override
                public void onError(String cause) {
                    // On error only onLoadFailure is called; isMore and the counter are left as
                    // they were.
                    isRequestMore.set(false);
                    if (getView() != null) {
                        getView().onLoadFailure(cause);
                    }
                }
            });
        }
    }

    /**
     * 获得待办事项数据
     */
    public void getEventFlowlistCount() {
        if (homeTaskModel != null) {
            // Requests page 1 only to read the total. The returned items are discarded, and no
            // paging or pending flags change.
            homeTaskModel.getEventFlowlist(1, PAGE_SIZE).enqueue(new HttpCallback<EventFlow>() {
                @Override
                public void onSucceed(EventFlow data) {
                    if (data != null) {
                        int allNum = data.getTotalSize();
                        if (getView() != null) {
                            if (allNum >= 0) getView().updateEventNum(allNum);
                        }
                    }
                }

                @Override
                public void onError(String cause) {
                    // Unlike the list method, a failure here resets the shown count to 0.
                    if (getView() != null) {
                        getView().updateEventNum(0);
                    }
                }
            });
        }
    }

    /***************
     *
     * 获取待办(工单)数据量
     */
    public void getHandleLogDatalist(final int requestWay, int pageNum) {
        // Same refresh and load-more handling as getEventFlowlist, applied to the task fields,
        // with the total taken from getTotal.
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
                            // Here the counter is updated before the list is delivered.
                            if (allNum >= 0) getView().updateTaskNum(allNum);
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

    public void getHandleLogDatalistCount() {
        if (homeTaskModel != null) {
            // Task counterpart of getEventFlowlistCount: page 1 is read only for getTotal, and a
            // failure shows 0.
            homeTaskModel.getHandleLogDatalist(1, PAGE_SIZE).enqueue(new EntityCallback<BackLogList>() {
                @Override
                public void onSucceed(BackLogList data) {
                    if (data != null) {
                        int allNum = data.getTotal();
                        if (getView() != null) {
                            if (allNum >= 0) getView().updateTaskNum(allNum);
                        }
                    }

                }

                @Override
                public void onError(String cause) {
                    if (getView() != null) getView().updateTaskNum(0);
                }
            });
        }
    }
}
