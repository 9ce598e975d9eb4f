/*
 * Groups the MVP roles for the classic menu screen: an empty Model marker and the View operations
 * the presenter calls to reset lists, toggle the empty panel and show child menu groups.
 */
package cn.welravia.menu.contract;

import cn.welravia.common_base.base.mvp.parts.BaseView;
import cn.welravia.menu.bean.ClassicMenu;

import java.util.List;

public interface ClassicsContract {

    interface Model {

    }

    interface View extends BaseView {

        void removeAllViews();

        void initNormalData();

        void finishRefresh();

        void normalAdapterNotifyDataSetChanged();

        void llEmptySetVisibility(int visibility);

        void showChildMenu(String menuName, List<ClassicMenu> menuList);

        void setTvEmpty(String message);
    }

}
