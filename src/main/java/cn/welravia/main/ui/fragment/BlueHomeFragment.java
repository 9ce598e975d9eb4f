/*
 * Runs the home screen: organisation name, a notice marquee, a menu grid, and two tabbed lists
 * (events and tasks) that share one RecyclerView. The fragment asks the presenter for data, and
 * the presenter answers through the HomeContract.View callbacks. Those callbacks fill the menu,
 * marquee, lists, tab badges and end-of-list state. currentPosition picks the active tab;
 * switching tabs rebuilds that tab's adapter, nulls the other one and asks for page 1. Loading
 * starts in doNext, whose autoRefresh fires the pull-to-refresh listener, and later pages come
 * from the scroll view's load-more listener.
 */
package cn.welravia.main.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welravia.browser.utils.WebViewManager;
import cn.welravia.common_base.base.mvp.MvpBaseFragment;
import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.JsonUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.common_ui.view.GridViewNoScroll;
import cn.welravia.common_ui.view.LoadMoreNestedScrollView;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.common_ui.view.marquee.MarqueeTextView;
import cn.welravia.login.activity.org.bean.WidgetItem;
import cn.welravia.login.activity.org.dialog.CustomListDialog;
import cn.welravia.login.activity.org.utils.WidgetItemUtils;
import cn.welravia.main.R;
import cn.welravia.main.contract.HomeContract;
import cn.welravia.main.model.bean.BackLogRows;
import cn.welravia.main.model.bean.EventItemListBean;
import cn.welravia.main.presenter.HomePresenter;
import cn.welravia.main.ui.activity.GswghMainActivity;
import cn.welravia.main.ui.adapter.EventFlowAdapterNew;
import cn.welravia.main.ui.adapter.TaskAdapter;
import cn.welravia.menu.MenuManager;
import cn.welravia.menu.MobileMenu;
import cn.welravia.menu.ui.adapter.MenuAdapter;
import cn.welravia.net.AddPublicParam;
import cn.welravia.router_export.ModuleNaviManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lihang.ShadowLayout;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

public class BlueHomeFragment extends MvpBaseFragment<HomeContract.View, HomePresenter> implements View.OnClickListener, HomeContract.View {


    private TextView tvOrgName;
    private ImageView ivScanner;
    private ImageView ivVoice;
    private MarqueeTextView marqueeTv;
    private GridViewNoScroll gridMenu;
    private ShadowLayout cvMenu;
    private MenuAdapter menuAdapter;
    private SmartRefreshLayout refreshLayout;
    private LoadMoreNestedScrollView loadMoreNestedScrollView;
    private TextView tvEmpty;
    private LinearLayout llEmpty;
    private QBadgeView qBadgeViewLeft;
    private QBadgeView qBadgeViewRight;
    private LinearLayout llTabBarLeft, llTabBarRight, llTabBarbg;
    private TextView tvTabBarLeft, tvTabBarRight;
    private EventFlowAdapterNew eventFlowAdapter;
    private TaskAdapter taskAdapter;

    /**
     * Active tab: 0 is the event list (left tab), 1 is the task list (right tab). Load-more,
     * refresh, failure handling and onResume all branch on it.
     */
    private int currentPosition = 0;

    /**
     * Attaches an empty Bundle, so the fragment reads no arguments.
     */
    public static BlueHomeFragment newInstance() {
        Bundle args = new Bundle();
        BlueHomeFragment fragment = new BlueHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Voice and scan both reach their modules through ModuleNaviManager services looked up by
        // route path, so this fragment does not depend on those modules directly.
        int id = v.getId();
        if (id == R.id.tv_org_name) {//切换组织
            changeOrg();
        } else if (id == R.id.iv_voice) {//语音
            ModuleNaviManager.getInstance()
                    .getVoiceService("/VoiceService/cn.welravia.module_voice.VoiceService")
                    .getVoiceToActivity(getActivity());
        } else if (id == R.id.iv_scanner) {//扫一扫
            ModuleNaviManager.getInstance()
                    .getOrcService("/ReadIdCardService/cn.welravia.idcard.ReadIdCardService")
                    .openScanIDcard(getActivity());
        } else if (id == R.id.ll_tab_bar_left) {//事件
            changeTabBar(0);

        } else if (id == R.id.ll_tab_bar_right) {//任务
            changeTabBar(1);
        }
    }

