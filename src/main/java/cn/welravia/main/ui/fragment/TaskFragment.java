/*
 * Shows the user's pending task list, fed by HomeTaskPresenter through the HomeTaskContract.View
 * callbacks. Loads only happen while userOrgCode is stored. initData makes the first request and
 * then sets isInit. From then on, each time the fragment becomes visible again after being hidden,
 * it refreshes once. A refresh asks for page 1 with action 1, which replaces the list; scrolling
 * to the end asks for the next page with action 2, which appends. Task counts are passed on to the
 * host through ITaskFragmentCallBack.
 */
package cn.welravia.main.ui.fragment;

import android.os.Bundle;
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
import cn.welravia.main.ui.adapter.TaskAdapter;
import cn.welravia.net.AddPublicParam;

import com.blankj.utilcode.util.Utils;

import java.util.List;

public class TaskFragment extends MvpBaseFragment<HomeTaskContract.View, HomeTaskPresenter>
        implements View.OnClickListener, HomeTaskContract.View {


    private LoadMoreRecyclerView rvEvent; // 事件列表
    private TaskAdapter taskAdapter;
    /**
     * Set only at the end of initData, so visibility changes that arrive before the view and
     * presenter are ready are ignored.
     */
    protected boolean isInit = false;
    /**
     * True once a load has been made for the current visible period. Reset when the fragment is
     * hidden, so the next show refreshes again.
     */
    protected boolean isLoad = false;

    /**
     * Optional host listener for task counts; when it is null the counts are dropped.
     */
    private TaskFragment.ITaskFragmentCallBack iTaskFragmentCallBack;

    public static TaskFragment newInstance() {
        Bundle args = new Bundle();
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setITaskFragmentCallBack(TaskFragment.ITaskFragmentCallBack iTaskFragmentCallBack) {
        this.iTaskFragmentCallBack = iTaskFragmentCallBack;
    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_task;
    }

    @Override
    protected void initComponents(View self) {
        // 待办事项
        rvEvent = self.findViewById(R.id.rv_event);

        initRecyclerView();   // 待办列表
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }


    /**
     * Example: hidden then shown gives isLoad false, then true, and refresh runs. A second visible
     * hint without hiding in between finds isLoad true and does nothing.
     */
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            if (!isLoad) {
                isLoad = true;
                String orgCode =AppContextUtil.getValue(Utils.getApp(), "userOrgCode");
                if (!StringUtil.isEmpty(orgCode)) {
                    refresh();
                }
            }
        } else {
            isLoad = false;
        }
    }


    @Override
    protected void initData(View self) {
        // The presenter gets its context before the first refresh. isInit is set even when there
        // is no presenter.
        if (getPresenter() != null) {
            getPresenter().initPresenter(mContext); // 设置上下文
            String orgCode = AppContextUtil.getValue(Utils.getApp(), "userOrgCode");
            if (!StringUtil.isEmpty(orgCode)) {
                refresh();
            }
        }
        isInit = true;
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * The first argument is the action (1 means replace, as onDisputeTaskList shows) and the
     * second is the page number.
     */
    public void refresh() {
        String orgCode = AppContextUtil.getValue(Utils.getApp(), "userOrgCode");
        if (!StringUtil.isEmpty(orgCode)) {
            if (getPresenter() != null) {
                getPresenter().getHandleLogDatalist(1, 1);
            }
        }
    }


    @Override
    public void onLoadFailure(String resultMsg) {
        if (taskAdapter != null) {
            // On failure the list is marked as ended, so load-more stops asking.
            taskAdapter.notifyEnd(true);
        }
    }

    @Override
    public void onDisputeList(int action, boolean showTips, List<EventItemListBean> disputeItemList) {
    }

    @Override
    public void onDisputeTaskList(int action, boolean showTips, List<BackLogRows> disputeItemList) {
        // showTips true means more pages may follow, so the end flag is its opposite.
        if (action == 1) {
            // 新请求的数据，需要set掉
            taskAdapter.set(disputeItemList);
        } else {
            taskAdapter.addAll(disputeItemList);
        }
        taskAdapter.setEnd(!showTips);
    }

    @Override
    public void updateEventNum(int eventDoingNum, int eventDealNum) {

    }

    @Override
    public void updateTaskNum(int taskDoingNum, int taskDealNum) {
        if (iTaskFragmentCallBack != null) {
            iTaskFragmentCallBack.updateTaskNum(taskDoingNum, taskDealNum);
        }
    }

    @Override
    public void startLoading() {
        if (taskAdapter != null) {
            taskAdapter.clear();
        }
    }

    /**
     * recyclerView加载
     */
    private void initRecyclerView() {
        taskAdapter = new TaskAdapter(mContext);
        // Tapping a task opens its detail page with its process id, pId, sponsor status and task
        // id as query parameters, plus detailType=1.
        taskAdapter.setOnItemClickLitener((view, rows) -> {
            String url = ASheqUrl.GET_GBP_URL() + "wap/appTaskDispatchingProces/deal.jhtml";
            if (!StringUtil.isEmpty(url)) {
                url = AddPublicParam.addParamForUrl(url, "procesId", rows.getProcesId() + "");
                url = AddPublicParam.addParamForUrl(url, "pId", rows.getpId() + "");
                url = AddPublicParam.addParamForUrl(url, "sponsorStatus", rows.getSponsorStatus());
                url = AddPublicParam.addParamForUrl(url, "taskId", rows.getTaskId() + "");
                url = AddPublicParam.addParamForUrl(url, "detailType", "1");
                WebViewManager.openH5(getActivity(), url, "任务详情");
            }
        });
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置recyclerView方式
        rvEvent.setLayoutManager(linearLayoutManager);
        // 设置adapter
        rvEvent.setAdapter(taskAdapter);
        // 上拉加载更多
        rvEvent.setLoadMoreListener(() -> {

            // 下拉刷新时屏蔽
            if (presenter.getRequestTaskMore()) {
                // A request for more is already running, so this scroll event is skipped.
                XLogUtils.print("SecurityTrendsFragment setLoadMoreListener return");
                return;
            }
            // 避免下拉刷新的时候自动加载
            int maxPage = taskAdapter.size() / HomeTaskPresenter.PAGE_SIZE;
            int dataNum = taskAdapter.size() % HomeTaskPresenter.PAGE_SIZE;
            if (dataNum != 0) {
                return;
            }
            int page = maxPage + 1;
            if (getPresenter() != null) {
                getPresenter().getHandleLogDatalist(2, page);
            }
        });
    }

    /**
     * Implemented by the host to receive the counts of tasks in progress and dealt with.
     */
    public interface ITaskFragmentCallBack {

        void updateTaskNum(int eventDoingNum, int eventDealNum);
    }
}
