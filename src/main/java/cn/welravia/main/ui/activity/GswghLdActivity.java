/*
 * Hosts the leader home screen, in which three tab fragments (home, apps, mine) share one
 * container and a tab bar toggles which one is visible. initComponents fills the tab entries,
 * creates and adds the fragments, then shows the first tab. initData resolves the user's
 * organisation. On success it opens the confidentiality agreement and posts a delayed message that
 * reloads every fragment, starts GPS tracing and checks the GPS switch. The back key asks for
 * confirmation, stops GPS tracing and plays a closing animation before exiting the app.
 */
package cn.welravia.main.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.welravia.common_base.base.BaseBusinessFragmentActivity;
import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.GlobalParams;
import cn.welravia.common_config.activitycall.ActivityResultCallback;
import cn.welravia.common_config.activitycall.StartActivityForResultHelper;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.BaseHandler;
import cn.welravia.common_config.utils.SystemUtils;
import cn.welravia.common_ui.utils.TVOffAnimation;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.common_ui.view.CommonDialog;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.common_ui.view.tablayout.TabEntity;
import cn.welravia.login.activity.org.UserOrgTools;
import cn.welravia.m2.gps.online.OnlineUtil;
import cn.welravia.main.R;
import cn.welravia.main.ui.fragment.BlueMineFragment;
import cn.welravia.main.ui.fragment.GsLeaderFragment;
import cn.welravia.menu.ui.fragment.CategoryLdFragment;
import cn.welravia.net.volley.RequestParamsUtil;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 领导主页：首页、应用、我的三个标签页
 */
@Route(path = "/GswghLdActivity/cn.welravia.main.ui.activity.GswghActivity")
public class GswghLdActivity extends BaseBusinessFragmentActivity {
    /**
     * Tab positions map directly to indexes in mFragments, because both lists are filled in the
     * same order.
     */
    private CommonTabLayout tlHome;
    private GsLeaderFragment leaderFragment;
    private CategoryLdFragment allMenuFragment;
    private BlueMineFragment naMineFragment;
    /**
     * Holds the fragments in tab order, and is rebuilt each time initFragment runs.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Appended to by addFragmentData and never cleared, so a second call would duplicate the tabs.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private FrameLayout rootView;
    private BaseHandler mHandler;
    /**
     * Holds the location dialog while it is shown and null otherwise; its buttons reset it so
     * checkGPSOpen can tell whether one is still open.
     */
    private CommonDialog gpsDialog;
    @Override
    protected int getMainContentViewId() {
        // Stores the IS_WATERMARK flag as true each time the base class asks for the layout id.
        AppContextUtil.setBoolean(this, "IS_WATERMARK", true);
        setTranslucentStatusBar(false, true);
        return R.layout.activity_gswgh_tab;
    }

    @Override
    protected void initComponents() {
        // Views must be looked up before initCommonTabLayout uses tlHome; rootView is needed later
        // for the exit animation.
        tlHome = findViewById(R.id.tl_home);
        rootView = findViewById(R.id.root_view);
        initCommonTabLayout();
    }

    /**
     * Runs the same reload as the handler but skips the GPS steps; the null checks allow calls
     * before the fragments exist.
     */
    public void refreshData(){
        if (leaderFragment!=null) leaderFragment.startLoad();
        if (allMenuFragment!=null) allMenuFragment.doNext();
        if (naMineFragment!=null) naMineFragment.doNext();
    }
    @Override
    protected void initData() {
        // The message code is ignored, so any message reloads all three fragments, then starts GPS
        // tracing and checks the GPS switch.
        mHandler = new BaseHandler(this) {
            @Override
            public void handleMessage(Message msg, int what) {
                if (leaderFragment!=null) leaderFragment.startLoad();
                if (allMenuFragment!=null) allMenuFragment.doNext();
                if (naMineFragment!=null) naMineFragment.doNext();
                startLeoric();
                checkGPSOpen();
            }
        };
        // Loading waits for the user's organisation; on failure nothing is reloaded, GPS is not
        // started and the agreement is not shown.
        UserOrgTools.getInstance().initUserOrg(mContext, new UserOrgTools.OnUserOrgSelect() {
            @Override
            public void onSuccess() {
                // The reload is delayed by 500 ms, while openNotice runs immediately, so the
                // agreement dialog launches before the fragments reload.
                mHandler.sendEmptyMessageDelayed(0,500);
                openNotice();
            }

            @Override
            public void onFail() {

            }
        });
    }