    /**
     * Expects the scan result as a JSON object with an identityCard field. The whole raw string
     * goes to the presenter along with the extracted number. If the string is not valid JSON, the
     * stack trace is printed and no toast is shown.
     */
    public void dealResult(String result) {
        XLogUtils.print("扫描结果" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String identityCard = JsonUtil.getValue(jsonObject, "identityCard");
            if (!TextUtils.isEmpty(identityCard)) {
                presenter.scanIdcardHandle(result, identityCard);
            } else {
                TipsToast.makeErrorTips(mContext, "扫描出错，请重试");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Set when a list item opens a detail page; onResume checks it to reload the current tab after
     * the user returns.
     */
    private AtomicBoolean isQuestList = new AtomicBoolean(false);

    private void initRefresh() {
        // 使用谷歌的经典磁性水滴下拉Header

        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()).setColorSchemeResources(R.color.main_color, R.color.main_color, R.color.main_color));
        // Fires on manual pull and on autoRefresh from doNext. It reloads everything from the
        // presenter, then the active tab's list and a count.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                presenter.requestAll();

                loadList();
            }
        });
    }

    /**
     * Re-selecting the current tab rebuilds its adapter and requests page 1. The count request
     * that follows refreshes a tab badge.
     */
    private void loadList() {
        changeTabBar(currentPosition);
        if (currentPosition == 0) {
            presenter.getHandleLogDatalistCount();
        } else if (currentPosition == 1) {
            presenter.getEventFlowlistCount();
        }


    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_blue_home;
    }

    /**
     * Every view lookup must run before the init helpers below, because they use refreshLayout,
     * marqueeTv, gridMenu and loadMoreNestedScrollView straight away. rvEvent is only configured
     * later, by changeTabBar.
     */
    @Override
    protected void initComponents(View rootView) {
        tvOrgName = (TextView) rootView.findViewById(R.id.tv_org_name);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        ivScanner = (ImageView) rootView.findViewById(R.id.iv_scanner);
        ivVoice = rootView.findViewById(R.id.iv_voice);
        marqueeTv = (MarqueeTextView) rootView.findViewById(R.id.marquee_tv);
        gridMenu = (GridViewNoScroll) rootView.findViewById(R.id.grid_menu);
        cvMenu = (ShadowLayout) rootView.findViewById(R.id.cv_menu);
        llTabBarLeft = (LinearLayout) rootView.findViewById(R.id.ll_tab_bar_left);
        llTabBarRight = (LinearLayout) rootView.findViewById(R.id.ll_tab_bar_right);
        tvTabBarLeft = (TextView) rootView.findViewById(R.id.tv_tab_bar_left);
        tvTabBarRight = (TextView) rootView.findViewById(R.id.tv_tab_bar_right);
        llTabBarbg = (LinearLayout) rootView.findViewById(R.id.ll_tab_bar_bg);
        loadMoreNestedScrollView = (LoadMoreNestedScrollView) rootView.findViewById(R.id.load_more_scroll);
        tvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
        llEmpty = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        rvEvent = (RecyclerView) rootView.findViewById(R.id.rv_event);


        tvOrgName.setOnClickListener(this);
        ivScanner.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
        llTabBarLeft.setOnClickListener(this);
        llTabBarRight.setOnClickListener(this);

        initRefresh();
        initMarqueeTv();
        initMenu();
        initNestedScrollView();
    }

    @Override
    protected void initData(View rootView) {
        // The presenter may be absent, so initialisation is skipped rather than failing. Data
        // loading itself waits for doNext.
        if (presenter != null) {
            presenter.initPresenter(getActivity());
        }
    }

    public void doNext() {
        showOrgName();

        if (refreshLayout != null) {
            // autoRefresh runs the refresh listener set in initRefresh, which does the first full
            // load.
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 显示组织名称
     */
    private void showOrgName() {
        if (tvOrgName != null) {
            // Shows whatever name was last stored under userOrgName, for example by changeOrg.
            String userOrgName = AppContextUtil.getValue(mContext, "userOrgName");
            tvOrgName.setText(userOrgName);
        }
    }

    /**
     * 切换组织
     */
    private void changeOrg() {
        String title = "请选择组织";
        // The selected item's code, value and text are stored as userOrgId, userOrgCode and
        // userOrgName. The label is then re-read from storage so it matches what was saved.
        List<WidgetItem> datas = WidgetItemUtils.getWidgetItemList();
        CustomListDialog dialog = new CustomListDialog(mContext, title, datas,
                new CustomListDialog.OnListItemSelect() {

                    @Override
                    public void onSelect(WidgetItem entry) {
                        AppContextUtil.setValue(mContext, "userOrgId", entry.getCode());
                        AppContextUtil.setValue(mContext, "userOrgCode", entry.getValue());
                        AppContextUtil.setValue(mContext, "userOrgName", entry.getText());
                        // Only the stored organisation and its label change here; no list or menu
                        // request is made by this handler.
                        tvOrgName.setText(AppContextUtil.getValue(mContext, "userOrgName"));
                    }

                }, false);
        dialog.show();
    }

    private void initNestedScrollView() {

        // Pages are derived from how many rows the active adapter holds, so load-more depends on
        // full pages. With a page size of 10 and 20 rows, page = 2 and page 3 is requested. With
        // 25 rows, the last page came back short, so the modulo check stops further requests.
        loadMoreNestedScrollView.setLoadMoreListener(() -> {
            if (currentPosition == 0) {
                if (presenter != null) {
                    // Returns early while the presenter reports a request already in progress,
                    // which prevents duplicate page requests.
                    if (presenter.getRequestMore()) {
                        XLogUtils.print("SecurityTrendsFragment setLoadMoreListener return");
                        return;
                    }
                }

                // A null adapter means the other tab is active or the list was never built, so
                // nothing is requested.
                if (eventFlowAdapter != null) {
                    if (eventFlowAdapter.size() % HomePresenter.PAGE_SIZE != 0) {
                        return;
                    }

                    int page = eventFlowAdapter.size() / HomePresenter.PAGE_SIZE;
                    if (presenter != null) {
                        presenter.getEventFlowlist(2, page + 1);
                    }
                }
            } else if (currentPosition == 1) {
                if (presenter != null) {
                    // Same guard as the event branch, using the presenter's separate in-progress
                    // state for tasks.
                    if (presenter.getRequestTaskMore()) {
                        XLogUtils.print("SecurityTrendsFragment setLoadMoreListener return");
                        return;
                    }
                }

                if (taskAdapter != null) {
                    if (taskAdapter.size() % HomePresenter.PAGE_SIZE != 0) {
                        return;
                    }

                    int page = taskAdapter.size() / HomePresenter.PAGE_SIZE;
                    if (presenter != null) {
                        presenter.getHandleLogDatalist(2, page + 1);
                    }
                }
            }

        });
    }

    /**
     * Single RecyclerView shared by both tabs; initEventRv and initTaskRv each replace its layout
     * manager and adapter.
     */
    private RecyclerView rvEvent;

    /**
     * Builds a fresh event adapter on every call, so a tab switch or reload starts from an empty
     * list until page 1 arrives.
     */
    private void initEventRv() {

        eventFlowAdapter = new EventFlowAdapterNew(mContext);
        eventFlowAdapter.setOnItemClickLitener((view, bean) -> {
            if (bean != null) {
                isQuestList.set(true);
                String eventId = StringUtil.stringValueOfObj(bean.getEventId());
                String instanceId = StringUtil.stringValueOfObj(bean.getInstanceId());
                String workFlowId = StringUtil.stringValueOfObj(bean.getWorkFlowId());
                // Every parameter, including the first one after the base URL, is appended with
                // '&'. Ids that convert to empty strings are left out.
                StringBuffer urlBf = new StringBuffer(ASheqUrl.URL_EVENT_TODO_DETAIL);
                urlBf.append("&closePage=1");
                if (!StringUtil.isEmpty(eventId)) {
                    urlBf.append("&eventId=" + eventId);
                }
                if (!StringUtil.isEmpty(instanceId)) {
                    urlBf.append("&instanceId=" + instanceId);
                }
                if (!StringUtil.isEmpty(workFlowId)) {
                    urlBf.append("&workFlowId=" + workFlowId);
                }
                WebViewManager.openH5(getActivity(), urlBf.toString(), "事件详情");
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvEvent.setLayoutManager(linearLayoutManager);
        rvEvent.setAdapter(eventFlowAdapter);

    }

    /**
     * Builds a fresh task adapter in the same way as initEventRv and installs it on the same
     * shared RecyclerView.
     */
    private void initTaskRv() {
        taskAdapter = new TaskAdapter(mContext);
        taskAdapter.setOnItemClickLitener((v, bean) -> {
            if (bean != null) {
                isQuestList.set(true);
                String URL_DEAL_TASK = ASheqUrl.GET_GBP_URL() + "wap/appTaskDispatchingProces/deal.jhtml";
                if (!StringUtil.isEmpty(URL_DEAL_TASK)) {
                    // The calls are nested, so parameters are added innermost first: procesId,
                    // pId, sponsorStatus, taskId, then detailType=1. The numeric ids are turned
                    // into strings by concatenating them with "".
                    String finalUrl = AddPublicParam.addParamForUrl(
                            AddPublicParam.addParamForUrl(
                                    AddPublicParam.addParamForUrl(
                                            AddPublicParam.addParamForUrl(
                                                    AddPublicParam.addParamForUrl(URL_DEAL_TASK, "procesId", "" + bean.getProcesId()), "pId", "" + bean.getpId()), "sponsorStatus", bean.getSponsorStatus()), "taskId", "" + bean.getTaskId()), "detailType", "1");
                    WebViewManager.openH5(getActivity(), finalUrl, "任务详情");
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvEvent.setLayoutManager(linearLayoutManager);
        rvEvent.setAdapter(taskAdapter);
    }


    /**
     * A non-empty desc in the response is shown as an error and ends the flow. Only without a desc
     * does the dialog ask whether to add a new person.
     */
    @Override
    public void showCheckNoPop(String result, JSONObject jsonObject) {

        if (!TextUtils.isEmpty(jsonObject.optString("desc"))) {
            TipsToast.makeErrorTips(mContext, jsonObject.optString("desc"));
            return;
        }

        AlertDialogUtils.showAlertDialog(mContext, "提示", "查无此人，是否新增？", "确定", "取消", new AlertDialogListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The form URL carries the stored userOrgCode. The raw scan result is passed on so
                // the browser page can receive it.
                String url = ASheqUrl.GET_SERVER_URL() + "/wap/cirs/form.json?orgCode=" + AppContextUtil.getValue(mContext, "userOrgCode");
                openAddScan(result, url, "采集人口");
            }
        }, null);
    }

    /**
     * 跳转到新增界面
     *
     * @param url
     * @param title
     */
    public void openAddScan(String params, String url, String title) {

        if (!StringUtil.isEmpty(url)) {
            url = AddPublicParam.addParamForUrl(url, getActivity());
        }

        // Opens the in-app browser through ARouter with the url, the title, the addScan flag and
        // the raw params as extras. If the route cannot be resolved, onLost shows an error toast.
        ARouter.getInstance().build("/BrowserActivity/cn.welravia.browser.BrowserActivity")
                .withString("key_browser_url", url)
                .withString("key_browser_title", title)
                .withBoolean("addScan", true)
                .withString("params", params)
                .navigation(getActivity(), new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        TipsToast.makeErrorTips(getActivity(), "没有找到要启动的功能模块");
                    }
                });
    }

    private void initMarqueeTv() {
        marqueeTv.setMoreVisibility(View.GONE);
    }

    /**
     * Each marquee item's view tag must hold the notice id. The click handler calls toString on it
     * to build the notice-detail URL.
     */
    @Override
    public void setTextArrays(List<Map<String, String>> maps) {
        if (marqueeTv != null) {
            marqueeTv.setTextArraysAndClickListener(maps, new MarqueeTextView.MarqueeTextViewClickListener() {
                @Override
                public void onClick(View v) {
                    String url = ASheqUrl.GET_SERVER_URL() + "/wap/notice/noticeDetail.jhtml?noticeId=" + v.getTag().toString();
                    WebViewManager.openH5(mContext, url, "信息详情");
                }
            });
        }

    }


    private void initMenu() {
        // The menu item named "更多" switches the main activity to tab index 1 instead of launching
        // anything. Every other item is turned into a MobileMenu from its map keys and started
        // through MenuManager.
        menuAdapter = new MenuAdapter(mContext, new ArrayList<>(), map -> {
            String menuName = map.get("menuName");
            if (!StringUtil.isEmpty(menuName) && menuName.equals("更多")) {
                if (getActivity() instanceof GswghMainActivity) {
                    GswghMainActivity gswghMainActivity = (GswghMainActivity) getActivity();
                    gswghMainActivity.setCurrentTab(1, false);
                }
                return;
            }

            MobileMenu.MobileMenuBuilder builder = new MobileMenu.MobileMenuBuilder()
                    .setPackageName(map.get("packageName"))
                    .setMain(map.get("main"))
                    .setUrl(map.get("url"))
                    .setMenuName(map.get("menuName"))
                    .setMenuType(map.get("menuType"));
            MobileMenu menu = builder.build();
            MenuManager.startApplication(mContext, menu);
        });
        gridMenu.setAdapter(menuAdapter);
    }

    @Override
    public void setHomeMenu(List<Map<String, String>> menuList) {
        // A null or empty menu list hides the menu card and shows the empty panel with a fixed
        // message. The list is still handed to the adapter in both cases.
        if (menuList != null && menuList.size() > 0) {
            cvMenu.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
            cvMenu.setVisibility(View.GONE);
            tvEmpty.setText("暂无数据，请联系管理配置");
        }

        menuAdapter.setNewData(menuList);
    }

    @Override
    public void getHomeMenuFail(String errorMessage) {
        // Reuses the same empty panel as setHomeMenu, showing the presenter's error message as its
        // text.
        llEmpty.setVisibility(View.VISIBLE);
        cvMenu.setVisibility(View.GONE);
        tvEmpty.setText(errorMessage);
    }

    @Override
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * A pageSize value of 1 replaces the list; any other value appends to it. The end marker
     * follows hasNext. A null adapter means the event tab is not active, so the result is dropped.
     */
    @Override
    public void onDisputeList(int pageSize, boolean hasNext, List<EventItemListBean> backLogRows) {
        if (eventFlowAdapter != null) {
            if (pageSize == 1) {
                eventFlowAdapter.set(backLogRows);

            } else {
                eventFlowAdapter.addAll(backLogRows);
            }

            eventFlowAdapter.setEnd(!hasNext);
        }
    }


    /**
     * Mirrors onDisputeList for tasks; results are ignored while the task adapter is null, that
     * is, while the event tab is active.
     */
    @Override
    public void onDisputeTaskList(int pageSize, boolean hasNext, List<BackLogRows> backLogRows) {
        if (taskAdapter != null) {
            if (pageSize == 1) {
                taskAdapter.set(backLogRows);
            } else {
                taskAdapter.addAll(backLogRows);
            }

            taskAdapter.setEnd(!hasNext);
        }
    }

    /**
     * Records the tab, restyles the tab bar, and installs a new adapter for that tab. It then
     * nulls the other tab's adapter so late results and load-more for that tab are ignored, and
     * requests page 1. Any position other than 0 or 1 only updates currentPosition.
     */
    private void changeTabBar(int position) {
        currentPosition = position;
        if (position == 0) {
            llTabBarbg.setBackgroundResource(R.drawable.zzej_tab_bar_bg_left);
            tvTabBarLeft.setTextColor(getResources().getColor(R.color.black));
            tvTabBarRight.setTextColor(getResources().getColor(R.color.color_858A95));
            initEventRv();
            taskAdapter = null;
            presenter.getEventFlowlist(1, 1);
        } else if (position == 1) {
            llTabBarbg.setBackgroundResource(R.drawable.zzej_tab_bar_bg_right);
            tvTabBarLeft.setTextColor(getResources().getColor(R.color.color_858A95));
            tvTabBarRight.setTextColor(getResources().getColor(R.color.black));
            initTaskRv();

            eventFlowAdapter = null;
            presenter.getHandleLogDatalist(1, 1);


        }
    }

    /**
     * The badge is created and bound to the left tab label once, then reused. A null or
     * non-positive count is shown as 0.
     */
    private void badgeViewBindTargetLeft(Integer count) {
        if (qBadgeViewLeft == null) {
            qBadgeViewLeft = new QBadgeView(getActivity());
            qBadgeViewLeft.bindTarget(tvTabBarLeft)
                    //定位
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    //精确模式
                    .setExactMode(true)
                    //设置小红点的文字大小
                    .setBadgeTextSize(10, true)
                    //设置内边距
                    .setBadgePadding(2, true)
                    //文字颜色
                    .setBadgeTextColor(getResources().getColor(R.color.white))
                    //显示阴影
                    .setShowShadow(true)
                    //小紅點背景色
                    .setBadgeBackgroundColor(getResources().getColor(R.color.red));
        }

        if (count != null && count > 0) {
            qBadgeViewLeft.setBadgeNumber(count);
        } else {
            qBadgeViewLeft.setBadgeNumber(0);

        }

    }

    /**
     * Same lazy setup as the left badge, bound to the right tab label.
     */
    private void badgeViewBindTargetRight(Integer count) {
        if (qBadgeViewRight == null) {
            qBadgeViewRight = new QBadgeView(getActivity());
            qBadgeViewRight.bindTarget(tvTabBarRight)
                    //定位
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    //精确模式
                    .setExactMode(true)
                    //设置小红点的文字大小
                    .setBadgeTextSize(10, true)
                    //设置内边距
                    .setBadgePadding(2, true)
                    //文字颜色
                    .setBadgeTextColor(getResources().getColor(R.color.white))
                    //显示阴影
                    .setShowShadow(true)
                    //小紅點背景色
                    .setBadgeBackgroundColor(getResources().getColor(R.color.red));
        }
        if (count != null && count > 0) {
            qBadgeViewRight.setBadgeNumber(count);
        } else {
            qBadgeViewRight.setBadgeNumber(0);

        }

    }

    /**
     * The event total goes to the left tab's badge.
     */
    @Override
    public void updateEventNum(int total) {
        badgeViewBindTargetLeft(total);
    }

    /**
     * The task total goes to the right tab's badge.
     */
    @Override
    public void updateTaskNum(int total) {
        badgeViewBindTargetRight(total);
    }

    /**
     * Marks only the active tab's adapter as ended, so a failed page stops further load-more
     * requests on that list. The message is not shown here.
     */
    @Override
    public void onLoadFailure(String errorMessage) {

        if (currentPosition == 0) {
            if (eventFlowAdapter != null) {
                eventFlowAdapter.notifyEnd(true);
            }
        } else if (currentPosition == 1) {
            if (taskAdapter != null) {
                taskAdapter.notifyEnd(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the user returns from a detail page opened from either list, the active tab is
        // rebuilt and page 1 is requested again.
        if (isQuestList != null && isQuestList.get()) {
            changeTabBar(currentPosition);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
