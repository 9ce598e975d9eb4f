/*
 * Main tabbed screen, reached through an ARouter route, whose bottom tabs are built from a server
 * menu. initData starts the user organisation setup. On success, loadBottomNav fetches the menu.
 * initCommonTabLayout then fills mTabEntities and mFragments as parallel lists, attaches the
 * fragments and posts a delayed message. The handler for that message shows tab 0, opens the
 * notice page, refreshes native tabs, starts the GPS trace and checks GPS. RxBus events open the
 * more menu, voice, ID card scanning or organisation change. A scan result returns through
 * onActivityResult, dealResult and scanIdcardHandle, and ends on a person detail page or an offer
 * to add one.
 */
package cn.welravia.main.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.welravia.browser.BrowserDialogActivity;
import cn.welravia.browser.utils.WebViewManager;
import cn.welravia.common_base.base.BaseBusinessFragmentActivity;
import cn.welravia.common_config.ExtraConstant;
import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.GlobalParams;
import cn.welravia.common_config.activitycall.ActivityResultCallback;
import cn.welravia.common_config.activitycall.StartActivityForResultHelper;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.BaseHandler;
import cn.welravia.common_config.utils.JsonUtil;
import cn.welravia.common_config.utils.RxBus;
import cn.welravia.common_config.utils.RxUtils;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_config.utils.SystemUtils;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.common_ui.utils.TVOffAnimation;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.common_ui.view.CommonDialog;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.common_ui.view.tablayout.TabEntity;
import cn.welravia.login.activity.org.UserOrgTools;
import cn.welravia.login.activity.org.bean.WidgetItem;
import cn.welravia.login.activity.org.dialog.CustomListDialog;
import cn.welravia.login.activity.org.utils.WidgetItemUtils;
import cn.welravia.login.activity.utils.GsRoleUtils;
import cn.welravia.m2.gps.online.OnlineUtil;
import cn.welravia.main.R;
import cn.welravia.main.model.HomeModel;
import cn.welravia.main.ui.fragment.BlueMineFragment;
import cn.welravia.main.ui.fragment.BottomFragment;
import cn.welravia.main.ui.view.NetWorkTabLayout;
import cn.welravia.menu.MenuCallBack;
import cn.welravia.menu.ui.fragment.GsCategoryFragment;
import cn.welravia.net.AddPublicParam;
import cn.welravia.net.retrofit.utils.ResponseErrorUtils;
import cn.welravia.net.volley.RequestParamsUtil;
import cn.welravia.router_export.ModuleNaviManager;
import cn.welravia.router_export.orc.OnScanResultListener;
import cn.welravia.router_export.rxBus.GsEventBusData;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.listener.OnTabSelectListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Route(path = "/GswghMainActivity/cn.welravia.main.ui.activity.GswghActivity")
public class GswghMainActivity extends BaseBusinessFragmentActivity {

    /**
     * Model used only for the menu request; created in initData, so loadBottomNav does nothing
     * before that.
     */
    private HomeModel homeModel;

    /**
     * Parallel to mTabEntities: tab i in the tab strip shows fragment i, so both lists must be
     * cleared and filled together.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * Current RxBus subscription; disposed before re-subscribing and in onDestroy so events never
     * reach a destroyed activity.
     */
    private Disposable disposable;

    private NetWorkTabLayout tlHome;

    private ArrayList<TabEntity> mTabEntities = new ArrayList<>();

    /**
     * Receives the message posted 500 ms after the tabs are built; its handler runs the first-show
     * sequence.
     */
    private BaseHandler mHandler;

    /**
     * Separate model, created lazily on the first ID card lookup and reused for later scans.
     */
    private HomeModel model;

    /**
     * Holds the GPS prompt currently shown, so a repeated check or a button press can dismiss the
     * old dialog and drop the reference.
     */
    private CommonDialog gpsDialog;

    /**
     * View that plays the exit animation before the process is ended.
     */
    private FrameLayout rootView;

