/*
 * Builds the home screen: a header with the current organization, scan and voice buttons, a notice
 * marquee, a grid of menu entries and a two-page pager of child list fragments. The screen follows
 * a model-view-presenter split: the presenter fetches data and calls back into the view methods
 * here (setHomeMenu, setTextArrays, the count updates and finishRefresh). initComponents binds
 * views and prepares the refresh, marquee and menu widgets, and initData starts the presenter.
 * doNext shows the organization name and starts a refresh, whose listener requests all data and
 * builds or reloads the pager. The selected organization is kept in AppContextUtil under
 * userOrgId, userOrgCode and userOrgName, and is read back for the header and for the add-person
 * form URL.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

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

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

/**
 * @Description: 首页
 */
public class BlueHomeMdFragment extends MvpBaseFragment<HomeContract.View, HomePresenter> implements View.OnClickListener, HomeContract.View, BackLogFragment.IBackLogFragmentCallBack, TaskFragment.ITaskFragmentCallBack {

    private TextView tvOrgName;         // 位置
    private SmartRefreshLayout refreshLayout; // 下拉刷新
    private ImageView ivScanner;        // 扫一扫
    private ImageView ivVoice;          // 语音
    private MarqueeTextView marqueeTv;          // 滚动公告栏
    private GridViewNoScroll gridMenu;          // 首页菜单
    private ShadowLayout cvMenu;                // 首页菜单外部套一层
    private LinearLayout llEmpty;   // 无数据展示layout
    private TextView tvEmpty;       // 无数据展示tv

    private ViewPager viewPager;                // 切换业务tab和任务tab
    private BackLogFragment backLogFragment;    // 待办列表
    private TaskFragment taskFragment;          // 任务列表
    private LinearLayout llTabBarLeft;          // tab切换leftlayout
    private LinearLayout llTabBarRight;         // tab切换rightlayout
    private TextView tvTabBarLeft;              // tab切换lefttextview
    private TextView tvTabBarRight;             // tab切换righttextview
    private LinearLayout llTabBarbg;            // tab切换背景

    private QBadgeView qBadgeViewLeft;          // 角标提示左
    private QBadgeView qBadgeViewRight;         // 角标提示右
    private FragmentPagerAdapter adapter;       // ViewPager的adapter
    /**
     * Filled once by initViewPager with backLogFragment at index 0 and taskFragment at index 1;
     * the adapter reads it directly, so these indexes are the tab positions used by onClick and
     * changeTabBar.
     */
    private ArrayList<Fragment> fgs = new ArrayList<>(); // ViewPager的fragmentlist

    private MenuAdapter menuAdapter;            // 首页菜单Adapter

    /**
     * The Bundle is empty and no arguments are read in this class; it only gives the fragment a
     * non-null arguments object.
     */
    public static BlueHomeMdFragment newInstance() {
        Bundle args = new Bundle();
        BlueHomeMdFragment fragment = new BlueHomeMdFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. The two tab clicks call setCurrentItem, which fires
        // onPageSelected and restyles the tab bar; before the first refresh sets the adapter, the
        // pager has no pages and the call changes nothing.
        int id = v.getId();
        if (id == R.id.tv_org_name) {
            // 更换位置
            changeOrg();
        } else if (id == R.id.iv_voice) {
            // 语音
            ModuleNaviManager.getInstance().getVoiceService("/VoiceService/cn.welravia.module_voice.VoiceService").getVoiceToActivity(getActivity());
        } else if (id == R.id.iv_scanner) {
            // 扫一扫
            ModuleNaviManager.getInstance().getOrcService("/ReadIdCardService/cn.welravia.idcard.ReadIdCardService").openScanIDcard(getActivity());
        } else if (id == R.id.ll_tab_bar_left) {
            // 切换业务tab
            if (this.viewPager != null) this.viewPager.setCurrentItem(0);
        } else if (id == R.id.ll_tab_bar_right) {
            // 切换任务tab
            if (this.viewPager != null) this.viewPager.setCurrentItem(1);
        }
    }


