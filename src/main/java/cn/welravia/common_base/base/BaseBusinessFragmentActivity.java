/*
 * Builds the layout of business activities in layers. setContentView inflates the layout, and each
 * init step may wrap the current outermost view: the watermark comes first, then a title-image
 * status bar proxy, then a translucent status bar proxy. The result goes to the superclass, and
 * the window's status bar flags are applied after it. The status bar mode is one shared field,
 * statusBarType, set by one of the three setters, so the last setter called wins. A setter must be
 * called before setContentView, which reads the mode once. The fragment helpers each wrap a single
 * FragmentManager transaction, and onResume refreshes the watermark.
 */
package cn.welravia.common_base.base;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.welravia.business_adapter.watermark.WaterMarkManager;
import cn.welravia.common_base.base.mvp.MvpBaseFragmentActivity;
import cn.welravia.common_base.base.mvp.parts.BasePresenter;
import cn.welravia.common_base.base.mvp.parts.BaseView;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.AppHelper;
import cn.welravia.common_ui.utils.StatusBarUtil;
import cn.welravia.common_ui.view.BaseWatermark;
import cn.welravia.common_ui.view.StatusBarProxy;
import cn.welravia.common_ui.view.TransparentStatusBarProxy;

/**
 * 业务层基类
 */
public abstract class BaseBusinessFragmentActivity<V extends BaseView, P extends BasePresenter<V>> extends MvpBaseFragmentActivity<V, P> {

    /**
     * Outermost view built so far during setContentView; each init step may replace it with a
     * layout that wraps the previous one.
     */
    private View contentView = null;
    /**
     * Created on every setContentView(int) call, so it stays null only if that method never ran;
     * updateWatermarkOnResume depends on that null check.
     */
    protected BaseWatermark watermarkView;
    /** 是否存在水印 */
    protected Boolean isWatermark = false;
    /** 是否已登录 */
    protected Boolean isLogin = false;
    /** 状态栏模式：半透明 */
    private final int BAR_TYPE_TRANSLUCENT = 1;
    /** 状态栏模式：标题栏背景 */
    private final int BAR_TYPE_IMAGE = 2;
    /** 状态栏模式：背景色 */
    private final int BAR_TYPE_BGCOLOR = 3;
    /** 状态栏模式 **/
    private int statusBarType = 0;

    // TRANSLUCENT 半透明状态栏
    /** 状态栏插入view对象 */
    private View vStatusBar = null;
    /** 是否有垫底状态栏 */
    private boolean hasStatusBar = false;
    /** 状态栏背景色 */
    private int statusBarBg;

    // BGCOLOR 背景色状态栏
    /** 状态栏背景色 */
    private int statusBarBgColor = Color.BLACK;

    // IMAGE 图片状态栏
    /** 标题栏布局id */
    private int titleLayoutResID = 0;
    /** 标题栏高度 */
    private int titleHeight = 90;
    /** 标题栏背景图片id */
    private int titleBgImageId = 0;
    /** 状态栏黑色字体 */
    private boolean statusBarDarkText = false;

    @Override
    public void setContentView(int layoutResID) {
        // 水印
        contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        // Each step receives the current contentView, not the raw inflated one, so call order
        // decides nesting: the image status bar wraps the watermarked layout, and the translucent
        // proxy wraps whatever is outermost.
        initWatermark(contentView);
        // 图片状态栏
        initImageStatusBar(contentView);
        // 半透明状态栏
        initTranslucentStatusBar(contentView);

        // 不需替换视图时
        if (contentView == null) {
            // Falls back to the plain resource path when inflation and wrapping left no view.
            super.setContentView(layoutResID);
        } // 需要替换视图时
        else {
            // initStatusBar runs after this, so vStatusBar is resized or hidden inside the
            // hierarchy already handed to the window.
            super.setContentView(contentView);
        }
        // 显示状态栏
        initStatusBar();
    }

