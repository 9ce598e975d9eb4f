/*
 * Builds the "mine" page. initComponents binds the header views and fills two RecyclerViews: a
 * four-column grid from getHeadMineList and a vertical list from getMineList. Each adapter calls
 * back with the tapped BlueMine, and its menu name picks the action. doNext fills the name,
 * organisation and photo from values stored under AppContextUtil keys, so it needs the views that
 * initComponents binds. Version checks go through a lazily created UpdateModel, and logout stops
 * GPS tracing, clears cache and preferences, and relaunches the app.
 */
package cn.welravia.main.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.welravia.browser.utils.WebViewManager;
import cn.welravia.common_base.base.BaseFragment;
import cn.welravia.common_config.ASheqUrl;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.utils.CacheUtils;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.common_ui.view.ExpandCircleImageView;
import cn.welravia.common_ui.view.LoadDialog;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.m2.gps.online.OnlineUtil;
import cn.welravia.m8.mpush.android.keep.KeepLive;
import cn.welravia.main.R;
import cn.welravia.main.model.bean.BlueMine;
import cn.welravia.main.ui.activity.GswghMainActivity;
import cn.welravia.main.ui.adapter.BlueMineAdapter;
import cn.welravia.main.ui.adapter.BlueMineHeadAdapter;
import cn.welravia.person_center.activity.AboutUsActivity;
import cn.welravia.person_center.activity.PersonCenterActivity;
import cn.welravia.update.VersionUpdateActivity;
import cn.welravia.update.bean.UpdateType;
import cn.welravia.update.bean.VersionCheckResp;
import cn.welravia.update.model.UpdateModel;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.wave.MultiWaveHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself so the logout row and the organisation row share one
 * handler, onClick, which dispatches by view id.
 */
public class BlueMineFragment extends BaseFragment implements View.OnClickListener {
    private MultiWaveHeader multiWaveHeader;
    private ExpandCircleImageView photo;
    private TextView tvName, tvOrg;
    private RecyclerView rvMine, rvMineHead;
    private RelativeLayout rlLogout;
    private LinearLayout llOrg;
    private UpdateModel updateModel;
    private BlueMineAdapter adapter;
    private BlueMineHeadAdapter headAdapter;
    /**
     * Holds whichever menu list was built last; initHeadAdapter and initAdapter each overwrite it
     * before creating their adapter, so after initComponents it refers to the list given to the
     * vertical adapter.
     */
    List<BlueMine> mineList = new ArrayList<>();
    /**
     * Shared Glide options: the default user drawable shows while loading and on failure,
     * animation is off, and Glide chooses the disk cache strategy per resource.
     */
    private RequestOptions options = RequestOptions.placeholderOf(R.drawable.main_user_photo)
            .error(R.drawable.main_user_photo)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    /**
     * Attaches an empty arguments Bundle; nothing in this class reads arguments.
     */
    public static BlueMineFragment newInstance() {
        Bundle args = new Bundle();
        BlueMineFragment fragment = new BlueMineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_blue_mine;
    }

    @Override
    protected void initComponents(View inflate) {
        // Both adapter setups use views bound by initView, so initView must run first.
        initView(inflate);
        initHeadAdapter();
        initAdapter();
    }

    /**
     * Public refresh of the header from stored values; calling it before initComponents would hit
     * null views.
     */
    public void doNext() {
        tvName.setText(AppContextUtil.getValue(mContext, "partyName"));
        tvOrg.setText(AppContextUtil.getValue(mContext, "userOrgName"));
        setPhoto();
    }

    public void setPhoto() {
        String photoUrl = AppContextUtil.getValue(mContext, "photo");
        // With no stored photo nothing is loaded and the ImageView keeps its current image; a
        // non-empty URL that fails to load falls back to the error drawable from options.
        if (null != photoUrl && !"".equals(photoUrl)) {
            // Uses the application context, so the request is not tied to this fragment's
            // lifecycle.
            Glide.with(Utils.getApp()).load(photoUrl).apply(options).into(photo);
        }
    }

