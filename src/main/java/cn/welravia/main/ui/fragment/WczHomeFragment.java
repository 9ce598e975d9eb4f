/*
 * Drives a home screen that shows the current organisation, a notice marquee, a menu grid, count
 * tiles for tasks and events, and one list that switches between event items and task items. Data
 * comes from WczHomePresenter through the view-contract callbacks. The fragment asks for data on
 * pull-to-refresh, on a tab change, when the scroll view reaches its end, and on resume after a
 * list item was opened. Both tabs share the single RecyclerView rvEvent. changeTabBar builds a
 * fresh adapter for the chosen tab and nulls the other one, so currentPosition and the non-null
 * adapter always change together. Tile, item and marquee clicks open H5 pages through
 * WebViewManager.
 */
package cn.welravia.main.ui.fragment;

import android.os.Bundle;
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
import cn.welravia.common_config.event.command.ActionCenter;
import cn.welravia.common_config.event.command.IActionKey;
import cn.welravia.common_config.event.command.ICommand;
import cn.welravia.common_config.event.command.action.GpsEnableStatus;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.common_ui.view.GridViewNoScroll;
import cn.welravia.common_ui.view.LoadMoreNestedScrollView;
import cn.welravia.common_ui.view.marquee.MarqueeTextView;
import cn.welravia.login.activity.org.bean.WidgetItem;
import cn.welravia.login.activity.org.dialog.CustomListDialog;
import cn.welravia.login.activity.org.utils.WidgetItemUtils;
import cn.welravia.login.activity.utils.WzWczRoleUtils;
import cn.welravia.main.R;
import cn.welravia.main.contract.WczHomeContract;
import cn.welravia.main.model.bean.BackLogRows;
import cn.welravia.main.model.bean.EventItemListBean;
import cn.welravia.main.presenter.WczHomePresenter;
import cn.welravia.main.ui.activity.WzwczMainActivity;
import cn.welravia.main.ui.adapter.EventFlowAdapterNew;
import cn.welravia.main.ui.adapter.TaskAdapter;
import cn.welravia.menu.MenuManager;
import cn.welravia.menu.MobileMenu;
import cn.welravia.menu.ui.adapter.MenuAdapter;
import cn.welravia.net.AddPublicParam;

import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

/**
 * Serves both as the click listener for every tappable header view and as the contract view the
 * presenter calls back; a single onClick dispatches by view id.
 */