    /**
     * 水印
     */
    private void initWatermark(View view) {
        // The stored preference is the starting value; the later checks can only turn the
        // watermark off, never on.
        isWatermark = AppContextUtil.getBoolean(this, "IS_WATERMARK");
        // 已登录的情况下，不加水印
        if (isLogin) {
            // isLogin is read only here, so a subclass must set it before calling setContentView
            // for it to take effect.
            isWatermark = false;
        }
        // 获取参数（是否显示水印）
        Intent intent = getIntent();
        if (intent != null && isWatermark) {
            String noWaterMarkData = intent.getStringExtra("EXTRA_IS_WATERMARK");
            // Only the exact string "false" disables it; a missing extra or any other value keeps
            // the preference value.
            if (noWaterMarkData != null && noWaterMarkData.equals("false")) {
                isWatermark = false;
            }
        }
        // watermarkView is created even when isWatermark is false; contentView is replaced only
        // when it returns a non-null view.
        watermarkView = new BaseWatermark(this, view, isWatermark);
        if (watermarkView.getView() != null) {
            contentView = watermarkView.getView();
        }
    }

    /**
     * 图片状态栏
     */
    private void initImageStatusBar(View view) {
        // 图片状态栏
        if (statusBarType == BAR_TYPE_IMAGE && titleLayoutResID != 0) {
            // Runs only in image mode with a title layout set; with titleLayoutResID still 0,
            // initStatusBar applies the mode's window flags but no proxy layout is added.
            StatusBarProxy statusBarProxy = new StatusBarProxy(this, view, titleLayoutResID, titleHeight, titleBgImageId);
            contentView = statusBarProxy.getLayout();
        }
    }

    /**
     * 半透明状态栏
     */
    private void initTranslucentStatusBar(View view) {
        // 半透明状态栏
        if (statusBarType != BAR_TYPE_TRANSLUCENT) {
            // Other modes leave contentView and vStatusBar untouched, so vStatusBar stays null
            // outside translucent mode.
            return;
        }
        TransparentStatusBarProxy transparentStatusBarProxy;
        // Only a positive statusBarBg selects the coloured constructor; the default 0 and any
        // non-positive value use the plain one.
        if (statusBarBg > 0) {
            // 有背景色
            transparentStatusBarProxy = new TransparentStatusBarProxy(this, view, statusBarBg);
        } else {
            // 无背景色
            transparentStatusBarProxy = new TransparentStatusBarProxy(this, view);
        }
        contentView = transparentStatusBarProxy.getLayout();
        // Kept so initStatusBar can resize or hide the inserted view once the layout is set.
        vStatusBar = transparentStatusBarProxy.getStatusBarView();
    }