    private void initView(View inflate) {
        photo = inflate.findViewById(R.id.photo);
        tvName = inflate.findViewById(R.id.tv_name);
        tvOrg = inflate.findViewById(R.id.tv_org);
        rvMine = inflate.findViewById(R.id.rv_mine);
        rvMineHead = inflate.findViewById(R.id.rv_mine_head);
        rlLogout = inflate.findViewById(R.id.rl_logout);
        llOrg = inflate.findViewById(R.id.ll_org);
        multiWaveHeader = inflate.findViewById(R.id.multi_wave_header);
        // Only these two views route clicks to onClick; menu taps go through the adapter callbacks
        // instead.
        rlLogout.setOnClickListener(this);
        llOrg.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the wave animation when the view is torn down; the null check covers teardown
        // before initView has bound it.
        if (null != multiWaveHeader) {
            multiWaveHeader.stop();
        }
    }

    private void initAdapter() {
        mineList = getMineList();
        adapter = new BlueMineAdapter(mineList, new BlueMineAdapter.MineAdapterCall() {
            @Override
            public void onClick(BlueMine bean) {
                // Returns early for items without a menu name, because a switch on a null String
                // throws NullPointerException.
                if (null == bean || StringUtil.isEmpty(bean.getMenuName())) {
                    return;
                }
                String menuName = bean.getMenuName();
                // Dispatches on the displayed label, so renaming an entry in getMineList needs the
                // matching case changed here; labels with no case fall to default and do nothing.
                switch (menuName) {
                    case "无法收到通话？":
                        KeepLive.openH5(getActivity(), KeepLive.getKeepPageUrl());
                        break;
                    case "隐私政策":
                        // The privacy terms URL is built from the current server base each time
                        // the item is tapped.
                        String url = ASheqUrl.GET_SERVER_URL() + "/termsFile/index.json?type=wangge";
                        WebViewManager.openH5(getActivity(), url, "隐私条款");
                        break;
                    case "清理缓存":
                        clearCache();
                        break;
                    case "关于我们":
                        Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        // Vertical, non-reversed list for the secondary menu entries.
        rvMine.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvMine.setAdapter(adapter);
    }

    private void initHeadAdapter() {
        mineList = getHeadMineList();
        headAdapter = new BlueMineHeadAdapter(mineList, new BlueMineHeadAdapter.MineAdapterCall() {
            @Override
            public void onClick(BlueMine bean) {
                if (null == bean || StringUtil.isEmpty(bean.getMenuName())) {
                    return;
                }
                String menuName = bean.getMenuName();
                switch (menuName) {
                    case "个人信息":
                        Intent intent = new Intent(getActivity(), PersonCenterActivity.class);
                        startActivity(intent);
                        break;
                    //修改密码界面
                    case "账户与安全":
                        // Opens the password-change screen by ARouter path rather than by class,
                        // passing isFromLoginChange as false.
                        ARouter.getInstance().build("/CenterPasswordActivity/cn.welravia.login.activity.CenterPasswordActivity")
                                .withBoolean("isFromLoginChange", false)
                                .navigation();
                        break;
                    case "学习教育":
                        // The learning page URL is resolved from the GBP base each time the item
                        // is tapped.
                        String url = ASheqUrl.GET_GBP_URL() + "wap/admin/trainCourseNew/index.jhtml?strType=nanan";
                        WebViewManager.openH5(getActivity(), url, "学习教育");
                        break;
                    case "积分商城":
                        TipsToast.makeTips(getActivity(), "敬请期待");
                        break;
                    case "版本更新":
                        checkVersion();
                        break;
                    default:
                        break;
                }
            }
        });

        // Four columns, so the four entries from getHeadMineList fill exactly one row.
        rvMineHead.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));
        rvMineHead.setAdapter(headAdapter);
    }

    /**
     * Builds a fresh list on every call; insertion order is display order.
     */
    public List<BlueMine> getMineList() {
        List<BlueMine> mineListATom = new ArrayList<>();
        mineListATom.add(new BlueMine("隐私政策", R.drawable.blue_mine_privacy));
        mineListATom.add(new BlueMine("清理缓存", R.drawable.blue_mine_clean_cache));
        mineListATom.add(new BlueMine("关于我们", R.drawable.blue_mine_about_us));
        return mineListATom;
    }

    public List<BlueMine> getHeadMineList() {
        List<BlueMine> mineListATom = new ArrayList<>();
        mineListATom.add(new BlueMine("个人信息", R.drawable.gs_menu_grxx));
        mineListATom.add(new BlueMine("账户与安全", R.drawable.gs_menu_zhyaq));
        mineListATom.add(new BlueMine("学习教育", R.drawable.blue_menu_xxjy));
        mineListATom.add(new BlueMine("版本更新", R.drawable.gs_menu_bbjc));
        return mineListATom;
    }

    /**
     * 检查新版本
     */
    private void checkVersion() {
        // The model is created on the first check and reused for later ones.
        if (updateModel == null) {
            updateModel = new UpdateModel();
        }
        // The loading dialog is dismissed first thing in both callbacks, even when the fragment
        // has since been detached.
        LoadDialog.showLoadingDialog(mContext, "版本检测中...");
        updateModel.getVersion(new UpdateModel.UpdateModelCallback() {

            @Override
            public void onSucceed(UpdateType updateType, VersionCheckResp entity) {
                LoadDialog.dismiss();
                // Stops here if the fragment was detached while the request was pending, because
                // getResources would otherwise throw IllegalStateException.
                if (!isAdded()) {
                    return;
                }
                String dialogTitle = getResources().getString(cn.welravia.login.R.string.upgrade_tips);
                // UPDATE falls through into FORCED_UPDATE, so both show the same dialog; the
                // positive button passes the response to updateApp and the negative button does
                // nothing.
                switch (updateType) {
                    case UPDATE:
                        //有新的升级可以升级
                    case FORCED_UPDATE:
                        //强制升级
                        String dialogContent = getResources().getString(cn.welravia.login.R.string.find_new_version);
                        String positiveMsg = "确定";
                        String negativeMsg = "退出";
                        AlertDialogUtils.showAlertDialog(mContext, dialogTitle, dialogContent, positiveMsg, negativeMsg,
                                new AlertDialogListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        updateApp(entity);
                                    }
                                }, (dialog, which) -> {
                                });
                        break;
                    // Any type other than the three handled here falls to default and shows
                    // nothing beyond dismissing the loader.
                    case LOGIN:
                        //已经是最新的Android版本
                        TipsToast.makeSuccessTips(mContext,
                                mContext.getResources().getString(R.string.not_new_version));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(String errorMsg) {
                LoadDialog.dismiss();
                if (!isAdded()) {
                    return;
                }
                // Shows the error text in a dialog whose button only closes it.
                AlertDialogUtils.showAlertDialog(mContext, errorMsg,
                        new AlertDialogListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            }
        });
    }

    /**
     * 更新应用
     */
    private void updateApp(VersionCheckResp entity) {
        // Hands the whole version response to the update screen as a Serializable extra under the
        // key "entity".
        Intent intent = new Intent(mContext,
                VersionUpdateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void clearCache() {
        // Asks for confirmation first; this path passes true to clearAppCache, while logout passes
        // false.
        String clear_cache = this.getResources().getString(R.string.tips);
        String isClearCache = "你确定要清除当前应用的缓存吗?";
        String confirm = "确定";
        String cancel = "取消";
        AlertDialogUtils.showAlertDialog(mContext, clear_cache, isClearCache,
                confirm, cancel, new AlertDialogListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CacheUtils.clearAppCache(mContext, true);
                    }
                }, null);
    }

    /**
     * Only the positive button acts: it stops GPS tracing, then wipes data and relaunches.
     */
    private void loginOut() {
        String clear_cache = this.getResources().getString(R.string.tips);
        String isClearCache = "确定要退出吗？";

        AlertDialogUtils.showAlertDialog(getActivity(), clear_cache, isClearCache, new AlertDialogListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                //停止GPS轨迹上报
                OnlineUtil.stopGpsTrace(getActivity());

                //清除缓存
                logOutImpl();
            }
        });
    }

    private void logOutImpl() {
        // Both clears must run before relaunchApp(true), since that call kills the process and
        // nothing after it would run.
        CacheUtils.clearAppCache(mContext, false);
        //清空非默认保存的数据
        CacheUtils.clearSp(mContext);
        AppUtils.relaunchApp(true);
    }

    @Override
    public void onClick(View v) {
        // The organisation change is forwarded only when the host is GswghMainActivity; in any
        // other host the tap is ignored.
        int id = v.getId();
        if (id == R.id.rl_logout) {
            loginOut();
        } else if (id == R.id.ll_org && getActivity() instanceof GswghMainActivity) {
            ((GswghMainActivity) getActivity()).changeOrg();
        }
    }

    /**
     * Left empty; all setup happens in initComponents.
     */
    @Override
    protected void initData(View inflate) {

    }
}