    /**
     * Handles a scan result given as a JSON string. Only a non-empty identityCard value is passed
     * on, together with the raw string, so the presenter has both the number to check and the full
     * scan for a later add form.
     */
    public void dealResult(String result) {
        XLogUtils.print("扫描结果" + result);
        // 扫描回调
        try {
            // 解析扫描结果
            JSONObject resultObj = new JSONObject(result);
            // For example {"identityCard":""} yields an empty value and shows the error toast,
            // while text that is not JSON at all throws and only prints the stack trace, with no
            // message to the user.
            String cardId = JsonUtil.getValue(resultObj, "identityCard");
            if (!TextUtils.isEmpty(cardId)) {
                // 校验证件号
                this.presenter.scanIdcardHandle(result, cardId);
            } else {
                TipsToast.makeErrorTips(mContext, "扫描出错，请重试");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_blue_home_md;
    }

    @Override
    protected void initComponents(View view) {
        // All views must be looked up before initRefresh and initMenu run, because those methods
        // use refreshLayout and gridMenu without null checks.
        this.tvOrgName = view.findViewById(R.id.tv_org_name);
        this.refreshLayout = view.findViewById(R.id.refresh_layout);
        this.ivScanner = view.findViewById(R.id.iv_scanner);
        this.ivVoice = view.findViewById(R.id.iv_voice);
        this.marqueeTv = view.findViewById(R.id.marquee_tv);
        this.gridMenu = view.findViewById(R.id.grid_menu);
        this.cvMenu = view.findViewById(R.id.cv_menu);
        this.viewPager = view.findViewById(R.id.view_pager);
        this.llTabBarLeft = view.findViewById(R.id.ll_tab_bar_left);
        this.llTabBarRight = view.findViewById(R.id.ll_tab_bar_right);
        this.tvTabBarLeft = view.findViewById(R.id.tv_tab_bar_left);
        this.tvTabBarRight = view.findViewById(R.id.tv_tab_bar_right);
        this.llTabBarbg = view.findViewById(R.id.ll_tab_bar_bg);
        this.tvEmpty = view.findViewById(R.id.tv_empty);
        this.llEmpty = view.findViewById(R.id.ll_empty);

        // 各view设置监听
        this.tvOrgName.setOnClickListener(this);
        this.ivScanner.setOnClickListener(this);
        this.ivVoice.setOnClickListener(this);
        this.llTabBarLeft.setOnClickListener(this);
        this.llTabBarRight.setOnClickListener(this);


        // 下拉刷新初始化
        initRefresh();
        // 滚动公告栏初始化
        initMarqueeTv();
        // 初始化菜单栏
        initMenu();
    }

    /**
     * 加载ViewPager
     */
    private void loadViewPager() {
        // The adapter doubles as an "already built" flag: the first refresh creates both child
        // fragments and the adapter, and every later refresh only asks the existing children to
        // reload.
        if (this.adapter == null) {
            initViewPager();
        } else {
            // 刷新tab
            if (this.backLogFragment != null) {
                this.backLogFragment.refresh();
            }
            if (this.taskFragment != null) {
                this.taskFragment.refresh();
            }
        }
    }

    @Override
    protected void initData(View view) {
        // initPresenter receives the hosting activity; the presenter may be null if the base class
        // did not create one, in which case no data is loaded.
        if (this.presenter != null) {
            this.presenter.initPresenter(getActivity());
        }
    }

    /**
     * autoRefresh shows the refresh header and fires the same listener as a manual pull, so this
     * is what first requests data and creates the pager.
     */
    public void doNext() {
        // 显示组织名称
        showOrgName();
        // 自动刷新
        if (this.refreshLayout != null) {
            this.refreshLayout.autoRefresh();
        }
    }

    /**
     * 设置位置
     */
    private void showOrgName() {
        if (this.tvOrgName != null) {
            // Reads the name stored by changeOrg, so the header shows the last organization chosen
            // in that dialog.
            this.tvOrgName.setText(AppContextUtil.getValue(mContext, "userOrgName"));
        }
    }


    /**
     * 更换位置
     */
    private void changeOrg() {
        // Stores the picked item in three keys (code as userOrgId, value as userOrgCode, text as
        // userOrgName) and updates the header. No refresh is started here; the new userOrgCode is
        // used the next time the add-person URL is built.
        CustomListDialog customListDialog = new CustomListDialog(mContext, "请选择组织", WidgetItemUtils.getWidgetItemList(), new CustomListDialog.OnListItemSelect() {
            @Override
            public void onSelect(WidgetItem item) {
                AppContextUtil.setValue(mContext, "userOrgId", item.getCode());
                AppContextUtil.setValue(mContext, "userOrgCode", item.getValue());
                AppContextUtil.setValue(mContext, "userOrgName", item.getText());
                tvOrgName.setText(AppContextUtil.getValue(mContext, "userOrgName"));
            }
        }, false);
        customListDialog.show();
    }

    @Override
    public void showCheckNoPop(String scanResult, JSONObject resultObj) {
        // A non-empty desc in the check result is shown as an error. Otherwise the person was not
        // found, and a confirm dialog offers to open the add form; cancelling passes a null
        // listener, so it just closes the dialog.
        if (!TextUtils.isEmpty(resultObj.optString("desc"))) {
            // 错误
            TipsToast.makeErrorTips(mContext, resultObj.optString("desc"));
        } else {
            // 无此人是否新增
            AlertDialogUtils.showAlertDialog(mContext, "提示", "查无此人，是否新增？", "确定", "取消", new AlertDialogListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The URL is built when the button is pressed, so it uses the organization
                    // code current at that moment, appended as orgCode to the server's population
                    // form path.
                    openAddScan(scanResult, ASheqUrl.GET_SERVER_URL() + "/wap/cirs/form.json?orgCode=" + AppContextUtil.getValue(mContext, "userOrgCode"), "采集人口");
                }
            }, null);
        }
    }

