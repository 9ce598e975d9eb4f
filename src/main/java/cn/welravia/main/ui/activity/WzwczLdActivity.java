/*
 * Hosts a home screen with two tabs. A bottom CommonTabLayout's tab positions index straight into
 * mFragments, whose leader and mine fragments share one container and are toggled by show and
 * hide. initComponents builds the tabs and fragments. initData waits for the user's organisation
 * setup to succeed, then half a second later reloads both fragments, starts the Leoric service and
 * prompts if GPS is off. The back key is taken over to confirm exit, stop Leoric, play a shutdown
 * animation and quit.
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
import androidx.fragment.app.FragmentTransaction;

import cn.welravia.common_base.base.BaseBusinessFragmentActivity;
import cn.welravia.common_config.activitycall.ActivityResultCallback;
import cn.welravia.common_config.activitycall.StartActivityForResultHelper;
import cn.welravia.common_config.utils.BaseHandler;
import cn.welravia.common_config.utils.SystemUtils;
import cn.welravia.common_ui.utils.TVOffAnimation;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.common_ui.view.CommonDialog;
import cn.welravia.common_ui.view.tablayout.TabEntity;
import cn.welravia.login.activity.org.UserOrgTools;
import cn.welravia.m8.mpush.android.keep.leoric.LeoricUtil;
import cn.welravia.m8.mpush.utils.MPushBindUtils;
import cn.welravia.main.R;
import cn.welravia.main.ui.fragment.DeepBlueMineFragment;
import cn.welravia.main.ui.fragment.GsLeaderFragment;

import com.blankj.utilcode.util.Utils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path, so other modules can open the screen by its route
 * string.
 */
@Route(path = "/WzwczLdActivity/cn.welravia.main.ui.activity.WzwczLdActivity")
public class WzwczLdActivity extends BaseBusinessFragmentActivity {

    private CommonTabLayout tlHome;

    /**
     * Fragments in tab order: index i is shown when tab i is selected, so this list must stay in
     * step with mTabEntities.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    /**
     * Filled by addFragmentData and handed to tlHome. Each entry holds a title and two icons.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Kept in fields as well as in the list so refreshData and the handler can reach them
     * directly. Both are null until initFragment runs.
     */
    private GsLeaderFragment leaderFragment;
    private DeepBlueMineFragment naMineFragment;

    /**
     * The GPS prompt on screen, or null. checkGPSOpen and both dialog buttons reset it, so at most
     * one prompt is tracked.
     */
    private CommonDialog gpsDialog;
    /**
     * The view that the exit animation plays on.
     */
    private FrameLayout rootView;
    /**
     * Created in initData. Its message starts the delayed refresh after organisation setup.
     */
    private BaseHandler mHandler;

    @Override
    protected int getMainContentViewId() {
        //设置状态栏
        setTranslucentStatusBar(false, true);
        return R.layout.activity_wcz_tab;
    }

    @Override
    protected void initComponents() {
        tlHome = findViewById(R.id.tl_home);
        rootView = findViewById(R.id.root_view);
        // Runs after tlHome is found, because the tab bar is filled and the first tab is shown
        // inside this call.
        initCommonTabLayout();
    }

    /**
     * Reloads each fragment that exists. A null fragment, as before initFragment, is skipped.
     */
    public void refreshData() {
        if (leaderFragment != null){
            leaderFragment.startLoad();
        }
        if (naMineFragment != null){
            naMineFragment.doNext();
        }
    }

