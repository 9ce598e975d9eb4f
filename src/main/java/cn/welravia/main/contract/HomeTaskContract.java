/*
 * Declares the task page's model and view pair. The model side is an empty interface that
 * HomeTaskModel implements, and the view receives loading state, paged lists and counters.
 */
package cn.welravia.main.contract;

import cn.welravia.common_base.base.mvp.parts.BaseView;
import cn.welravia.main.model.bean.BackLogRows;
import cn.welravia.main.model.bean.EventItemListBean;

import java.util.List;

public interface HomeTaskContract {
    interface Model {
    }

    interface View extends BaseView {

        /**
         * 加载中
         */
        void startLoading();

        void onLoadFailure(String tag);

        void onDisputeTaskList(int count, boolean isLoadMore, List<BackLogRows> list);

        void onDisputeList(int count, boolean isLoadMore, List<EventItemListBean> list);

        /**
         * Unlike HomeContract, the counts arrive as two values: pending handling and pending
         * filing.
         */
        void updateTaskNum(int pendingHandleNum, int pendingFilingNum);

        void updateEventNum(int pendingHandleNum, int pendingFilingNum);
    }
}