    /**
     * 初始化marqueeTv
     */
    private void initMarqueeTv() {
        // 隐藏更多
        this.marqueeTv.setMoreVisibility(View.GONE);
    }


    /**
     * 下拉刷新
     */
    private void initRefresh() {
        // 设置下拉刷新头部
        refreshLayout.setRefreshHeader(new MaterialHeader(getContext()).setColorSchemeResources(R.color.main_color, R.color.main_color, R.color.main_color));
        // 下拉刷新回调
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // The header keeps spinning until finishRefresh is called. Each pull both asks the
            // presenter for every data set and rebuilds or reloads the pager tabs.
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 请求全部接口
                presenter.requestAll();
                // 刷新tab
                loadViewPager();
            }
        });
    }

    /**
     * 设置滚动公告栏
     */
    @Override
    public void setTextArrays(List<Map<String, String>> textList) {
        // On click, the notice id is taken from the clicked view's tag and appended as noticeId to
        // the notice-detail page, which opens in the in-app browser.
        if (this.marqueeTv != null) {
            marqueeTv.setTextArraysAndClickListener(textList, new MarqueeTextView.MarqueeTextViewClickListener() {
                @Override
                public void onClick(View v) {
                    // 公告详情
                    String url = ASheqUrl.GET_SERVER_URL() + "/wap/notice/noticeDetail.jhtml?noticeId=" + v.getTag().toString();
                    WebViewManager.openH5(mContext, url, "信息详情");
                }
            });
        }
    }

    /**
     * 新增
     *
     * @param scanResult 扫描结果
     * @param addUrl     新增跳转地址
     * @param addTitle   新增跳转标题
     */
    public void openAddScan(String scanResult, String addUrl, String addTitle) {
        // Public parameters are added only to a non-empty URL; an empty or null URL is passed
        // through unchanged.
        addUrl = StringUtil.isEmpty(addUrl) ? addUrl : AddPublicParam.addParamForUrl(addUrl, getActivity());
        // Opens the browser route with the URL, the title, the addScan flag and the raw scan JSON
        // as params. If the route cannot be found, onLost shows a toast; arrival needs no action.
        ARouter.getInstance().build("/BrowserActivity/cn.welravia.browser.BrowserActivity").withString("key_browser_url", addUrl).withString("key_browser_title", addTitle).withBoolean("addScan", true).withString("params", scanResult).navigation(getActivity(), new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
            }

            @Override
            public void onLost(Postcard postcard) {
                TipsToast.makeErrorTips(getActivity(), "没有找到要启动的功能模块");
            }
        });
    }


    /**
     * 初始化menu
     */
    private void initMenu() {
        // The adapter starts with an empty list and is filled later by setHomeMenu. Each item is a
        // map of strings keyed packageName, main, url, menuName and menuType.
        menuAdapter = new MenuAdapter(mContext, new ArrayList<Map<String, String>>(), mobileMenu -> {
            // 跳转菜单
            String menuName = mobileMenu.get("menuName");
            // The entry named "更多" does not launch anything. It switches the host to its tab 1,
            // and only when the host is GswghMainActivity. Every other entry is turned into a
            // MobileMenu and started by MenuManager.
            if (!StringUtil.isEmpty(menuName) && menuName.equals("更多")) {
                if (getActivity() instanceof GswghMainActivity) {
                    ((GswghMainActivity) getActivity()).setCurrentTab(1, false);
                }
            } else {
                // 调菜单跳转方法
                MobileMenu mobileMenuBean = new MobileMenu.MobileMenuBuilder().setPackageName(mobileMenu.get("packageName"))
                        .setMain(mobileMenu.get("main")).setUrl(mobileMenu.get("url")).setMenuName(mobileMenu.get("menuName")).setMenuType(mobileMenu.get("menuType")).build();
                MenuManager.startApplication(mContext, mobileMenuBean);
            }
        });
        gridMenu.setAdapter(menuAdapter);
    }

    /**
     * 加载首页菜单
     */
    @Override
    public void setHomeMenu(List<Map<String, String>> menuList) {
        // A null or empty list hides the menu card and shows the empty view with a fixed message.
        // The list is still handed to the adapter in both cases, so it replaces the previous
        // items.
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
    public void getHomeMenuFail(String msg) {
        // Shows the failure message in the empty view. Unlike setHomeMenu it leaves the adapter
        // data as it was, so the old items stay in the hidden grid.
        llEmpty.setVisibility(View.VISIBLE);
        cvMenu.setVisibility(View.GONE);
        tvEmpty.setText(msg);
    }

    @Override
    public void finishRefresh() {
        // Ends the spinner started by autoRefresh or a pull; the null check covers a call that
        // arrives before the view was bound.
        if (this.refreshLayout != null) {
            this.refreshLayout.finishRefresh();
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // 创建一个fragment列表
        this.backLogFragment = BackLogFragment.newInstance();
        // Both children get this fragment as their callback, so they can report back to it through
        // the callback interfaces this class implements.
        this.backLogFragment.setIBackLogFragmentCallBack(this);
        this.taskFragment = TaskFragment.newInstance();
        this.taskFragment.setITaskFragmentCallBack(this);
        // The order of these two adds sets the tab positions: backlog is 0 (left) and task is 1
        // (right).
        this.fgs.add(backLogFragment);
        this.fgs.add(taskFragment);

        // 创建适配器
        this.adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            // getItem returns the same stored instances each time instead of creating new ones, so
            // backLogFragment and taskFragment stay the objects that loadViewPager refreshes.
            @Override
            public Fragment getItem(int i) {
                return fgs.get(i);
            }

            @Override
            public int getCount() {
                return fgs.size();
            }
        };

        // 设置缓存页数
        this.viewPager.setOffscreenPageLimit(fgs.size());
        // 设置适配器
        this.viewPager.setAdapter(this.adapter);
        // 监听回调
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Fires for swipes and for setCurrentItem from the tab clicks. It is not fired for the
            // starting page, which is why changeTabBar(0) is called directly once the pager is set
            // up.
            @Override
            public void onPageSelected(int position) {
                // 切换tab
                changeTabBar(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 设置默认页面
        changeTabBar(0);
    }

    /**
     * 切换tab
     */
    private void changeTabBar(int position) {
        // Position 0 shows the left background, with the left label black and the right label
        // grey. Position 1 is the reverse. Any other position leaves the bar unchanged, and only
        // two pages exist.
        switch (position) {
            case 0:
                // 左
                llTabBarbg.setBackgroundResource(R.drawable.zzej_tab_bar_bg_left);
                tvTabBarLeft.setTextColor(getResources().getColor(R.color.black));
                tvTabBarRight.setTextColor(getResources().getColor(R.color.color_858A95));
                break;
            case 1:
                // 右
                llTabBarbg.setBackgroundResource(R.drawable.zzej_tab_bar_bg_right);
                tvTabBarLeft.setTextColor(getResources().getColor(R.color.color_858A95));
                tvTabBarRight.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * Creates the left badge on first use, bound to the left tab label at its top end, and reuses
     * it afterwards. A null, zero or negative count becomes 0, which QBadgeView shows as no badge;
     * for example 5 shows "5". Exact mode keeps large counts written out in full instead of
     * abbreviating them.
     */
    private void badgeViewBindTargetLeft(Integer show) {
        // 面板数字管理默认GONE
        if (qBadgeViewLeft == null) {
            qBadgeViewLeft = new QBadgeView(getActivity());
            qBadgeViewLeft.bindTarget(tvTabBarLeft)
                    .setBadgeGravity(Gravity.TOP | Gravity.END)
                    .setExactMode(true)
                    .setBadgeTextSize(10, true)
                    .setBadgePadding(2, true)
                    .setBadgeTextColor(getResources().getColor(R.color.white))
                    .setShowShadow(true)
                    .setBadgeBackgroundColor(getResources().getColor(R.color.red));
        }
        if (show != null && show > 0) {
            qBadgeViewLeft.setBadgeNumber(show);
        } else {
            qBadgeViewLeft.setBadgeNumber(0);
        }
    }

    /**
     * Same handling as the left badge, bound to the right tab label: created once, then a null or
     * non-positive count clears it and a positive count is shown.
     */
    private void badgeViewBindTargetRight(Integer show) {
        // 面板数字管理默认GONE
        if (qBadgeViewRight == null) {
            qBadgeViewRight = new QBadgeView(getActivity());
            qBadgeViewRight.bindTarget(tvTabBarRight)
                    .setBadgeGravity(Gravity.TOP | Gravity.END)
                    .setExactMode(true)
                    .setBadgeTextSize(10, true)
                    .setBadgePadding(2, true)
                    .setBadgeTextColor(getResources().getColor(R.color.white))
                    .setShowShadow(true)
                    .setBadgeBackgroundColor(getResources().getColor(R.color.red));
        }
        if (show != null && show > 0) {
            qBadgeViewRight.setBadgeNumber(show);
        } else {
            qBadgeViewRight.setBadgeNumber(0);
        }
    }

    @Override
    public void updateEventNum(int eventNum) {

    }

    @Override
    public void updateTaskNum(int taskDsptNum) {

    }

    /**
     * Only eventTaskNum is used, for the left tab badge; eventNum is ignored here.
     */
    @Override
    public void updateEventNum(int eventNum, int eventTaskNum) {
        badgeViewBindTargetLeft(eventTaskNum);
    }


    /**
     * Only backLogNum is used, for the right tab badge; taskDsptNum is ignored here.
     */
    @Override
    public void updateTaskNum(int taskDsptNum, int backLogNum) {
        badgeViewBindTargetRight(backLogNum);
    }

    @Override
    public void onLoadFailure(String msg) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDisputeList(int eventNum, boolean showBtn, List<EventItemListBean> eventItemList) {

    }

    @Override
    public void onDisputeTaskList(int rowsNum, boolean showBtn, List<BackLogRows> backLogList) {

    }

}
