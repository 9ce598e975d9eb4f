/*
 * Declares the home screen's model and view pair. The model side is an empty interface that
 * HomeModel implements. The view receives paged lists with a total count and a load-more flag,
 * task and event counts, menu item maps, and failures identified by a tag string.
 */
package cn.welravia.main.contract;

import cn.welravia.common_base.base.mvp.parts.BaseView;
import cn.welravia.main.model.bean.BackLogRows;
import cn.welravia.main.model.bean.EventItemListBean;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface HomeContract {
    interface Model {
    }

    interface View extends BaseView {

        void onLoadFailure(String tag);

        void onDisputeTaskList(int count, boolean isLoadMore, List<BackLogRows> list);

        void setTextArrays(List<Map<String, String>> list);

        void onDisputeList(int count, boolean isLoadMore, List<EventItemListBean> list);

        void updateTaskNum(int count);

        void updateEventNum(int count);

        void finishRefresh();

        void getHomeMenuFail(String tag);

        void setHomeMenu(List<Map<String, String>> list);

        void showCheckNoPop(String sfzh, JSONObject result);
    }
}
