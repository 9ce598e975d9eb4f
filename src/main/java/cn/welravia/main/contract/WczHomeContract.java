/*
 * Declares the model and view pair for the home screen backed by WczHomeModel. The model side is
 * an empty interface. The view receives paged lists, one counter per task or event category and
 * the message count. It also gets separate loading hooks for those categories, the home menu
 * items, and failures identified by a tag string.
 */
package cn.welravia.main.contract;

import cn.welravia.common_base.base.mvp.parts.BaseView;
import cn.welravia.main.model.bean.BackLogRows;
import cn.welravia.main.model.bean.EventItemListBean;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface WczHomeContract {
    interface Model {
    }

    interface View extends BaseView {

        void showTaskHandlerLoading();

        void showTaskCompleteLoading();

        void showTaskWaitLoading();

        void onLoadFailure(String tag);

        void onDisputeTaskList(int count, boolean isLoadMore, List<BackLogRows> list);

        void setTextArrays(List<Map<String, String>> list);

        void onDisputeList(int count, boolean isLoadMore, List<EventItemListBean> list);

        void updateTaskNum(int count);

        void updateTaskHandlerNum(int count);

        void updateTaskCompleteNum(int count);

        /**
         * The completed count arrives as a String, while every other count callback here takes an
         * int.
         */
        void updateTaskDealCompleteNum(String completeCount);

        void updateEventRiskNum(int count);

        void updateEventHandlerNum(int count);

        void updateEventAreaNum(int count);

        void finishRefresh();

        void getHomeMenuFail(String tag);

        void setHomeMenu(List<Map<String, String>> list);

        void showEventWaitLoading();

        void showEventRiskLoading();

        void showEventHandlerLoading();

        void showEventAreaLoading();

        void showCheckNoPop(String sfzh, JSONObject result);

        void updateEventNum(int count);

        void updateMessage(int count);

        void showTaskDealRiskLoading();
    }
}
