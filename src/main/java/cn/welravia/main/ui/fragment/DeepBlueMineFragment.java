/*
 * Builds the personal "mine" page: a header with the user's photo, name and organisation read from
 * AppContextUtil, a three-column grid of top menu entries, a vertical list of bottom menu entries,
 * and logout and organisation-switch rows. initComponents binds the views before it builds either
 * adapter, because both adapters attach to RecyclerViews found in initView. Menu taps are routed
 * by matching each item's menu-name string, so the labels in getHeadMineList and getMineList must
 * match the switch cases exactly. doNext writes into the bound TextViews, so it only works after
 * initComponents has run. The version check, cache clearing and logout each go through a dialog
 * before they act.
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
import cn.welravia.login.activity.org.bean.WidgetItem;
import cn.welravia.login.activity.org.dialog.CustomListDialog;
import cn.welravia.login.activity.org.utils.WidgetItemUtils;
import cn.welravia.login.activity.utils.WzWczRoleUtils;
import cn.welravia.m8.mpush.android.keep.KeepLive;
import cn.welravia.m8.mpush.android.keep.leoric.LeoricUtil;
import cn.welravia.main.R;
import cn.welravia.main.model.bean.BlueMine;
import cn.welravia.main.ui.activity.WzwczLdActivity;
import cn.welravia.main.ui.activity.WzwczMainActivity;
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

public class DeepBlueMineFragment extends BaseFragment implements View.OnClickListener {

    private ExpandCircleImageView photo;
    private TextView tvName;
    private TextView tvOrg;
    private RecyclerView rvMine;
    private RecyclerView rvMineHead;
    private BlueMineAdapter adapter;
    private BlueMineHeadAdapter headAdapter;
    /**
     * Both initHeadAdapter and initAdapter reassign this field. Because initAdapter runs last in
     * initComponents, it ends up holding the bottom list, not the head list.
     */
    List<BlueMine> mineList = new ArrayList<>();
    private RelativeLayout rlLogout;
    private LinearLayout llOrg;

    /**
     * Shared Glide options. The default user photo shows while loading and if the load fails, no
     * crossfade is played, and Glide's automatic disk-cache strategy decides what is stored.
     */
    private RequestOptions options = RequestOptions
            .placeholderOf(R.drawable.main_user_photo)
            .error(R.drawable.main_user_photo)
            .dontAnimate().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    // 升级实体类
    private UpdateModel updateModel;

    /**
     * Animated header, stopped in onDestroyView.
     */
    private MultiWaveHeader multiWaveHeader;

    /**
     * Factory with an empty argument bundle; the fragment reads no arguments.
     */
    public static DeepBlueMineFragment newInstance() {
        Bundle bundle = new Bundle();
        DeepBlueMineFragment fragment = new DeepBlueMineFragment();

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getFragmentViewId() {
        return R.layout.fragment_deep_blue_mine;
    }

    @Override
    protected void initComponents(View self) {
        initView(self);   // 初始化view
        initHeadAdapter();  // 顶部adapter
        initAdapter();    // 底部adapter
    }

    @Override
    protected void initData(View self) {
    }

    /**
     * Fills the header from stored values. It shows userOrgName, whereas setOrgName, used after a
     * switch, prefers userOrgPath.
     */
    public void doNext() {
        tvName.setText(AppContextUtil.getValue(mContext, "partyName"));
        tvOrg.setText(AppContextUtil.getValue(mContext, "userOrgName"));
        setPhoto();
    }

    /**
     * A null or empty stored photo skips the load and leaves the view's current image. The
     * application context ties the request to the app lifecycle rather than to this fragment.
     */
    public void setPhoto() {
        String photos = AppContextUtil.getValue(mContext, "photo");
        if (photos != null && !"".equals(photos)){
            Glide.with(Utils.getApp()).load(photos).apply(options).into(photo);
        }
    }

    /**
     * Only the logout row and the organisation row get this fragment as click listener; menu taps
     * go through the adapters.
     */
    private void initView(View self) {
        photo = self.findViewById(R.id.photo);
        tvName = self.findViewById(R.id.tv_name);
        tvOrg = self.findViewById(R.id.tv_org);
        rvMine = self.findViewById(R.id.rv_mine);
        rvMineHead = self.findViewById(R.id.rv_mine_head);
        rlLogout = self.findViewById(R.id.rl_logout);
        llOrg = self.findViewById(R.id.ll_org);
        multiWaveHeader = self.findViewById(R.id.multi_wave_header);

        rlLogout.setOnClickListener(this);
        llOrg.setOnClickListener(this);
    }

    /**
     * 切换组织
     */
    private void changeOrg() {
        // On selection the item's code, value, text and orgPath are saved as userOrgId,
        // userOrgCode, userOrgName and userOrgPath. Saving happens first, so setOrgName, the host
        // refresh and the role dialog all read the new organisation.
        new CustomListDialog(mContext,
                "请选择组织",
                WidgetItemUtils.getWidgetItemList(),
                new CustomListDialog.OnListItemSelect() {
                    @Override
                    public void onSelect(WidgetItem item) {
                        AppContextUtil.setValue(mContext, "userOrgId", item.getCode());
                        AppContextUtil.setValue(mContext, "userOrgCode", item.getValue());
                        AppContextUtil.setValue(mContext, "userOrgName", item.getText());
                        AppContextUtil.setValue(mContext, "userOrgPath", item.getOrgPath());
                        setOrgName();

                        // Only these two host activities are told to reload; any other host keeps
                        // its current data.
                        if (getActivity() instanceof WzwczMainActivity) {
                            ((WzwczMainActivity) getActivity()).refreshData();
                        } else if (getActivity() instanceof WzwczLdActivity) {
                            ((WzwczLdActivity) getActivity()).refreshData();
                        }
                        WzWczRoleUtils.showRoleDialog(getActivity(), false);
                    }
                },
                false
        ).show();
    }

    /**
     * Shows the full organisation path when one is stored and falls back to the plain name when
     * the path is empty.
     */
    private void setOrgName() {
        String orgName = AppContextUtil.getValue(mContext, "userOrgPath");
        if (!StringUtil.isEmpty(orgName)) {
            tvOrg.setText(orgName);
        } else {
            tvOrg.setText(AppContextUtil.getValue(mContext, "userOrgName"));
        }
    }

    /**
     * Stops the wave animation when the view goes away. The null check covers a view that was
     * never bound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (multiWaveHeader != null) {
            multiWaveHeader.stop();
        }
    }

    /**
     * 加载adapter，底部adapter
     */
    private void initAdapter() {
        // Bottom menu taps are dispatched by label. A label with no matching case, or a null or
        // empty name, does nothing.
        mineList = getMineList();
        adapter = new BlueMineAdapter(mineList, new BlueMineAdapter.MineAdapterCall() {
            @Override
            public void onClick(BlueMine item) {
                if (item != null && !StringUtil.isEmpty(item.getMenuName())) {
                    switch (item.getMenuName()) {
                        case "清理缓存" :
                            clearCache();
                            break;
                        case "隐私政策":
                            // Privacy terms page: the server base URL plus a fixed path with
                            // type=wangge, opened in the in-app web view.
                            String url = ASheqUrl.GET_SERVER_URL() +"/termsFile/index.json?type=wangge";
                            WebViewManager.openH5(getActivity(), url, "隐私条款");
                            break;

                        case "无法收到通话？":
                            KeepLive.openH5(getActivity(), KeepLive.getKeepPageUrl());
                            break;

                        case "关于我们":
                            Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                            startActivity(intent);
                            break;

                    }
                }
            }
        });
        rvMine.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvMine.setAdapter(adapter);
    }

    /**
     * 加载adapter，顶部adapter
     */
    private void initHeadAdapter() {
        // Top menu taps are dispatched by label in the same way as the bottom menu.
        mineList = getHeadMineList();
        headAdapter = new BlueMineHeadAdapter(mineList, new BlueMineHeadAdapter.MineAdapterCall() {
            @Override
            public void onClick(BlueMine item) {
                if (item != null && !StringUtil.isEmpty(item.getMenuName())) {
                    switch (item.getMenuName()) {
                        case "版本更新":
                            checkVersion();
                            break;

                        case "我的消息":
                            TipsToast.makeTips(getActivity(), "敬请期待");
                            break;
                        case "个人信息":
                            Intent intentInfo = new Intent(getActivity(), PersonCenterActivity.class);
                            startActivity(intentInfo);
                            break;
                        case "账户与安全":
                            // Opens the password page through ARouter by path.
                            // isFromLoginChange=false marks that it was opened from this menu.
                            ARouter.getInstance().build("/CenterPasswordActivity/cn.welravia.login.activity.CenterPasswordActivity")
                                    .withBoolean("isFromLoginChange", false)
                                    .navigation();
                            break;
                    }
                }
            }
        });
        // Three columns, so the three head entries fill exactly one row.
        rvMineHead.setLayoutManager(new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false));
        rvMineHead.setAdapter(headAdapter);
    }

    /**
     * 底部菜单数据
     */
    public List<BlueMine> getMineList() {
        // Bottom menu entries, in display order; each label must match a case in initAdapter.
        List<BlueMine> mines = new ArrayList<>();
        mines.add(new BlueMine("隐私政策", R.drawable.blue_mine_privacy));
        mines.add(new BlueMine("清理缓存", R.drawable.blue_mine_clean_cache));
        mines.add(new BlueMine("关于我们", R.drawable.blue_mine_about_us));
        return mines;
    }

    /**
     * 顶部菜单数据
     */
    public List<BlueMine> getHeadMineList() {
        // Top menu entries, in display order; each label must match a case in initHeadAdapter.
        List<BlueMine> mines = new ArrayList<>();
        mines.add(new BlueMine("个人信息", R.drawable.gs_menu_grxx));
        mines.add(new BlueMine("账户与安全", R.drawable.gs_menu_zhyaq));
        mines.add(new BlueMine("版本更新", R.drawable.gs_menu_bbjc));
        return mines;
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        // Created on first use and reused by later checks.
        if (updateModel == null) {
            updateModel = new UpdateModel();
        }
        // The loading dialog is dismissed in both onSucceed and onError.
        LoadDialog.showLoadingDialog(mContext, "版本检测中...");
        updateModel.getVersion(new UpdateModel.UpdateModelCallback() {
            @Override
            public void onSucceed(UpdateType updateType, final VersionCheckResp result) {
                LoadDialog.dismiss();
                // The callback can arrive after the fragment is detached. getResources would then
                // throw, so the result is dropped.
                if (!isAdded()) {
                    return;
                }
                String title = getResources().getString(cn.welravia.login.R.string.upgrade_tips);
                // LOGIN means the app is already current and only shows a toast. FORCED_UPDATE
                // falls through to UPDATE and shows the same dialog. Confirming opens updateApp,
                // the second button does nothing, and any other type is ignored.
                switch (updateType) {
                    case LOGIN:
                        // 已经是最新版本
                        TipsToast.makeSuccessTips(mContext,
                                mContext.getResources().getString(R.string.not_new_version));
                        break;

                    case FORCED_UPDATE:
                        // 有更新
                    case UPDATE:
                        String msg =
                                getResources().getString(cn.welravia.login.R.string.find_new_version);
                        AlertDialogUtils.showAlertDialog(mContext, title, msg,
                                "确定", "退出", new AlertDialogListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        updateApp(result);
                                    }
                                }, (dialog, witch) -> {
                                });
                        break;
                }

            }

            @Override
            public void onError(String msg) {
                // Shows the error message in a dialog whose button only closes it.
                LoadDialog.dismiss();
                if (!isAdded()) {
                    return;
                }
                // 版本请求异常
                AlertDialogUtils.showAlertDialog(mContext, msg, new AlertDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int witch) {
                    }
                });
            }
        });
    }

    // 更新app
    private void updateApp(VersionCheckResp result) {
        // Hands the whole version response to the update screen as a Serializable extra under the
        // key "entity".
        Intent intent = new Intent(mContext, VersionUpdateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", result);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        String exit = getResources().getString(R.string.tips);
        AlertDialogUtils.showAlertDialog(mContext, exit, "你确定要清除当前应用的缓存吗?",
                "确定", "取消", new AlertDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CacheUtils.clearAppCache(mContext, true);
                    }
                }, null);
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        String exit = getResources().getString(R.string.tips);
        AlertDialogUtils.showAlertDialog(getActivity(), exit, "确定要退出吗？",
                new AlertDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int witch) {
                        LeoricUtil.stopService(getActivity(), new LeoricUtil.LeoricCallback() {
                            @Override
                            public void stopComplete() {
                                logOutImpl();
                            }
                        }, "退出中...");
                    }
                });

    }

    // 退出流程具体实现
    private void logOutImpl() {
        // Cache and shared preferences are cleared before the relaunch. The relaunch comes last
        // because passing true also kills the current process.
        CacheUtils.clearAppCache(mContext, false);
        CacheUtils.clearSp(mContext);
        AppUtils.relaunchApp(true);
    }

    @Override
    public void onClick(View v) {
        // Routes the two bound rows: logout shows the exit confirmation, and the organisation row
        // opens the organisation picker.
        int id = v.getId();
        if (id == R.id.rl_logout) {
            loginOut();
        } else if (id == R.id.ll_org) {  // 切换组织
            changeOrg();
        }
    }
}