    @Override
    protected void initData() {
        // Every message runs the same sequence, whatever its what value. In this file a message is
        // posted only from the onSuccess callback below.
        mHandler = new BaseHandler(this) {
            @Override
            public void handleMessage(Message message, int what) {
                if (leaderFragment != null){
                    leaderFragment.startLoad();
                }
                if (naMineFragment != null){
                    naMineFragment.doNext();
                }
                // Order is fragment reloads, then the Leoric service, then the GPS prompt.
                startLeoric();
                checkGPSOpen();
            }
        };
        //初始化区域、网格
        UserOrgTools.getInstance().initUserOrg(mContext, new UserOrgTools.OnUserOrgSelect() {
            @Override
            public void onSuccess() {
                // Posts message 0 after 500 ms. onFail posts nothing, so on failure the reloads,
                // service start and GPS check do not run.
                mHandler.sendEmptyMessageDelayed(0,500);
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void initFragment() {
        // Cleared first so a repeat call rebuilds the list instead of appending a second pair.
        mFragments.clear();
        leaderFragment = new GsLeaderFragment();
        mFragments.add(leaderFragment);
        naMineFragment = DeepBlueMineFragment.newInstance();
        mFragments.add(naMineFragment);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The base-class helper gets this same transaction and the container id before any new
        // fragment is added to it.
        removeContainerFragments(fragmentTransaction, R.id.fl_container);
        if (mFragments != null && mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                Fragment fragment = mFragments.get(i);
                // A freshly created fragment is not attached, so both instances pass this check
                // and are added in list order.
                if (!fragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    fragmentTransaction.add(R.id.fl_container, fragment);
                }
            }
            // commitAllowingStateLoss lets the commit go through even after state has been saved.
            // The cost is that the change can be lost if the activity is later restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 初始化底部tab栏数据
     */
    private void initCommonTabLayout() {
        // Tabs are appended before fragments are built. Both lists then hold two entries, so tab
        // position equals fragment index.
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
            // Every fragment was added visible to the same container, so this call hides index 1
            // and shows the leader fragment.
            switchTo(0);
        }
    }

    /**
     * 向底部tab栏添加fragment数据
     */
    private void addFragmentData() {
        // Appends rather than replaces. Calling this twice would leave four tabs for two
        // fragments.
        mTabEntities.add(new TabEntity("首页", R.drawable.gs_home_select, R.drawable.gs_home));
        mTabEntities.add(new TabEntity("我的", R.drawable.gs_mine_select, R.drawable.gs_mine));
    }

    /**
     * 切换到指定的fragment
     *
     * @param position 序号
     */
    public void switchTo(int position) {
        if (position > mFragments.size()) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // One transaction shows the chosen index and hides the rest. For example, position 1 hides
        // index 0 and shows index 1.
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == position) {
                Fragment fragment = mFragments.get(i);
                fragmentTransaction.show(mFragments.get(i));
                // The leader fragment reloads each time its tab is shown, including the initial
                // switchTo(0).
                if (fragment instanceof GsLeaderFragment) {
                    ((GsLeaderFragment) fragment).startLoad();
                }
            } else {
                fragmentTransaction.hide(mFragments.get(i));
            }
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is intercepted. Other keys and the back key's up event go
        // to default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //退出程序
            String tips = this.getResources().getString(R.string.tips);
            String exit_app = this.getResources().getString(R.string.are_you_sure_to_exit);
            AlertDialogUtils.showAlertDialog(mContext, tips, exit_app, "确定", "取消", new AlertDialogListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On confirm, Leoric is stopped first with the given progress text. exitApp
                    // runs only from the stop-complete callback.
                    LeoricUtil.stopService(mContext, new LeoricUtil.LeoricCallback() {
                        @Override
                        public void stopComplete() {
                            exitApp();
                        }
                    }, "关闭中...");
                }
            }, null);
            // Returning true consumes the press, so default back handling does not finish the
            // activity.
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * 退出app动画
     */
    private void exitApp() {
        TVOffAnimation tvOffAnimation = new TVOffAnimation();
        tvOffAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //真正退出app
                SystemUtils.exitApp();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Over 1000 ms the root view animates. SystemUtils.exitApp is called only from
        // onAnimationEnd, after the animation finishes.
        tvOffAnimation.setDuration(1000);
        rootView.startAnimation(tvOffAnimation);
    }

    /**
     * 开启Leoric 呼吸心跳即可
     */
    private void startLeoric() {
        String productId = MPushBindUtils.getRealUser();
        // The bound push user is passed as the product id, together with the LOCATION_GPS tag.
        LeoricUtil.startService(this, mContext, Utils.getApp(), productId, false, false, "LOCATION_GPS");
    }

    private void checkGPSOpen() {
        // Does nothing when GPS is on. Otherwise any prompt still showing is dismissed before a
        // new one takes the field, so two never stack.
        if (!getGPSStatus()) {
            if (gpsDialog != null) {
                if (gpsDialog.isShowing()) {
                    gpsDialog.dismiss();
                    gpsDialog = null;
                }
            }
            gpsDialog = AlertDialogUtils.showAlertDialog(mContext, "注意", "检测到您的设备未开启定位信息，"
                            + "未开启定位信息无法获得有效时长，请前往开启!",
                    "开启", "取消", new AlertDialogListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 转到手机设置界面，用户设置GPS
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                            // Both result callbacks are empty, so coming back from settings does
                            // not recheck GPS. That happens only when checkGPSOpen runs again.
                            StartActivityForResultHelper.startActivityForResult(
                                    WzwczLdActivity.this, intent, new ActivityResultCallback() {
                                        @Override
                                        public void onError(String errorMsg) {

                                        }

                                        @Override
                                        public void onResult(int resultCode, Intent data) {

                                        }
                                    });

                            // The prompt is dismissed right after settings is launched, so it is
                            // gone when the user returns.
                            if (gpsDialog != null) {
                                if (gpsDialog.isShowing()) {
                                    gpsDialog.dismiss();
                                    gpsDialog = null;
                                }
                            }
                        }
                    }, new AlertDialogListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (gpsDialog != null) {
                                gpsDialog.dismiss();
                                gpsDialog = null;
                            }
                        }
                    });
        }
    }

    /**
     * 判断GPS是否开启
     *
     * @return true 表示开启
     */
    private boolean getGPSStatus() {
        LocationManager locationManager
                = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Checks the GPS provider alone. With only network location enabled, this still returns
        // false and the prompt appears.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
