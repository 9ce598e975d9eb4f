/*
 * Runs a workbench screen with a pinned "normal" menu grid above one grid per menu group that the
 * presenter delivers through the contract callbacks. The title's right text toggles an edit mode
 * held in flush. In edit mode, "add" taps in a group grid append items to the presenter's normal
 * list, and "del" taps in the normal grid mark the matching group entry as shown again. Leaving
 * edit mode stores the normal list as JSON in shared preferences, asks the presenter to reload the
 * menu and posts RefreshMenu on RxBus.
 */
package cn.welravia.menu.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.common_base.base.mvp.MvpBaseFragment;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.AppHelper;
import cn.welravia.common_config.utils.OptionUtils;
import cn.welravia.common_config.utils.RxBus;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.BaseMenuView;
import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.common_ui.view.GridViewNoScroll;
import cn.welravia.menu.R;
import cn.welravia.menu.bean.ClassicMenu;
import cn.welravia.menu.bean.RefreshMenu;
import cn.welravia.menu.contract.ClassicsContract;
import cn.welravia.menu.presenter.ClassicsPresenter;
import cn.welravia.menu.ui.adapter.ClassicMenuAdapter;

import com.blankj.utilcode.util.GsonUtils;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */
public class ClassicsCategoryFragment extends MvpBaseFragment<ClassicsContract.View, ClassicsPresenter> implements ClassicsContract.View, View.OnClickListener {

    private CommonTitleView titleBar;
    /**
     * Each child is an inflated group view whose GridViewNoScroll with id childGrid carries a
     * ClassicMenuAdapter; childReflushData and setOtherFlag cast on that assumption.
     */
    private LinearLayout childMenuLayout;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout llEmpty;
    private TextView tvEmpty;
    /**
     * Visible only while edit mode is on.
     */
    private LinearLayout linearNormal;
    private GridViewNoScroll normalGrid;
    private ClassicMenuAdapter normalAdapter;
    /**
     * True while edit mode is on; it changes only in the title's right-text click handler.
     */
    private boolean flush = false;

    private View vStatusBar;

    public static ClassicsCategoryFragment newInstance() {
        return new ClassicsCategoryFragment();
    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_classics_category;
    }