    @Override
    protected int getMainContentViewId() {
        // Besides returning the layout, this stores the watermark flag and sets the status bar
        // style as side effects, before the layout is inflated.
        AppContextUtil.setBoolean(this, "IS_WATERMARK", true);
        setTranslucentStatusBar(false, true);
        return R.layout.activity_gswgh_tab;
    }

    @Override
    protected void initComponents() {
        // Both views are read later without null checks, so these ids must exist in
        // activity_gswgh_tab.
        tlHome = findViewById(R.id.tl_home);
        rootView = findViewById(R.id.root_view);
    }

    /**
     * Calls doNext on every GsCategoryFragment and BlueMineFragment in the tab list;
     * BottomFragment tabs are not touched here.
     */
    public void refreshNative() {
        if (mFragments != null && mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                Fragment fragment = mFragments.get(i);
                if (fragment instanceof GsCategoryFragment) {
                    ((GsCategoryFragment) fragment).doNext();
                } else if (fragment instanceof BlueMineFragment) {
                    ((BlueMineFragment) fragment).doNext();
                }
            }
        }
    }

    @Override
    protected void initData() {
        homeModel = new HomeModel(mContext);

        // The message code is ignored: any message runs the full first-show sequence. Tab 0 is
        // shown with reload true, so a BottomFragment in that position loads its page.
        mHandler = new BaseHandler(this) {

            @Override
            public void handleMessage(Message msg, int what) {
                switchTo(0, true);
                tlHome.setCurrentTab(0);
                openNotice();
                refreshNative();
                startLeoric();
                checkGPSOpen();
            }
        };

        // The menu is only requested after the organisation setup succeeds; on failure no tabs are
        // built and the screen stays empty.
        UserOrgTools.getInstance().initUserOrg(mContext,new UserOrgTools.OnUserOrgSelect(){
            @Override
            public void onSuccess() {
                loadBottomNav();
            }

            @Override
            public void onFail() {

            }
        });
        registerRxBus();
    }

    /**
     * The loading dialog is dismissed in both callbacks. On failure the alert's button calls this
     * method again, so the user can retry as often as needed.
     */
    public void loadBottomNav() {
        if (homeModel != null) {
            LoadDialog.showLoadingDialog(mContext);
            homeModel.getMenu(new MenuCallBack() {
                @Override
                public void onFail(String error) {
                    LoadDialog.dismiss();
                    AlertDialogUtils.showAlertDialog(GswghMainActivity.this, "提示", "获取菜单失败，请重试", new AlertDialogListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadBottomNav();
                        }
                    });
                }

                @Override
                public void onResponse(List<Map<String, String>> menuList) {
                    LoadDialog.dismiss();
                    if (menuList != null && menuList.size() > 0) {
                        initCommonTabLayout(menuList);
                    } else {
                        // An empty or null menu still builds the tab layout, because
                        // addFragmentData then falls back to a single mine tab; the notice only
                        // tells the user to ask an administrator.
                        initCommonTabLayout(menuList);
                        AlertDialogUtils.showSignleDialog(GswghMainActivity.this, "提示", "请联系管理员分配底部导航菜单", new AlertDialogListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                    }

                }
            });
        }
    }

    private void registerRxBus() {
        // Disposing first keeps repeated calls from stacking subscriptions that would handle each
        // event twice.
        unRegisterRxBus();
        disposable = RxBus.INSTANCE.tObservable(GsEventBusData.class).compose(RxUtils.rxUIThread())
                .subscribe(data -> {
                    // Events with a null or empty type are ignored, and types not listed in the
                    // switch fall through with no action.
                    if (data != null && !StringUtil.isEmpty(data.getBusType())) {
                        switch (data.getBusType()) {
                            case "moreMenu":
                                jumpMoreMenu();
                                break;
                            case "iflytekTTS":
                                // The voice service is looked up by its route path and asked to
                                // start its voice screen from this activity.
                                ModuleNaviManager.getInstance()
                                        .getVoiceService("/VoiceService/cn.welravia.module_voice.VoiceService")
                                        .getVoiceToActivity(this);
                                break;
                            case "idCardOrc":
                                // Starts ID card scanning; the scan result comes back through
                                // onActivityResult with ACTION_READ_ID_CARD.
                                ModuleNaviManager.getInstance().getOrcService("/ReadIdCardService/cn.welravia.idcard.ReadIdCardService").openScanIDcard(this);
                                break;
                            case "changeOrg":
                                changeOrg();
                                break;
                        }
                    }
                });
    }

    /**
     * Switches to the index of each GsCategoryFragment found; with more than one, the last one
     * wins. For example, with tabs [Bottom, Category, Mine] it calls setCurrentTab(1, false).
     */
    public void jumpMoreMenu() {
        if (mFragments != null && mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                Fragment fragment = mFragments.get(i);
                if (fragment instanceof GsCategoryFragment) {
                    setCurrentTab(i, false);
                }
            }
        }
    }


    private void unRegisterRxBus() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Opens the policy page in a dialog-style browser activity; the result and any error are
     * ignored.
     */
    private void openNotice() {
        String url = ASheqUrl.URL_LOGIN_GETPRIVATEPOLICY;
        // In non-test builds the infoOpenId parameter is added to the URL; in test builds the URL
        // is used unchanged.
        String noticeUrl = !GlobalParams.IS_TEST ? RequestParamsUtil.addParams(url, "infoOpenId", "129569") : url;
        Intent intent = new Intent(mContext, BrowserDialogActivity.class);
        intent.putExtra("key_browser_url", noticeUrl);
        intent.putExtra("key_browser_title", "保密协议");
        StartActivityForResultHelper.startActivityForResult(this, intent, new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {

            }

            @Override
            public void onError(String reason) {

            }
        });
    }

    /**
     * Clears what the container already holds, then adds each tab fragment that is not yet added.
     * commitAllowingStateLoss lets this run from a network callback even after the state has been
     * saved.
     */
    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        removeContainerFragments(transaction, R.id.fl_container);
        if (mFragments != null && mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                Fragment fragment = mFragments.get(i);
                if (fragment.isAdded() == false) {
                    // Each fragment not yet added is first removed in its own committed
                    // transaction before being added to the shared one.
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    transaction.add(R.id.fl_container, fragment);
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }

    private void initCommonTabLayout(List<Map<String, String>> menuList) {
        // Order matters: the lists are filled first, then the fragments are attached, and only
        // then does the tab strip receive tab data that matches those fragments.
        addFragmentData(menuList);
        initFragment();
        if (mTabEntities != null && mTabEntities.size() > 0) {
            tlHome.setTabData(mTabEntities);
            tlHome.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    switchTo(position, false);
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
            // Only sent when at least one tab exists, so with no tabs the first-tab display,
            // notice, GPS trace and GPS check never run.
            mHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    private void addFragmentData(List<Map<String, String>> menuList) {
        // Clearing both lists makes a repeated menu load replace the tabs rather than append to
        // them.
        mTabEntities.clear();
        mFragments.clear();
        if (menuList != null && menuList.size() > 0) {
            for (Map<String, String> itemMenu : menuList) {
                addItem(itemMenu);
            }
        } else {
            mTabEntities.add(new TabEntity("我的", R.drawable.gs_mine_select, R.drawable.gs_mine));
            mFragments.add(BlueMineFragment.newInstance());
        }
    }

    // Picks the tab fragment for a menu entry based on its url and name
    private void addItem(Map<String, String> menu) {
        // The icon strings are passed to TabEntity as they are, while the fallback tab uses
        // drawable resource ids.
        String menuName = menu.get("menuName");
        String backUrl = menu.get("url");
        String selectIconDrawableId = menu.get("menuIcon");
        String unSelectIconDrawableId = menu.get("bgImg");

        // Entries with an empty url are skipped even when they have a name, so there can be fewer
        // tabs than menu entries.
        if (!StringUtil.isEmpty(backUrl)) {
            // The checks run in order and the first match wins. This entry ignores the menu's own
            // url and name: it loads the fixed mobile index page under "首页" with no status-bar
            // drawable.
            if (backUrl.contains("pingangansuV2/gridIndex")) {
                BottomFragment alarmFragment = BottomFragment.newInstance(ASheqUrl.GET_SERVER_URL() + "wap/mobile/index.jhtml", 0);
                mTabEntities.add(new TabEntity("首页"
                        , selectIconDrawableId
                        , unSelectIconDrawableId));
                mFragments.add(alarmFragment);
            } else if (backUrl.contains("admin/v2/integral/toRank")){
                mTabEntities.add(new TabEntity(menuName
                        , selectIconDrawableId
                        , unSelectIconDrawableId));
                BottomFragment bottomFragment = BottomFragment.newInstance(backUrl, R.drawable.gs_result_status_bar);
                mFragments.add(bottomFragment);
            } else if (backUrl.contains("pingangansuV2/meIndex") || menuName.equals("我的")) {
                mTabEntities.add(new TabEntity(menuName
                        , selectIconDrawableId
                        , unSelectIconDrawableId));
                BlueMineFragment mineFragment = BlueMineFragment.newInstance();
                mFragments.add(mineFragment);
            } else if (backUrl.contains("pingangansuV2/stagingIndex") || menuName.equals("工作台")) {
                mTabEntities.add(new TabEntity(menuName
                        , selectIconDrawableId
                        , unSelectIconDrawableId));
                GsCategoryFragment gsCategoryFragment = GsCategoryFragment.newInstance();
                mFragments.add(gsCategoryFragment);
            }
            else {
                // Any other url becomes a plain BottomFragment that loads that url with no
                // status-bar drawable.
                mTabEntities.add(new TabEntity(menuName
                        , selectIconDrawableId
                        , unSelectIconDrawableId));
                BottomFragment bottomFragment = BottomFragment.newInstance(backUrl, 0);
                mFragments.add(bottomFragment);
            }

        }
    }

    /**
     * One transaction shows the fragment at position and hides all the others. Only a
     * BottomFragment gets startLoad: tab taps pass reload false, and the first-show handler passes
     * true.
     */
    public void switchTo(int position, boolean reload) {
        // Positions greater than the fragment count are rejected before any transaction is
        // started.
        if (position > mFragments.size()) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == position) {
                Fragment fragment = mFragments.get(i);
                fragmentTransaction.show(mFragments.get(i));
                if (fragment instanceof BottomFragment) {
                    ((BottomFragment) fragment).startLoad(reload);
                }
            } else {
                fragmentTransaction.hide(mFragments.get(i));
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //按了返回键
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            // Back is caught on key down and returns true, so the activity is not finished;
            // exiting happens only after the dialog is confirmed.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                String title = getResources().getString(R.string.tips);
                String message = getResources().getString(R.string.are_you_sure_to_exit);
                AlertDialogUtils.showAlertDialog(mContext, title, message, "确定", "取消",
                        new AlertDialogListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The GPS trace is stopped before the exit animation starts, so it
                                // ends even though the process exits later.
                                OnlineUtil.stopGpsTrace(mContext);
                                exitApp();
                            }
                        }, null);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void exitApp() {
        // Plays a 1000 ms animation on the root view and ends the app only in onAnimationEnd, so
        // the animation is seen before exit.
        TVOffAnimation mExitAnimation = new TVOffAnimation();
        mExitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SystemUtils.exitApp();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mExitAnimation.setDuration(1000);
        rootView.startAnimation(mExitAnimation);
    }

    private void startLeoric() {
        //获取leoric轨迹
        OnlineUtil.startGpsTrace(this,false,false, "LOCATION_GPS");
    }

    //设备GPS是否开启的判断
    private void checkGPSOpen() {
        // Only the GPS provider is checked, so network-only location still counts as off and
        // triggers the prompt.
        boolean isOpen = getGPSStatus();
        if (!isOpen) {
            // An older prompt still on screen is dismissed first, so at most one GPS dialog is
            // kept in gpsDialog.
            if (gpsDialog != null && gpsDialog.isShowing()) {
                gpsDialog.dismiss();
                gpsDialog = null;
            }

            gpsDialog = AlertDialogUtils.showAlertDialog(mContext, "注意", "检测到您的设备未开启定位信息，未开启定位信息无法获得有效时长，请前往开启!", "开启", "取消", new AlertDialogListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the system location settings; the result is ignored, and the prompt is
                    // closed right after the settings screen is launched.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    StartActivityForResultHelper.startActivityForResult(GswghMainActivity.this, intent, new ActivityResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {

                        }

                        @Override
                        public void onError(String reason) {

                        }
                    });
                    if (gpsDialog != null && gpsDialog.isShowing()) {
                        gpsDialog.dismiss();
                        gpsDialog = null;
                    }
                }
            }, new AlertDialogListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On cancel the dialog is dismissed and the reference cleared, so the next
                    // check starts fresh.
                    if (gpsDialog != null) {
                        gpsDialog.dismiss();
                        gpsDialog = null;
                    }
                }
            });
        }
    }

    private boolean getGPSStatus() {
        boolean result = false;
        // Asks LocationManager whether the GPS provider is enabled and returns that flag directly.
        LocationManager lm = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);
        result = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code ACTION_READ_ID_CARD is handled. The scan result is uploaded under the JUMIN_POTO
        // module and then parsed by dealResult.
        if (requestCode == ExtraConstant.ACTION_READ_ID_CARD) {
            // The upload target is built from the current server URL, with the module given as a
            // query parameter.
            String filePath = ASheqUrl.GET_SERVER_URL() + "/api/v4/common/workAttFileUpload.json?module=JUMIN_POTO";
            ModuleNaviManager.getInstance().getOrcService("/ReadIdCardService/cn.welravia.idcard.ReadIdCardService").onBridgeData(data, mContext, filePath, new OnScanResultListener() {
                @Override
                public void onScanResult(String result) {
                    //扫描结果
                    dealResult(result);
                }
            });
        }
    }

    /**
     * Parses the scan JSON and reads identityCard. An empty value gives an error toast; malformed
     * JSON is only printed to the stack trace, with no message to the user.
     */
    public void dealResult(String desc) {
        XLogUtils.print("扫描结果" + desc);
        JSONObject json;
        try {
            String identitycard = "";
            json = new JSONObject(desc);
            identitycard = JsonUtil.getValue(json, "identityCard");

            if (!TextUtils.isEmpty(identitycard)) {
                scanIdcardHandle(desc, identitycard);
            } else {
                TipsToast.makeErrorTips(mContext, "扫描出错，请重试");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Looks up the card number asynchronously. A found partyId opens the person detail page; any
     * other case falls through to showCheckNoPop with the whole response object.
     */
    public void scanIdcardHandle(final String scanResult, String idCard) {
        if (model == null) {
            model = new HomeModel(mContext);
        }
        retrofit2.Call<String> call = model.findByIdentityCard(idCard);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                try {
                    String result = response.body();
                    // A null body becomes an empty string, which JSONObject rejects with a
                    // JSONException; that is caught below, so the user sees nothing.
                    JSONObject jsonObject = new JSONObject(result == null ? "" : result);

                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    if (dataJson != null) {
                        JSONObject partyJson = dataJson.optJSONObject("partyIndividual");
                        if (partyJson != null) {
                            String partyId = partyJson.optString("partyId");
                            // A JSON null read through optString comes back as the text "null", so
                            // that value is treated as not found.
                            if (!TextUtils.isEmpty(partyId) && !"null".equals(partyId)) {
                                String url =
                                        ASheqUrl.GET_SERVER_URL() + "/wap/cirs/view.json?partyId=" + partyId;

                                WebViewManager.openH5(mContext, url, "人口详情");
                                return;
                            }else {
                                showCheckNoPop(scanResult,jsonObject);
                            }
                        }else {
                            showCheckNoPop(scanResult,jsonObject);
                        }
                    }else {
                        showCheckNoPop(scanResult,jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network failures are turned into a readable message and shown as an error toast.
                String errorMsg = ResponseErrorUtils.handleResponseError(t);
                TipsToast.makeErrorTips(mContext, errorMsg);
            }
        });
    }


    /**
     * Updates the tab strip indicator as well as the fragments; switchTo alone leaves the strip
     * showing the old tab.
     */
    public void setCurrentTab(int position, boolean reload) {
        tlHome.setCurrentTab(position);
        switchTo(position, reload);
    }

    public void showCheckNoPop(String scanResult, JSONObject jsonObject) {
        // A desc from the server counts as an error message and is shown as a toast; only without
        // one is the user offered to add the person.
        String desc = jsonObject.optString("desc");
        if (!TextUtils.isEmpty(desc)) {
            TipsToast.makeErrorTips(mContext, jsonObject.optString("desc"));
        } else {
            //无此人
            AlertDialogUtils.showAlertDialog(mContext, "提示", "查无此人，是否新增？", "确定", "取消",
                    new AlertDialogListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The form URL uses the organisation code saved in preferences, which
                            // changeOrg overwrites.
                            String url = ASheqUrl.GET_SERVER_URL() + "/wap/cirs/form.json?orgCode="
                                    + AppContextUtil.getValue(mContext, "userOrgCode");
                            openAddScan(scanResult, url, "采集人口");
                        }
                    }, null);
        }
    }

    /**
     * Public parameters are added only to a non-empty URL. The scan JSON is passed as params with
     * the addScan flag, so the browser page can prefill the new record.
     */
    public void openAddScan(String params, String url, String title) {
        if (!StringUtil.isEmpty(url)) {
            url = AddPublicParam.addParamForUrl(url, mContext);
        }
        ARouter.getInstance().build("/BrowserActivity/cn.welravia.browser.BrowserActivity")
                .withString("key_browser_url", url)
                .withString("key_browser_title", title)
                .withBoolean("addScan", true)
                .withString("params", params)
                .navigation(mContext, new NavCallback() {
                    @Override
                    public void onLost(Postcard postcard) {
                        // onLost fires when no route matches the browser path, so the user sees an
                        // error instead of nothing happening.
                        TipsToast.makeErrorTips(mContext, "没有找到要启动的功能模块");
                    }

                    @Override
                    public void onArrival(Postcard postcard) {

                    }
                });
    }


    public void changeOrg() {
        // The selected item is saved as userOrgId, userOrgCode and userOrgName; later form URLs
        // read userOrgCode, and the role dialog is shown after saving.
        new CustomListDialog(mContext, "请选择组织", WidgetItemUtils.getWidgetItemList(), new CustomListDialog.OnListItemSelect() {
            @Override
            public void onSelect(WidgetItem item) {
                //选择属地
                AppContextUtil.setValue(mContext, "userOrgId", item.getCode());
                AppContextUtil.setValue(mContext, "userOrgCode", item.getValue());
                AppContextUtil.setValue(mContext, "userOrgName", item.getText());
                GsRoleUtils.showRoleDialog(GswghMainActivity.this, false);
            }
        }, false).show();
    }

    @Override
    protected void onDestroy() {
        // Disposing the RxBus subscription here stops bus events from calling into the activity
        // after it is destroyed.
        super.onDestroy();
        unRegisterRxBus();
    }
}
