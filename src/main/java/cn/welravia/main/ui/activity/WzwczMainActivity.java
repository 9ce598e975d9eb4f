/*
 * Hosts a home screen with four tabs. A bottom CommonTabLayout selects one of four fragments
 * (home, category, an empty placeholder and mine) that share one container and are toggled by show
 * and hide. initComponents builds the tabs and fragments. After organisation setup succeeds, a 500
 * ms delayed message refreshes the home, category and mine fragments, starts the Leoric service
 * and prompts for GPS if it is off. Back is intercepted to confirm exit, stop Leoric and quit
 * after a shutdown animation. attachBaseContext pins the font scale, and setCurrentTab lets
 * callers move the bar and the content together.
 */
package cn.welravia.main.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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
import cn.welravia.common_ui.fragment.EmptyFragment;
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
import cn.welravia.main.ui.fragment.GsGridFragment;
import cn.welravia.main.ui.fragment.GsResultsFragment;
import cn.welravia.main.ui.fragment.WczHomeFragment;
import cn.welravia.menu.ui.fragment.CategoryFragment;

import com.blankj.utilcode.util.Utils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with ARouter under this path, so other modules open this screen by route string.
 */
@Route(path = "/WzwczMainActivity/cn.welravia.main.ui.activity.WzwczMainActivity")
public class WzwczMainActivity extends BaseBusinessFragmentActivity {

    private CommonTabLayout tlHome;

    /**
     * Fragments in tab order. The index into this list must equal the tab position in
     * mTabEntities.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Held in fields so the refresh paths can call doNext directly. All three are null until
     * initFragment runs.
     */
    private WczHomeFragment homeFragment;
    private CategoryFragment allMenuFragment;
    private DeepBlueMineFragment naMineFragment;

