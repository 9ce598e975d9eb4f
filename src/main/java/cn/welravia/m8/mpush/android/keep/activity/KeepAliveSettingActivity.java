/*
 * Settings screen that guides the user to system options which let the push process keep running
 * in the background. getMainContentViewId supplies the layout, and initComponents binds the views,
 * sets the title and sends every row's clicks to onClick. onClick branches on the clicked view id.
 * The notification row depends on the current notification permission, and the demo row opens a
 * per-model web page from KeepLive when one exists. The battery, auto-start and background pop-up
 * rows each show a dialog that must be closed with its button, telling the user where that setting
 * lives.
 */
package cn.welravia.m8.mpush.android.keep.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.common_base.base.BaseBusinessActivity;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.utils.NotificationUtils;
import cn.welravia.common_ui.utils.OSUtils;
import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.m8.mpush.R;
import cn.welravia.m8.mpush.android.keep.KeepLive;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * 进程保活设置
 */
public class KeepAliveSettingActivity extends BaseBusinessActivity implements View.OnClickListener {
    private CommonTitleView titleView;
    private TextView tvNotifySetting;
    private TextView tvKeepAliveDemo;
    private TextView tvBattery;
    private TextView tvIpc;
    private TextView tvBackShow;
    private LinearLayout llBackShow;

    @Override
    protected int getMainContentViewId() {
        // The status bar style is applied as a side effect of supplying the layout id.
        setTranslucentStatusBar(true, false);
        return R.layout.activity_keep_alive_setting;
    }

    @Override
    protected void initComponents() {
        titleView = (CommonTitleView) findViewById(R.id.title_view);
        tvNotifySetting = (TextView) findViewById(R.id.tv_notify_setting);
        tvKeepAliveDemo = (TextView) findViewById(R.id.tv_keep_alive_demo);
        tvBattery = (TextView) findViewById(R.id.tv_battery);
        tvIpc = (TextView) findViewById(R.id.tv_ipc);
        tvBackShow = (TextView) findViewById(R.id.tv_back_show);
        llBackShow = (LinearLayout) findViewById(R.id.ll_back_show);

        // A non-empty "title" extra replaces the default title, and a null or empty extra falls
        // back to the default text. With no intent at all, the title is left as the layout defines
        // it.
        if (getIntent() != null) {
            String title = getIntent().getStringExtra("title");
            if (!StringUtil.isEmpty(title)) {
                titleView.setTitleText(title);
            } else {
                titleView.setTitleText("进程保活设置");
            }
        }

        tvNotifySetting.setOnClickListener(this);
        tvKeepAliveDemo.setOnClickListener(this);
        tvBattery.setOnClickListener(this);
        tvIpc.setOnClickListener(this);
        tvBackShow.setOnClickListener(this);
        // Only MIUI gets the background pop-up row. Elsewhere the whole container is set to GONE,
        // so it takes no space in the layout and its row cannot be tapped.
        if (OSUtils.isMiui()) {
            llBackShow.setVisibility(View.VISIBLE);
        } else {
            llBackShow.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_notify_setting) {
            // 打开通知设置
            if (!NotificationUtils.isNotificationEnabled(mContext)) {
                // Notifications are off, so the user goes straight to the notification settings
                // with no prompt.
                NotificationUtils.showOpenNotification(mContext);
            } else {
                // Notifications are already on, so the user is asked before the settings are
                // opened. Declining the popup does nothing.
                new XPopup.Builder(mContext)
                        .asConfirm("您已打开通知", "是否继续前往通知设置？", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                NotificationUtils.showOpenNotification(mContext);
                            }
                        })
                        .show();
            }
        } else if (id == R.id.tv_keep_alive_demo) {
            // KeepLive supplies the sample page URL for the current device model. A null or empty
            // URL means there is no sample, so a toast is shown instead of opening a page.
            String keepPageUrl = KeepLive.getKeepPageUrl();
            if (!StringUtil.isEmpty(keepPageUrl)) {
                KeepLive.openH5(mContext, keepPageUrl);
            } else {
                ToastUtils.showShort("暂无当前机型的样例");
            }

        } else if (id == R.id.tv_battery) {
            // 电池
            AlertDialog dialog =
                    new AlertDialog.Builder(this, R.style.PermissionsDialog)
                            .setTitle("请到系统设置中打开此项")
                            .setMessage("通常在设置->电池->耗电管理->本应用->打开完全允许后台行为")
                            .setPositiveButton("了解", new DialogInterface.OnClickListener() {
                                // The button only closes the dialog; the user has to change the
                                // setting in the system screens.
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).create();
            dialog.show();
            // These flags are set after show() and make back presses and outside taps do nothing.
            // The only way to close the dialog is the button.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else if (id == R.id.tv_ipc) {
            // 自启动
            AlertDialog dialog =
                    new AlertDialog.Builder(this, R.style.PermissionsDialog)
                            .setTitle("请到手机管家中设置此项")
                            .setMessage("通常在手机管家->自启动管理->打开自启动、关联启动配置")
                            .setPositiveButton("了解", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).create();
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        } else if (id == R.id.tv_back_show) {
            // 后台弹出界面
            AlertDialog dialog =
                    new AlertDialog.Builder(this, R.style.PermissionsDialog)
                            .setTitle("请到手机管家中设置此项")
                            .setMessage("通常在设置->应用设置->授权管理->应用权限管理->" + getString(R.string.app_name) + "->允许后台弹出界面")
                            .setPositiveButton("了解", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).create();
            // Same dialog pattern as the other two rows. The message includes the app name from
            // resources, so the path names the entry the user will see in the permission list.
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

}