    private void openNotice() {
        // Outside test builds a fixed infoOpenId query parameter is appended to the URL; test
        // builds use the URL as it is.
        String url = ASheqUrl.URL_LOGIN_GETPRIVATEPOLICY;
        if (!GlobalParams.IS_TEST) {
            url = RequestParamsUtil.addParams(url, "infoOpenId", "129569");
        }
        // Opens the browser dialog route with the agreement URL and its title; if no route is
        // found, an error toast is shown instead.
        ARouter.getInstance().build("/BrowserDialogActivity/cn.welravia.browser.BrowserDialogActivity")
                .withString("key_browser_url", url)
                .withString("key_browser_title", "保密协议")
                .navigation(GswghLdActivity.this, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        TipsToast.makeErrorTips(GswghLdActivity.this, "没有找到要启动的功能模块");
                    }
                });
    }

    /**
     * Creates new fragment instances on every call and replaces the references used by refreshData
     * and the handler.
     */
    private void initFragment() {
        mFragments.clear();
        leaderFragment = new GsLeaderFragment(  );
        mFragments.add(leaderFragment);
        allMenuFragment = CategoryLdFragment.newInstance();
        mFragments.add(allMenuFragment);
        naMineFragment = BlueMineFragment.newInstance();
        mFragments.add(naMineFragment);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The base class's removeContainerFragments receives the same transaction and container id
        // before the new fragments are added.
        removeContainerFragments(transaction, R.id.fl_container);

        if (mFragments != null && mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                Fragment fragment = mFragments.get(i);
                if (!fragment.isAdded()) {
                    //先移除旧的，再添加
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    transaction.add(R.id.fl_container, fragment);

                }
            }
            // One commit adds all three fragments without setting visibility; switchTo decides
            // which one is shown.
            transaction.commitAllowingStateLoss();

        }
    }


    /**
     * The tab data must be filled before setTabData, and the fragments must be added before
     * switchTo(0) can show or hide them.
     */
    private void initCommonTabLayout() {
        addFragmentData();
        initFragment();
        if (mTabEntities != null && mTabEntities.size() > 0) {
            tlHome.setTabData(mTabEntities);
            tlHome.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    switchTo(position);
                }

                @Override
                public void onTabReselect(int position) {
                }
            });
            // Selects the home tab at start, which also triggers GsLeaderFragment.startLoad.
            switchTo(0);
        }
    }

    private void addFragmentData() {
        // This order defines tab positions 0, 1 and 2, and must match the fragment order in
        // initFragment.
        mTabEntities.add(new TabEntity("首页", R.drawable.gs_home_select, R.drawable.gs_home));
        mTabEntities.add(new TabEntity("应用", R.drawable.icon_blue_app_select, R.drawable.icon_blue_app_unselect));
        mTabEntities.add(new TabEntity("我的", R.drawable.gs_mine_select,R.drawable.gs_mine));
    }

    /**
     * Shows only the fragment at position and hides the rest in a single transaction; for example,
     * position 1 shows CategoryLdFragment and hides positions 0 and 2.
     */
    public void switchTo(int position) {
        if (position > mFragments.size()) {
            return;
        }

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            if (i == position) {
                transaction.show(mFragments.get(i));
                // Only the home fragment reloads each time it is shown; the other fragments load
                // through doNext.
                if (fragment instanceof GsLeaderFragment)
                    ((GsLeaderFragment)fragment).startLoad();
            } else {
                transaction.hide(mFragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Reacts to ACTION_DOWN only, so one press opens one dialog; returning true consumes the
        // event instead of passing it to the default back handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            String title = getResources().getString(R.string.tips);
            String str = getResources().getString(R.string.are_you_sure_to_exit);
            AlertDialogUtils.showAlertDialog(
                    mContext,
                    title,
                    str,
                    "确定",
                    "取消",
                    new AlertDialogListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // GPS tracing is stopped before the exit animation begins.
                            OnlineUtil.stopGpsTrace(mContext);
                            exitApp();
                        }
                    }, null);
            return true;
        }
        //继续执行父类其他点击事件
        return super.dispatchKeyEvent(event);
    }

    /**
     * Plays a 1000 ms TVOffAnimation on the root view; SystemUtils.exitApp runs in onAnimationEnd,
     * so the app exits once the animation finishes.
     */
    private void exitApp() {
        TVOffAnimation animation = new TVOffAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //结束应用
                SystemUtils.exitApp();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(1000);
        rootView.startAnimation(animation);
    }

    private void startLeoric() {
        // Starts GPS tracing with both flags false and the tag LOCATION_GPS; this runs on every
        // handler message.
        OnlineUtil.startGpsTrace(this, false, false, "LOCATION_GPS");
    }
    /*---------检测GPS开关---------*/
    private void checkGPSOpen() {
        // Only the GPS provider counts, so a device with only network location enabled is treated
        // as having location off.
        boolean isOpen = getGPSStatus();
        if (!isOpen) {
            // Any earlier dialog is dismissed first, so repeated checks never stack two dialogs.
            if (gpsDialog != null && gpsDialog.isShowing()) {
                gpsDialog.dismiss();
                gpsDialog = null;
            }
            gpsDialog = AlertDialogUtils.showAlertDialog(mContext,
                    "注意",
                    "检测到您的设备未开启定位信息，未开启定位信息无法获得有效时长，请前往开启!",
                    "开启", "取消", new AlertDialogListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Both result callbacks are empty, so returning from the settings screen does
                    // not re-check GPS; the check runs only from the handler.
                    StartActivityForResultHelper.startActivityForResult(GswghLdActivity.this, intent, new
                            ActivityResultCallback() {
                                @Override
                                public void onResult(int resultCode, Intent data) {

                                }

                                @Override
                                public void onError(String msg) {

                                }
                            });
                    // The reference is cleared after launching settings so the next check starts
                    // fresh.
                    if (gpsDialog != null && gpsDialog.isShowing()) {
                        gpsDialog.dismiss();
                        gpsDialog = null;
                    }
                }

            }, new AlertDialogListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (gpsDialog != null) {
                        gpsDialog.dismiss();
                        gpsDialog = null;
                    }
                }
            });
        }
    }

    /*** 获取GPS开关状态 */
    private boolean getGPSStatus() {
        // Returns true only when LocationManager reports GPS_PROVIDER as enabled.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return ok;
    }

}
