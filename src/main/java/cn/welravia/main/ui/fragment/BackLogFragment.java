/*
 * Shows pending event items in a vertical load-more list, filled by HomeTaskPresenter through the
 * HomeTaskContract.View callbacks. Loading starts in initData, and again from setUserVisibleHint
 * once isInit is set, but only when a non-empty "userOrgCode" value is stored. refresh requests
 * the first page, the load-more listener requests later pages, and onDisputeList either replaces
 * or appends rows. updateEventNum passes counts to the host's callback, and tapping a row opens an
 * H5 detail page built from that item's ids.
 */
package cn.welravia.main.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.welravia.browser.utils.WebViewManager;
import cn.welravia.common_base.base.mvp.MvpBaseFragment;
import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.common_ui.view.LoadMoreRecyclerView;
import cn.welravia.main.R;
import cn.welravia.main.contract.HomeTaskContract;
import cn.welravia.main.model.bean.BackLogRows;
import cn.welravia.main.model.bean.EventItemListBean;
import cn.welravia.main.presenter.HomeTaskPresenter;
import cn.welravia.main.ui.adapter.EventFlowAdapterNew;

import com.blankj.utilcode.util.Utils;

import java.util.List;

/**
 * @Description: 首页-待办-Fragment
 */
public class BackLogFragment extends MvpBaseFragment<HomeTaskContract.View, HomeTaskPresenter>
        implements View.OnClickListener, HomeTaskContract.View {

    public static final String TAG = "BackLogFragment";

    private EventFlowAdapterNew eventFlowAdapter;
    private LoadMoreRecyclerView rvEvent;
    private IBackLogFragmentCallBack iBackLogFragmentCallBack;

    /**
     * Set only at the end of initData, so visibility hints that arrive before the view is built do
     * nothing.
     */
    protected boolean isInit = false;

    public static BackLogFragment newInstance() {
        return new BackLogFragment();
    }

    public void setIBackLogFragmentCallBack(IBackLogFragmentCallBack iBackLogFragmentCallBack) {
        this.iBackLogFragmentCallBack = iBackLogFragmentCallBack;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /**
     * Marks that a load has started for the current visible period; a hidden hint clears it so the
     * next time the fragment is shown it reloads.
     */
    protected boolean isLoad = false;

    /**
     * Example: going from hidden to shown with isInit true and isLoad false sets isLoad and calls
     * refresh, and later visible hints do nothing until a hidden hint clears isLoad. isLoad is set
     * even when userOrgCode is empty, so no load is retried until the fragment is hidden and shown
     * again.
     */
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }

        if (getUserVisibleHint()) {
            if (!isLoad) {
                //加载数据的操作
                isLoad = true;
                if (!StringUtil.isEmpty(AppContextUtil.getValue(Utils.getApp(), "userOrgCode"))) {
                    refresh();
                }
            }
        } else {
            isLoad = false;
        }
    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_backlog;
    }

    @Override
    protected void initComponents(View view) {
        rvEvent = view.findViewById(R.id.rv_event);
        initRecyclerView();
    }

    @Override
    protected void initData(View view) {
        // The presenter is given the context before its first request. If there is no presenter,
        // neither step runs, but isInit is still set below.
        if (getPresenter() != null) {
            getPresenter().initPresenter(mContext);

            if (!StringUtil.isEmpty(AppContextUtil.getValue(Utils.getApp(), "userOrgCode"))) {
                refresh();
            }
        }
        isInit = true;
    }

    public void refresh() {
        if (!StringUtil.isEmpty(AppContextUtil.getValue(Utils.getApp(), "userOrgCode"))) {
            XLogUtils.print("XDebugLog", "refresh getEventFlowlist");
            if (getPresenter() != null) {
                // Passes 1 for both arguments, while the load-more listener calls the same method
                // with 2 and a later page number.
                getPresenter().getEventFlowlist(1, 1);
            }
        }
    }

    /**
     * 获取数据失败
     *
     * @param info
     */
    @Override
    public void onLoadFailure(String info) {
        if (eventFlowAdapter != null) {
            // On failure only the adapter's end state changes. Rows already shown are kept, except
            // that startLoading may already have cleared them.
            eventFlowAdapter.notifyEnd(true);
        }
    }

    /**
     * 获取数据完成
     *
     * @param pageNo
     * @param haveNext
     * @param list
     */
    @Override
    public void onDisputeList(int pageNo, boolean haveNext, List<EventItemListBean> list) {
        // Page 1 replaces the whole list and later pages append to it. The end flag is the inverse
        // of haveNext.
        if (pageNo == 1) {
            eventFlowAdapter.set(list);
        } else {
            eventFlowAdapter.addAll(list);
        }
        eventFlowAdapter.setEnd(!haveNext);
    }

    /**
     * 获取数据完成后更新待办任务数量
     * @param taskUnFinishNum 未完成任务数量
     * @param taskFinishNum 已完成任务数量
     */
    @Override
    public void updateEventNum(int taskUnFinishNum, int taskFinishNum) {
        if (iBackLogFragmentCallBack != null) {
            // Counts are dropped if the host has not registered a callback.
            iBackLogFragmentCallBack.updateEventNum(taskUnFinishNum, taskFinishNum);
        }
    }

    @Override
    public void updateTaskNum(int taskUnFinishNum, int taskFinishNum) {

    }

    @Override
    public void startLoading() {
        if (eventFlowAdapter != null) {
            // Empties the list before a request, so a page-1 result shows only new rows.
            eventFlowAdapter.clear();
        }
    }

    @Override
    public void onDisputeTaskList(int pageNo, boolean haveNext, List<BackLogRows> list) {

    }

    private void initRecyclerView() {
        eventFlowAdapter = new EventFlowAdapterNew(mContext);
        // Starts from URL_EVENT_TODO_DETAIL, always appends closePage=1, and skips any id that is
        // empty. Any exception while building or opening the URL is printed and the tap is
        // ignored.
        eventFlowAdapter.setOnItemClickLitener((view, bean) -> {
            try {
                String eventId = StringUtil.stringValueOfObj(bean.getEventId());
                String instanceId =
                        StringUtil.stringValueOfObj(bean.getInstanceId());
                String workFlowId =
                        StringUtil.stringValueOfObj(bean.getWorkFlowId());
                StringBuffer buffer =
                        new StringBuffer(ASheqUrl.URL_EVENT_TODO_DETAIL);
                buffer.append("&closePage=1");
                if (!StringUtil.isEmpty(eventId)) {
                    buffer.append("&eventId=" + eventId);
                }
                if (!StringUtil.isEmpty(instanceId)) {
                    buffer.append("&instanceId=" + instanceId);
                }
                if (!StringUtil.isEmpty(workFlowId)) {
                    buffer.append("&workFlowId=" + workFlowId);
                }

                WebViewManager.openH5(getActivity(), buffer.toString(), "事件详情");

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvEvent.setLayoutManager(manager);
        rvEvent.setAdapter(eventFlowAdapter);
        rvEvent.setLoadMoreListener(() -> {
            // 是否要请求更多
            if (presenter.getRequestMore()) {
                XLogUtils.print("SecurityTrendsFragment setLoadMoreListener return");
                return;
            }
            // 每页 20 条，不满一页说明已无更多数据
            if ((eventFlowAdapter.size() % HomeTaskPresenter.PAGE_SIZE) != 0) {
                return;
            }
            // Example with a page size of 20: 40 rows give pageIndex 2, so page 3 is requested,
            // while 45 rows stop at the remainder check above. An empty list passes that check and
            // requests page 1.
            int pageIndex = eventFlowAdapter.size() / HomeTaskPresenter.PAGE_SIZE;

            if (getPresenter() != null) {
                getPresenter().getEventFlowlist(2, pageIndex + 1);
            }
        });
    }

    /**
     * 更新待办数据
     */
    public interface IBackLogFragmentCallBack {
        /**
         * Receives the unfinished and finished task counts that the presenter reports through
         * updateEventNum.
         */
        void updateEventNum(int taskUnFinishNum, int taskFinishNum);
    }
}