    @Override
    protected void initComponents(View view) {
        // Sizes the status bar spacer to the device's status bar height before the rest of the
        // views are looked up.
        initStatusBar(view);
        titleBar = (CommonTitleView) view.findViewById(R.id.titleBar);
        childMenuLayout = (LinearLayout) view.findViewById(R.id.childMenu);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        llEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        linearNormal = (LinearLayout) view.findViewById(R.id.linear_normal);
        normalGrid = (GridViewNoScroll) view.findViewById(R.id.normal_grid);
        titleBar.setTitleText("工作台");
        titleBar.setLeftButtonVisibility(View.GONE);
        titleBar.setRightTxtVisibility(View.VISIBLE);
        titleBar.setRightTxt("自定义");
        titleBar.setRightTxtOnClickListen(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ClassicMenu> list = presenter.getNormalList();
                // In edit mode, this branch saves and leaves edit mode. Adapters are switched off
                // edit before flush flips, and the inner check reads the old value, so the else
                // branch always runs: the normal list is persisted, even if empty, and the menu is
                // reloaded.
                if (flush) {
                    reflushData(!flush);
                    linearNormal.setVisibility(View.GONE);
                    titleBar.setRightTxt("自定义");
                    if (!flush) {
                        titleBar.setRightTxtVisibility(View.VISIBLE);
                    } else {
                        if (list != null) {
                            presenter.removeMainData();
                            setOptionMenuData(mContext, list);
                        }
                        presenter.getMenu();
                    }
                    flush = !flush;
                    // Tells other RxBus subscribers that the stored option menu may have changed.
                    RxBus.INSTANCE.post(new RefreshMenu());
                } else {
                    linearNormal.setVisibility(View.VISIBLE);
                    titleBar.setRightTxt("完成");
                    // flush is still false at this point, so the inner check takes the visibility
                    // branch, and nothing is stored when edit mode is entered.
                    reflushData(!flush);
                    if (!flush) {
                        titleBar.setRightTxtVisibility(View.VISIBLE);
                    } else {
                        presenter.removeMainData();
                        setOptionMenuData(mContext, list);
                    }
                    flush = !flush;

                }
            }
        });
        initRefresh();
        // normalAdapter is created here, after the click listener is set; reflushData and the
        // click handler depend on it, so the handler must not fire before this runs.
        initNormal();
    }

    private void initNormal() {
        // The "del" callback restores the tapped item's entry in the group grids to shown and
        // keeps every grid in edit mode.
        normalAdapter = new ClassicMenuAdapter(mContext, presenter.getNormalList(), new ClassicMenuAdapter.OnOptionListener() {
            @Override
            public void onOption(ClassicMenu menu) {
                setOtherFlag(menu);
                reflushData(true);
            }
        }, "del");
        normalGrid.setAdapter(normalAdapter);
    }


    /**
     * Sets the same edit flag on the normal adapter and on every group adapter, so all grids show
     * or hide their option icons together.
     */
    private void reflushData(boolean flush) {
        normalAdapter.setEdit(flush);
        normalAdapter.notifyDataSetChanged();
        childReflushData(flush);
    }

    private void childReflushData(boolean flush) {
        // With no group views yet, only the normal grid changes state.
        if (childMenuLayout.getChildCount() > 0) {
            int count = childMenuLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                LinearLayout layout = (LinearLayout) childMenuLayout.getChildAt(i);
                GridViewNoScroll grid = layout.findViewById(R.id.childGrid);
                ClassicMenuAdapter adapter = (ClassicMenuAdapter) grid.getAdapter();
                adapter.setEdit(flush);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Matches by menuName, not by object. It stops at the first match across all groups, so a name
     * that appears in two groups only updates the first one. A group entry with a null menuName
     * throws here.
     */
    private void setOtherFlag(ClassicMenu menu) {
        if (childMenuLayout.getChildCount() > 0) {
            int count = childMenuLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                LinearLayout layout = (LinearLayout) childMenuLayout.getChildAt(i);
                GridViewNoScroll grid = layout.findViewById(R.id.childGrid);
                ClassicMenuAdapter adapter = (ClassicMenuAdapter) grid.getAdapter();
                for (ClassicMenu m : adapter.getMenuList()) {
                    if (m.menuName.equals(menu.menuName)) {
                        m.isShow = "show";
                        return;
                    }
                }
            }
        }
    }

    private void initRefresh() {
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()).setColorSchemeResources(R.color.main_color, R.color.main_color, R.color.main_color));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Pull-to-refresh, including the one doNext starts, hands the reload to the
                // presenter.
                presenter.getMenu();
            }
        });
    }

    private void initStatusBar(View view) {
        vStatusBar = view.findViewById(R.id.vStatusBar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vStatusBar.getLayoutParams();
        layoutParams.height = AppHelper.getStatusBarHeightNew(mContext);
        vStatusBar.setLayoutParams(layoutParams);
    }

    @Override
    protected void initData(View view) {
        if (null != presenter) {
            presenter.initPresenter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showChildMenu(String subTitle, List<ClassicMenu> list) {
        // Called once per group. Each call appends a new view, so a reload must call
        // removeAllViews first, or the groups repeat.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.m1_view_child_menu, null);
        BaseMenuView childView = rootView.findViewById(R.id.childMenu);
        childView.setSubTitle(subTitle);
        presenter.setChildMenus(list);
        // The adapter gets its own list, while the ClassicMenu objects stay shared with the
        // caller's list, so flag changes made here are visible through both.
        List<ClassicMenu> mData = new ArrayList<>();
        GridViewNoScroll gridview = (GridViewNoScroll) rootView.findViewById(R.id.childGrid);
        ClassicMenuAdapter adapter = new ClassicMenuAdapter(mContext, mData, new ClassicMenuAdapter.OnOptionListener() {
            @Override
            public void onOption(ClassicMenu menu) {
                // Marks the item as shown and gives it the cut icon, then appends it to the normal
                // list. isInNormal then re-evaluates only this group's items against that list.
                menu.isShow = "show";
                // Stores the drawable resource id as decimal text, because optionIcon is a String.
                menu.optionIcon = R.drawable.icon_cut + "";
                presenter.getNormalList().add(menu);
                presenter.isInNormal(mData);
                reflushData(true);
            }
        }, "add");
        gridview.setAdapter(adapter);
        // The data is filled after the adapter is attached, and notifyDataSetChanged below makes
        // the grid pick it up.
        for (int i = 0; i < list.size(); i++) {
            mData.add(list.get(i));
        }
        presenter.isInNormal(mData);
        adapter.notifyDataSetChanged();
        childMenuLayout.addView(rootView);

    }

    @Override
    public void onClick(View v) {
    }

    public void doNext() {
        // Before the view exists, refreshLayout is null and the call does nothing.
        if (null != refreshLayout) {
            refreshLayout.autoRefresh();
        }

    }

    /**
     * Serializes the list with Gson and stores it under OptionUtils.getOptionKey(), then returns
     * the same JSON. An empty list is stored as "[]".
     */
    public static String setOptionMenuData(Context context, List<ClassicMenu> menuList) {
        String data = GsonUtils.toJson(menuList);
        AppContextUtil.setValue(context, OptionUtils.getOptionKey(), data);
        return data;
    }

    @Override
    public void initNormalData() {
        // Does nothing when mContext is null. Otherwise it empties both of the presenter's normal
        // lists and redraws the normal grid.
        if (mContext != null) {
            presenter.getNormalList().clear();
            presenter.getNormalListMain().clear();
            normalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removeAllViews() {
        if (childMenuLayout != null) {
            childMenuLayout.removeAllViews();
        }
    }

    @Override
    public void llEmptySetVisibility(int visibility) {
        llEmpty.setVisibility(visibility);
    }

    @Override
    public void setTvEmpty(String desc) {
        // A null or empty desc leaves the previous text in place.
        if (tvEmpty != null && !StringUtil.isEmpty(desc)) {
            tvEmpty.setText(desc);
        }
    }

    @Override
    public void normalAdapterNotifyDataSetChanged() {
        if (normalAdapter != null) {
            normalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }
}