public class WczHomeFragment extends MvpBaseFragment<WczHomeContract.View, WczHomePresenter>
        implements View.OnClickListener, WczHomeContract.View {

    //组织名称
    private TextView tvOrgName;
    //下拉刷新
    private SmartRefreshLayout refreshLayout;
    //跑马灯
    private MarqueeTextView marqueeTv;
    //网格控件
    private GridViewNoScroll gridMenu;
    //菜单
    private MenuAdapter menuAdapter;
    //事件、任务切换栏
    private LinearLayout llTabBarLeft, llTabBarRight;
    private TextView tvTabBarLeft, tvTabBarRight;
    private LinearLayout llTabBarbg;

    //滑动控件
    private LoadMoreNestedScrollView loadMoreNestedScrollView;
    private TextView tvEmpty;
    private LinearLayout llEmpty;
    private RecyclerView rvEvent;
    private EventFlowAdapterNew eventFlowAdapter;
    private TaskAdapter taskAdapter;

    /**
     * Selected tab: 0 is the event list and 1 is the task list. The load-more listener,
     * onLoadFailure, refresh and onResume all read it to decide which adapter and which presenter
     * request to use.
     */
    private int currentPosition = 0;

    private ImageView ivMessage;
    /**
     * Created lazily on the first badge update and then reused, so it is bound to ivMessage only
     * once.
     */
    private QBadgeView qBadgeViewMessage;

    private LinearLayout llTaskWait;
    private LinearLayout llTaskHandler;
    private LinearLayout llTaskComplete;

    private LinearLayout llEventWait;
    private LinearLayout llEventHandler;
    private LinearLayout llEventArea;

    private TextView taskDealRisk;
    private TextView tvEventWait;
    private TextView tvEventRisk;
    private TextView tvEventHandler;
    private TextView tvEventArea;

    private TextView tvTaskWait;
    private TextView tvTaskHandler;
    private TextView tvTaskComplete;

    private TextView tvLocationStatus;

    /**
     * 是否打开过列表项详情，返回时据此刷新列表
     */
    private AtomicBoolean isQuestList = new AtomicBoolean(false);

    /**
     * The arguments Bundle is empty; the fragment reads nothing from it.
     */
    public static WczHomeFragment newInstance() {
        Bundle args = new Bundle();
        WczHomeFragment fragment = new WczHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Ids not matched below fall through and are ignored.
        int id = v.getId();

        if (id == R.id.tv_org_name) {
            changeOrg();
        } else if (id == R.id.iv_message) {
            ARouter.getInstance().build("/MessageCenterActivity/cn.welravia.message_center.MessageCenterActivity").navigation();
        } else if (id == R.id.ll_tab_bar_left) {
            changeTabBar(0);
        } else if (id == R.id.ll_tab_bar_right) {
            changeTabBar(1);
        } else if (id == R.id.ll_task_wait) {
            //待办
            String route = ASheqUrl.GET_GBP_URL() + "wap/appTaskDispatchingProces/index.jhtml";
            // The task tiles build on the GBP base URL and the event tiles on the server base URL.
            // "Waiting" opens the bare task index, while "handled" and "completed" add type=handle
            // or type=commit through addParamForUrl.
            WebViewManager.openH5(getActivity(), route);
        } else if (id == R.id.ll_task_handler) {
            //已办
            String url = AddPublicParam.addParamForUrl(ASheqUrl.GET_GBP_URL() + "wap/appTaskDispatchingProces/index.jhtml", "type",
                    "handle");
            WebViewManager.openH5(getActivity(), url);
        } else if (id == R.id.ll_task_complete) {
            //已完成
            String url = AddPublicParam.addParamForUrl(ASheqUrl.GET_GBP_URL() + "wap/appTaskDispatchingProces/index.jhtml", "type",
                    "commit");
            WebViewManager.openH5(getActivity(), url);
        } else if (id == R.id.ll_event_wait) {
            //待办
            String url = ASheqUrl.GET_SERVER_URL() + "wap/event/custom/index.jhtml?eventType=todo";
            WebViewManager.openH5(mContext, url, "我的事件");
        } else if (id == R.id.ll_event_handler) {
            //已办
            String url = ASheqUrl.GET_SERVER_URL() + "wap/event/custom/index.jhtml?eventType=done";
            WebViewManager.openH5(mContext, url, "我的事件");
        } else if (id == R.id.ll_event_area) {
            //全部
            String url = ASheqUrl.GET_SERVER_URL() + "wap/event/custom/index.jhtml?eventType=all";
            WebViewManager.openH5(mContext, url, "我的事件");
        }
    }

    private void initRefresh() {
        // All three scheme colours are the same resource, so the spinner cycles through one
        // colour.
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()).setColorSchemeResources(R.color.main_color, R.color.main_color, R.color.main_color));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads the presenter's home data and then rebuilds the current tab at
                // page 1. The spinner keeps running until the presenter calls finishRefresh.
                presenter.requestAll();
                loadCount();
            }
        });
    }

    private void loadCount() {
        // Despite its name, loadCount loads no counts itself. It reruns changeTabBar for the
        // current tab, which replaces that tab's adapter and requests page 1.
        changeTabBar(currentPosition);
    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_wcz_home;
    }

    @Override
    protected void initComponents(View view) {
        // Every view is bound before the listeners and the init helpers at the end of this method
        // run, because those helpers dereference these fields.
        tvOrgName = (TextView) view.findViewById(R.id.tv_org_name);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        marqueeTv = (MarqueeTextView) view.findViewById(R.id.marquee_tv);
        gridMenu = (GridViewNoScroll) view.findViewById(R.id.grid_menu);
        llTabBarLeft = view.findViewById(R.id.ll_tab_bar_left);
        llTabBarRight = view.findViewById(R.id.ll_tab_bar_right);
        tvTabBarLeft = view.findViewById(R.id.tv_tab_bar_left);
        tvTabBarRight = view.findViewById(R.id.tv_tab_bar_right);
        llTabBarbg = view.findViewById(R.id.ll_tab_bar_bg);
        loadMoreNestedScrollView = view.findViewById(R.id.load_more_scroll);
        tvEmpty = view.findViewById(R.id.tv_empty);
        llEmpty = view.findViewById(R.id.ll_empty);
        rvEvent = view.findViewById(R.id.rv_event);
        ivMessage = view.findViewById(R.id.iv_message);

        llTaskWait = view.findViewById(R.id.ll_task_wait);
        llTaskHandler = view.findViewById(R.id.ll_task_handler);
        llTaskComplete = view.findViewById(R.id.ll_task_complete);

        llEventWait = view.findViewById(R.id.ll_event_wait);
        llEventHandler = view.findViewById(R.id.ll_event_handler);
        llEventArea = view.findViewById(R.id.ll_event_area);

        taskDealRisk = view.findViewById(R.id.task_deal_risk);
        tvEventWait = view.findViewById(R.id.tv_event_wait);
        tvEventRisk = view.findViewById(R.id.tv_event_risk);
        tvEventHandler = view.findViewById(R.id.tv_event_handler);
        tvEventArea = view.findViewById(R.id.tv_event_area);

        tvTaskWait = view.findViewById(R.id.tv_task_wait);
        tvTaskHandler = view.findViewById(R.id.tv_task_handler);
        tvTaskComplete = view.findViewById(R.id.tv_task_complete);
        tvLocationStatus = view.findViewById(R.id.tv_location_status);

        tvOrgName.setOnClickListener(this);
        ivMessage.setOnClickListener(this);
        llTabBarLeft.setOnClickListener(this);
        llTabBarRight.setOnClickListener(this);
        llTaskWait.setOnClickListener(this);
        llTaskHandler.setOnClickListener(this);
        llTaskComplete.setOnClickListener(this);
        llEventWait.setOnClickListener(this);
        llEventHandler.setOnClickListener(this);
        llEventArea.setOnClickListener(this);

        // No adapter is attached to rvEvent here. The list first gets one when changeTabBar runs
        // through refresh, doNext or onResume.
        initRefresh();
        initMarqueeTv();
        initMenu();
        initNestedScrollView();
    }

    @Override
    protected void initData(View view) {
        // Starts the presenter with the hosting activity, guarded for the case where the base
        // class has not created a presenter.
        if (presenter != null) {
            presenter.initPresenter(getActivity());
        }
        // Subscribes to GPS status actions. A null status and an unsuccessful status both end in
        // the failure text; only isSuccess() true shows success.
        ActionCenter.getInstance().addCommand(GpsEnableStatus.class, new ICommand() {
            @Override
            public void execute(IActionKey key) {
               GpsEnableStatus status = (GpsEnableStatus) key;
               if (status != null) {
                   if (status.isSuccess()) {
                       updateGps(true);
                   } else {
                       updateGps(false);
                   }
               } else {
                   updateGps(false);
               }
            }
        });
    }
    /**
     * Any exception while writing the label, for example tvLocationStatus not yet being bound, is
     * caught and logged rather than thrown to the caller.
     */
    public void updateGps(boolean success) {
        try {
            if (success) {
                tvLocationStatus.setText(
                        "定位成功");
            } else {
                tvLocationStatus.setText(
                        "定位失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            XLogUtils.print("updateGps e" + e.getLocalizedMessage());
        }
    }

    /**
     * Public entry for the host to fill the screen: it shows the org name, then autoRefresh fires
     * the same OnRefreshListener a manual pull does. The null check covers calls made before
     * initComponents.
     */
    public void doNext() {
        setOrgName();
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void setOrgName() {
        // The stored org path is preferred; the plain org name is shown only when the path is
        // empty.
        String orgPath = AppContextUtil.getValue(mContext, "userOrgPath");
        if (!StringUtil.isEmpty(orgPath)) {
            tvOrgName.setText(orgPath);
        } else {
            tvOrgName.setText(AppContextUtil.getValue(mContext, "userOrgName"));
        }
    }

    private void changeOrg() {
        // On selection, four preference keys are overwritten from the chosen item: userOrgId from
        // getCode, userOrgCode from getValue, userOrgName from getText, and userOrgPath from
        // getOrgPath.
        CustomListDialog changeOrgDialog = new CustomListDialog(mContext, "请选择组织", WidgetItemUtils.getWidgetItemList(), new CustomListDialog.OnListItemSelect() {
            @Override
            public void onSelect(WidgetItem widgetItem) {
                AppContextUtil.setValue(mContext, "userOrgId", widgetItem.getCode());
                AppContextUtil.setValue(mContext, "userOrgCode", widgetItem.getValue());
                AppContextUtil.setValue(mContext, "userOrgName", widgetItem.getText());
                AppContextUtil.setValue(mContext, "userOrgPath", widgetItem.getOrgPath());

                // The preferences are written first so that setOrgName and the host's refreshData
                // read the new organisation. The role dialog is shown afterwards.
                setOrgName();
                if (getActivity() instanceof WzwczMainActivity) {
                    ((WzwczMainActivity) getActivity()).refreshData();
                }
                WzWczRoleUtils.showRoleDialog(getActivity(), false);

            }
        }, false);
        changeOrgDialog.show();
    }

    private void initNestedScrollView() {
        // Load-more acts only on the visible tab. It returns early while the presenter reports a
        // pending load-more request, so duplicate pages are not requested.
        loadMoreNestedScrollView.setLoadMoreListener(() -> {
            if (currentPosition == 0) {
                if (presenter != null && presenter.getRequestMore()) {
                    XLogUtils.print("SecurityTrendsFragment setLoadMoreListener return");
                    return;
                }
                if (eventFlowAdapter != null) {
                    //不满一页说明已无更多数据
                    if (eventFlowAdapter.size() % WczHomePresenter.PAGE_SIZE != 0) {
                        return;
                    }

                    int page = eventFlowAdapter.size() / WczHomePresenter.PAGE_SIZE;
                    if (presenter != null) {
                        // The first argument is 2 here, while changeTabBar's first-page request
                        // passes 1.
                        presenter.getEventFlowlist(2, page + 1);
                    }
                }
            } else if (currentPosition == 1) {
                if (presenter != null && presenter.getRequestTaskMore()) {
                    XLogUtils.print("SecurityTrendsFragment setLoadMoreListener return");
                    return;
                }
                if (taskAdapter != null) {
                    if (taskAdapter.size() % WczHomePresenter.PAGE_SIZE != 0) {
                        return;
                    }

                    int page = taskAdapter.size() / WczHomePresenter.PAGE_SIZE;
                    if (presenter != null) {
                        presenter.getHandleLogDatalist(2, page + 1);
                    }
                }
            }
        });
    }

    private void initEventRv() {
        // A new adapter is created on every tab change, so the previous items are dropped and the
        // list stays empty until onDisputeList delivers page 1.
        eventFlowAdapter = new EventFlowAdapterNew(mContext);
        eventFlowAdapter.setOnItemClickLitener((view, bean) -> {
            if (bean != null) {
                // Marks that a detail page was opened, so onResume reloads the current tab when
                // the user returns.
                isQuestList.set(true);
                String eventId = StringUtil.stringValueOfObj(bean.getEventId());
                String instanceId = StringUtil.stringValueOfObj(bean.getInstanceId());
                String workFlowId = StringUtil.stringValueOfObj(bean.getWorkFlowId());

                // Every parameter starts with "&", which relies on URL_EVENT_TODO_DETAIL already
                // carrying a query string. Empty ids are left out: eventId "5", an empty
                // instanceId and workFlowId "9" append &closePage=1&eventId=5&workFlowId=9.
                StringBuffer url = new StringBuffer(ASheqUrl.URL_EVENT_TODO_DETAIL);
                url.append("&closePage=1");

                if (!StringUtil.isEmpty(eventId)) {
                    url.append("&eventId=" + eventId);
                }
                if (!StringUtil.isEmpty(instanceId)) {
                    url.append("&instanceId=" + instanceId);
                }
                if (!StringUtil.isEmpty(workFlowId)) {
                    url.append("&workFlowId=" + workFlowId);
                }
                WebViewManager.openH5(getActivity(), url.toString(), "事件详情");
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvEvent.setLayoutManager(manager);
        // Both list setups replace the layout manager and the adapter of this same RecyclerView;
        // only the last call's adapter is shown.
        rvEvent.setAdapter(eventFlowAdapter);
    }

    private void initTaskRv() {
        taskAdapter = new TaskAdapter(mContext);
        taskAdapter.setOnItemClickLitener((view, bean) -> {
            if (bean != null) {
                isQuestList.set(true);
                String route = ASheqUrl.GET_GBP_URL() + "wap/appTaskDispatchingProces/deal.jhtml";
                if (!StringUtil.isEmpty(route)) {
                    // The innermost call runs first, so the parameters are appended in the order
                    // procesId, pId, sponsorStatus, taskId and then detailType=1. The numeric
                    // fields are turned into strings with + "".
                    String realUrl = AddPublicParam.addParamForUrl(
                            AddPublicParam.addParamForUrl(
                                    AddPublicParam.addParamForUrl(
                                            AddPublicParam.addParamForUrl(
                                                    AddPublicParam.addParamForUrl(
                                                            route, "procesId", bean.getProcesId() + ""
                                                    ), "pId", bean.getpId() + ""
                                            ), "sponsorStatus", bean.getSponsorStatus()
                                    ), "taskId", bean.getTaskId() + ""
                            ), "detailType", "1"
                    );

                    WebViewManager.openH5(getActivity(), realUrl, "任务详情");
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvEvent.setLayoutManager(manager);
        rvEvent.setAdapter(taskAdapter);
    }

    private void initMarqueeTv() {
        // The "more" icon is hidden, but its listener is still wired to the notice list page with
        // a fixed catalogId and tKey.
        marqueeTv.setMoreVisibility(View.GONE);
        marqueeTv.setIvMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String purl = AddPublicParam.addParamForUrl(ASheqUrl.URL_APPCOMMONINFOOPEN_INDEX, "catalogId", "10000001");
                String purl_params = AddPublicParam.addParamForUrl(purl, "tKey", "default");
                WebViewManager.openH5(getActivity(), purl_params, "通知公告");
            }
        });
    }


    @Override
    public void setTextArrays(List<Map<String, String>> results) {
        if (marqueeTv != null) {
            marqueeTv.setTextArraysAndClickListener(results, new MarqueeTextView.MarqueeTextViewClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到文章详情
                    String ARTICLE_DETAIL_URL = ASheqUrl.GET_GBP_URL() + "wap/appCommonInfoOpen/homeShow.jhtml?isTop=yes&isPic=yes&mode=view&openNewPager=true&H5=5";

                    ARTICLE_DETAIL_URL = AddPublicParam.addParamForUrl(ARTICLE_DETAIL_URL, "catalogId", "10000001");
                    ARTICLE_DETAIL_URL = AddPublicParam.addParamForUrl(ARTICLE_DETAIL_URL, "tKey", "default");
                    ARTICLE_DETAIL_URL = AddPublicParam.addParamForUrl(ARTICLE_DETAIL_URL, "infoOpenId", v.getTag().toString());

                    WebViewManager.openH5(mContext, ARTICLE_DETAIL_URL, "文章详情");
                }
            });
        }
    }

    private void initMenu() {
        // The grid starts with an empty list and is filled later by setHomeMenu. An entry named
        // "更多" switches the host activity to tab 1. Any other entry is turned into a MobileMenu
        // from its map keys and launched through MenuManager.
        menuAdapter = new MenuAdapter(mContext, new ArrayList<>(),
                R.layout.wcz_menu_item, new MenuAdapter.SelectListener() {
            @Override
            public void onSelect(Map<String, String> map) {
                String menuName = map.get("menuName");
                if (!StringUtil.isEmpty(menuName) && menuName.equals("更多")) {
                    if (getActivity() instanceof WzwczMainActivity) {
                        ((WzwczMainActivity) getActivity()).setCurrentTab(1);
                    }
                } else {
                    MobileMenu mobileMenu = new MobileMenu.MobileMenuBuilder()
                            .setPackageName(map.get("packageName"))
                            .setMain(map.get("main"))
                            .setUrl(map.get("url"))
                            .setMenuName(map.get("menuName"))
                            .setMenuType(map.get("menuType"))
                            .build();
                    MenuManager.startApplication(mContext, mobileMenu);
                }
            }
        });
        gridMenu.setAdapter(menuAdapter);
    }

    @Override
    public void setHomeMenu(List<Map<String, String>> homeMenu) {
        // A null or empty menu shows the placeholder with a fixed message. The adapter still
        // receives the list, including a null one.
        if (homeMenu != null && homeMenu.size() > 0) {
            gridMenu.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
            gridMenu.setVisibility(View.GONE);
            tvEmpty.setText("暂无数据，请联系管理配置");

        }
        menuAdapter.setNewData(homeMenu);
    }

    @Override
    public void showCheckNoPop(String msg, JSONObject jsonObject) {

    }

    @Override
    public void getHomeMenuFail(String errMsg) {
        // A failed menu load reuses the empty placeholder, but shows the presenter's error message
        // instead of the fixed text.
        llEmpty.setVisibility(View.VISIBLE);
        gridMenu.setVisibility(View.GONE);
        tvEmpty.setText(errMsg);
    }

    @Override
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onDisputeList(int page, boolean hasNext, List<EventItemListBean> list) {
        if (eventFlowAdapter != null) {
            if (page == 1) {
                eventFlowAdapter.set(list);
            } else {
                eventFlowAdapter.addAll(list);
            }

            eventFlowAdapter.setEnd(!hasNext);
        }
    }

    @Override
    public void onDisputeTaskList(int page, boolean hasNext, List<BackLogRows> list) {
        if (taskAdapter != null) {
            if (page == 1) {
                taskAdapter.set(list);
            } else {
                taskAdapter.addAll(list);
            }

            taskAdapter.setEnd(!hasNext);
        }
    }

    /**
     * Order matters here: currentPosition is set first, the chosen adapter is rebuilt and
     * attached, the other one is nulled, and only then is page 1 requested. Results therefore land
     * in the fresh adapter, and stale results for the other tab are ignored.
     */
    private void changeTabBar(int position) {
        currentPosition = position;
        if (position == 0) {
            //事件列表
            llTabBarbg.setBackgroundResource(R.drawable.zzej_tab_bar_bg_left);
            tvTabBarLeft.setTextColor(getResources().getColor(R.color.black));
            tvTabBarRight.setTextColor(getResources().getColor(R.color.color_858A95));
            initEventRv();
            taskAdapter = null;
            presenter.getEventFlowlist(1, 1);
        } else if (position == 1) {
            //任务列表
            llTabBarbg.setBackgroundResource(R.drawable.zzej_tab_bar_bg_right);
            tvTabBarLeft.setTextColor(getResources().getColor(R.color.color_858A95));
            tvTabBarRight.setTextColor(getResources().getColor(R.color.black));
            initTaskRv();
            eventFlowAdapter = null;
            presenter.getHandleLogDatalist(1, 1);
        }
    }


    private void badgeViewBindTargetMessage(Integer num) {
        if (qBadgeViewMessage == null) {
            // The badge is configured once on first use: top-end position, exact count, white text
            // on red with a shadow.
            qBadgeViewMessage = (QBadgeView) new QBadgeView(getActivity()).bindTarget(ivMessage);
            qBadgeViewMessage.setBadgeGravity(Gravity.TOP | Gravity.END).setExactMode(true).setBadgeTextSize(10, true).setBadgePadding(2, true)
                    .setBadgeTextColor(getResources().getColor(R.color.white)).setShowShadow(true)
                    .setBadgeBackgroundColor(getResources().getColor(R.color.red));
        }
        // A null, zero or negative count is passed to the badge as 0.
        if (num != null && num > 0) {
            qBadgeViewMessage.setBadgeNumber(num);
        } else {
            qBadgeViewMessage.setBadgeNumber(0);
        }
    }

    @Override
    public void updateEventNum(int eventNum) {
        if (tvEventWait != null) {
            tvEventWait.setText(eventNum + "");
        }
    }

    @Override
    public void updateTaskNum(int taskNum) {
        if (tvTaskWait != null) {
            tvTaskWait.setText(taskNum + "");
        }
    }
    @Override
    public void updateTaskHandlerNum(int taskNum) {
        if (tvTaskHandler != null) {
            tvTaskHandler.setText(taskNum + "");
        }
    }
    @Override
    public void updateTaskCompleteNum(int taskNum) {
        if (tvTaskComplete != null) {
            tvTaskComplete.setText(taskNum + "");
        }
    }
    @Override
    public void updateEventHandlerNum(int eventNum) {
        if (tvEventHandler != null) {
            tvEventHandler.setText(eventNum + "");
        }
    }

    @Override
    public void updateEventAreaNum(int eventNum) {
        if (tvEventArea != null) {
            tvEventArea.setText(eventNum + "");
        }
    }
    @Override
    public void updateEventRiskNum(int eventNum) {
        if (tvEventRisk != null) {
            tvEventRisk.setText(eventNum + "");
        }
    }
    @Override
    public void updateTaskDealCompleteNum(String taskNum) {
        if (taskDealRisk != null) {
            if (!StringUtil.isEmpty(taskNum)) {
                taskDealRisk.setText(taskNum);
            } else {
                taskDealRisk.setText("0");
            }
        }
    }

    @Override
    public void updateMessage(int num) {
        // The int is autoboxed, so the null branch in badgeViewBindTargetMessage is never taken
        // from here.
        badgeViewBindTargetMessage(num);
    }

    @Override
    public void onLoadFailure(String message) {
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
    public void showEventWaitLoading() {
        if (tvEventWait != null) {
            tvEventWait.setText("--");
        }
    }

    @Override
    public void showTaskWaitLoading() {
        if (tvTaskWait != null) {
            tvTaskWait.setText("--");
        }
    }

    @Override
    public void showTaskHandlerLoading() {
        if (tvTaskHandler != null) {
            tvTaskHandler.setText("--");
        }
    }

    @Override
    public void showTaskCompleteLoading() {
        if (tvTaskComplete != null) {
            tvTaskComplete.setText("--");
        }
    }

    @Override
    public void showTaskDealRiskLoading() {
        if (taskDealRisk != null) {
            taskDealRisk.setText("--");
        }
    }

    @Override
    public void showEventHandlerLoading() {
        if (tvEventHandler != null) {
            tvEventHandler.setText("--");
        }
    }

    @Override
    public void showEventAreaLoading() {
        if (tvEventArea != null) {
            tvEventArea.setText("--");
        }
    }

    @Override
    public void showEventRiskLoading() {
        if (tvEventRisk != null) {
            tvEventRisk.setText("--");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isQuestList != null && isQuestList.get()) {
            changeTabBar(currentPosition);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