    /**
     * The GPS prompt on screen, or null. It is cleared whenever the prompt is dismissed here.
     */
    private CommonDialog gpsDialog;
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
        // tlHome must be found first, because the tab bar is filled and tab 0 is shown inside this
        // call.
        initCommonTabLayout();
    }

    /**
     * Calls doNext on each of the three held fragments that exist. The placeholder at index 2 is
     * never refreshed.
     */
    public void refreshData() {
        if (homeFragment != null){
            homeFragment.doNext();
        }
        if (allMenuFragment != null){
            allMenuFragment.doNext();
        }
        if (naMineFragment != null){
            naMineFragment.doNext();
        }
    }

    @Override
    protected void initData() {
        // Any message runs the whole sequence, regardless of its what value.
        mHandler = new BaseHandler(this) {
            @Override
            public void handleMessage(Message message, int what) {
                if (homeFragment != null){
                    homeFragment.doNext();
                }
                if (allMenuFragment != null){
                    allMenuFragment.doNext();
                }
                if (naMineFragment != null){
                    naMineFragment.doNext();
                }
                // Leoric is started after the three fragment refreshes, and the GPS check comes
                // last.
                startLeoric();
                checkGPSOpen();
            }
        };
        //初始化区域、网格
        UserOrgTools.getInstance().initUserOrg(mContext, new UserOrgTools.OnUserOrgSelect() {
            @Override
            public void onSuccess() {
                // Fires 500 ms after success. onFail is empty, so on failure nothing is refreshed,
                // started or checked.
                mHandler.sendEmptyMessageDelayed(0,500);
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void initFragment() {
        // Cleared first so a repeat call rebuilds four entries rather than eight.
        mFragments.clear();
        homeFragment = WczHomeFragment.newInstance();
        mFragments.add(homeFragment);
        allMenuFragment = CategoryFragment.newInstance();
        mFragments.add(allMenuFragment);
        // An EmptyFragment fills index 2, so the third tab ("我的辖区") has a fragment to show and
        // index 3 still lines up with the "我的" tab.
        mFragments.add(EmptyFragment.newInstance());
        naMineFragment = DeepBlueMineFragment.newInstance();
        mFragments.add(naMineFragment);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The base-class helper is given this transaction and the container id before the new
        // fragments are added.
        removeContainerFragments(fragmentTransaction, R.id.fl_container);
        if (mFragments != null && mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                Fragment fragment = mFragments.get(i);
                // New instances are not attached yet, so all four are added in list order.
                if (!fragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    fragmentTransaction.add(R.id.fl_container, fragment);
                }
            }
            // commitAllowingStateLoss lets the commit go through after state is saved. The change
            // may be lost if the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 初始化底部tab栏数据
     */
    private void initCommonTabLayout() {
        // Fills four tabs, then builds four fragments, so positions 0 to 3 map one to one.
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
            // All four fragments were added visible, so this shows index 0 and hides indices 1 to
            // 3.
            switchTo(0);
        }
    }

    /**
     * 向底部tab栏添加fragment数据
     */
    private void addFragmentData() {
        // Appends to the list rather than replacing it. Calling this twice would leave eight tabs
        // for four fragments.
        mTabEntities.add(new TabEntity("首页", R.drawable.wcz_home_select, R.drawable.wcz_home));
        mTabEntities.add(new TabEntity("工作台", R.drawable.wcz_work_select, R.drawable.wcz_work));
        mTabEntities.add(new TabEntity("我的辖区", R.drawable.wcz_grid_select, R.drawable.wcz_grid));
        mTabEntities.add(new TabEntity("我的", R.drawable.wcz_mine_select, R.drawable.wcz_mine));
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
        // One transaction shows the chosen index and hides every other one. For example, position
        // 2 shows the EmptyFragment and hides home, category and mine.
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == position) {
                Fragment fragment = mFragments.get(i);
                fragmentTransaction.show(mFragments.get(i));
                // Only fragments of these two types get startLoad when shown. Other fragments are
                // just made visible.
                if (fragment instanceof GsGridFragment){
                    ((GsGridFragment) fragment).startLoad();
                }else  if (fragment instanceof GsResultsFragment){
                    ((GsResultsFragment) fragment).startLoad();
                }
            } else {
                fragmentTransaction.hide(mFragments.get(i));
            }
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down event is intercepted. Everything else goes to the default
        // dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //退出程序
            String tips = this.getResources().getString(R.string.tips);
            String exit_app = this.getResources().getString(R.string.are_you_sure_to_exit);
            AlertDialogUtils.showAlertDialog(mContext, tips, exit_app, "确定", "取消", new AlertDialogListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On confirm, the Leoric stop runs with a progress text, and exitApp waits for
                    // its completion callback.
                    LeoricUtil.stopService(mContext, new LeoricUtil.LeoricCallback() {
                        @Override
                        public void stopComplete() {
                            exitApp();
                        }
                    }, "关闭中...");
                }
            }, null);
            // Consumes the press, so default back handling does not close the activity.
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
        // Over 1000 ms the root view animates. The process exits from onAnimationEnd, after the
        // animation ends.
        tvOffAnimation.setDuration(1000);
        rootView.startAnimation(tvOffAnimation);
    }

    /**
     * 开启Leoric 呼吸心跳即可
     */
    private void startLeoric() {
        String productId = MPushBindUtils.getRealUser();
        // The bound push user is passed as the product id, with the LOCATION_GPS tag.
        LeoricUtil.startService(this, mContext, Utils.getApp(), productId, false, false, "LOCATION_GPS");
    }

    private void checkGPSOpen() {
        // Returns at once if GPS is on. Otherwise a prompt still showing is dismissed first, so
        // only the new one remains.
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

                            // The result callbacks are empty, so returning from settings does not
                            // trigger a recheck.
                            StartActivityForResultHelper.startActivityForResult(
                                    WzwczMainActivity.this, intent, new ActivityResultCallback() {
                                        @Override
                                        public void onError(String errorMsg) {

                                        }

                                        @Override
                                        public void onResult(int resultCode, Intent data) {

                                        }
                                    });

                            // Closes the prompt right after settings is launched.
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
                            // Cancel dismisses the dialog and drops the reference so the next
                            // check starts fresh.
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
        // Only the GPS provider counts. Network-only location still returns false.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Moves the tab indicator and switches the fragment in one call, keeping the bar and the
     * content in agreement. For example, index 3 highlights "我的" and shows the mine fragment.
     */
    public void setCurrentTab(int index){
        tlHome.setCurrentTab(index);
        switchTo(index);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is swapped for one whose configuration has its font scale fixed.
        super.attachBaseContext(getConfigurationContext(newBase));
    }

    /**
     * Reads the incoming configuration and sets fontScale to 1, so the system font-size setting
     * does not enlarge or shrink text. It then builds a context from that configuration.
     */
    private static Context getConfigurationContext(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // 字体比例不随系统改变
        configuration.fontScale = 1;
        Context configurationContext = context.createConfigurationContext(configuration);
        return configurationContext;
    }
}