    /**
     * 导航栏样式
     */
    public void initStatusBar() {
        // With no setter called, statusBarType stays 0, reaches default and changes no window
        // flags.
        switch (statusBarType) {
            case BAR_TYPE_TRANSLUCENT:
                // 半透明状态栏
                StatusBarUtil.setRootViewFitsSystemWindows(this, false);
                StatusBarUtil.setTranslucentStatus(this);
                StatusBarUtil.setStatusBarDarkTheme(this, statusBarDarkText);
                // 状态栏显示
                if (vStatusBar != null) {
                    // 只留状态栏底部
                    if (hasStatusBar) {
                        // The cast requires the view returned by the proxy to sit in a
                        // LinearLayout; layout params of any other kind throw ClassCastException
                        // here.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vStatusBar.getLayoutParams();
                        // 获取新状态栏高度
                        int resourceHeightNew = AppHelper.getStatusBarHeightNew(this);
                        params.height = resourceHeightNew;
                        // 设置状态栏高度
                        vStatusBar.setLayoutParams(params);
                    } // 全部隐藏，使用原生状态栏
                    else if (vStatusBar != null) {
                        // With hasStatusBar false the inserted view is set to GONE, so it takes no
                        // space in the layout.
                        vStatusBar.setVisibility(View.GONE);
                    }
                }
                break;
            case BAR_TYPE_IMAGE:
                // 标题栏背景
                StatusBarUtil.setRootViewFitsSystemWindows(this, false);
                StatusBarUtil.setTranslucentStatus(this);
                StatusBarUtil.setStatusBarDarkTheme(this, statusBarDarkText);
                break;
            case BAR_TYPE_BGCOLOR:
                // 背景色
                StatusBarUtil.setRootViewFitsSystemWindows(this, true);
                StatusBarUtil.setTranslucentStatus(this);
                // The background colour is applied only when setStatusBarDarkTheme returns true;
                // on false the colour call is skipped.
                if (StatusBarUtil.setStatusBarDarkTheme(this, statusBarDarkText)) {
                    StatusBarUtil.setStatusBarColor(this, statusBarBgColor);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 半透明状态栏
     */
    public void setTranslucentStatusBar(boolean isHasStatusBar, boolean statusBarDarkText) {
        // Only records the mode; nothing changes on screen until setContentView and initStatusBar
        // read these fields. statusBarBg keeps its earlier value, which is 0 unless the
        // three-argument overload ran before.
        this.statusBarType = BAR_TYPE_TRANSLUCENT;
        // 保留顶部垫底状态栏
        this.hasStatusBar = isHasStatusBar;
        // 状态栏黑色字体
        this.statusBarDarkText = statusBarDarkText;
    }

    /**
     * 半透明状态栏
     */
    protected void setTranslucentStatusBar(boolean isHasStatusBar, boolean statusBarDarkText, int statusBarBgColor) {
        this.statusBarType = BAR_TYPE_TRANSLUCENT;
        // 保留顶部垫底状态栏
        this.hasStatusBar = isHasStatusBar;
        // 状态栏黑色字体
        this.statusBarDarkText = statusBarDarkText;
        // 顶部状态栏背景色
        this.statusBarBg = statusBarBgColor;
    }

    /**
     * 标题栏背景状态栏
     */
    protected void setImageStatusBar(int titleLayoutResID, int titleHeight, int titleBgImageId, boolean statusBarDarkText) {
        // Replaces any mode chosen earlier; titleHeight (default 90) and titleBgImageId are passed
        // unchanged to StatusBarProxy.
        statusBarType = BAR_TYPE_IMAGE;
        this.titleLayoutResID = titleLayoutResID;
        this.titleHeight = titleHeight;
        this.titleBgImageId = titleBgImageId;
        // 状态栏黑色字体
        this.statusBarDarkText = statusBarDarkText;
    }

    /**
     * 背景色状态栏
     */
    protected void setBgColorStatusBar(int statusBarBgColor, boolean statusBarDarkText) {
        // statusBarBgColor stays Color.BLACK unless this setter runs, and it is read only in this
        // mode.
        statusBarType = BAR_TYPE_BGCOLOR;
        // 顶部状态栏背景色
        this.statusBarBgColor = statusBarBgColor;
        this.statusBarDarkText = statusBarDarkText;
    }

    /**
     * 添加fragment
     *
     * @param containerViewId 布局id
     * @param fragment        fragment
     * @param tag             标记
     */
    protected void addFragment(int containerViewId, Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // disallowAddToBackStack means Back does not undo this add; commit() runs asynchronously
        // and throws IllegalStateException if called after the activity saved its state.
        fragmentTransaction.add(containerViewId, fragment, tag).disallowAddToBackStack().commit();
    }

    /**
     * 替换fragment
     *
     * @param containerViewId 布局id
     * @param fragment        fragment
     * @param tag             标记
     */
    protected void replaceFragment(int containerViewId, Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // Unlike addFragment, the replace is pushed on the back stack with a null name, so Back
        // restores the previous fragment in the container.
        fragmentTransaction.replace(containerViewId, fragment, tag).addToBackStack(null).commit();
    }

    /**
     * 显示fragment
     */
    protected void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        // Show and hide also go on the back stack, so Back reverses the visibility change.
        fragmentTransaction.show(fragment).addToBackStack(null).commit();
    }

    /**
     * 隐藏fragment
     */
    protected void hideFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(fragment).addToBackStack(null).commit();
    }

    /**
     * Removes, in transaction, the fragments the manager holds in containerViewId, such as those
     * it restored when the activity was recreated, so that fresh ones can take their place.
     */
    protected void removeContainerFragments(FragmentTransaction transaction, int containerViewId) {
        // Only queues removals on the caller's transaction, which the caller must commit; a
        // fragment matches when its getId() equals the container id it was added to.
        for (Fragment old : getSupportFragmentManager().getFragments()) {
            if (old != null && old.getId() == containerViewId) {
                transaction.remove(old);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so the watermark refresh happens each time the activity
        // returns to the foreground, not only at creation.
        updateWatermarkOnResume();
    }

    protected void updateWatermarkOnResume() {
        // Requires the package-level flag, a logged-out state and a watermark created by
        // setContentView(int); the manager's mark content is fetched before the view is updated.
        if (PackageUtils.updateWatermarkOnResume() && !isLogin) {
            if (watermarkView != null) {
                WaterMarkManager.getInstance().getMarkContent();
                watermarkView.updateWatermarkView();
            }
        }
    }

}
