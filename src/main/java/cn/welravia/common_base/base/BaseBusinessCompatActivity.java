/*
 * MVP compat base activity that wraps the layout given to setContentView(int) before installing
 * it: first in a watermark layer, then, for the selected status bar mode, in a title proxy or a
 * translucent status bar proxy. It then applies the matching window settings. The mode and isLogin
 * must be set before setContentView, as both are read there. initStatusBar is protected, so
 * subclasses can override it or call it again. On every resume the watermark text may be rebuilt
 * through WaterMarkManager and the watermark view refreshed.
 */
package cn.welravia.common_base.base;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.business_adapter.watermark.WaterMarkManager;
import cn.welravia.common_base.base.mvp.MvpBaseCompatActivity;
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
 * 业务基类
 * 基础的Activity
 */
public abstract class BaseBusinessCompatActivity<V extends BaseView, P extends BasePresenter<V>> extends MvpBaseCompatActivity<V, P> {
    /**
     * Starts as the inflated layout; each wrapper step may replace it, and the last value is what
     * gets installed.
     */
    private View contentView = null; // 页面大布局
    protected BaseWatermark watermarkView;
    protected Boolean isWatermark = false;
    /**
     * Checked during setContentView and on every resume, so a login page gets neither a watermark
     * nor its refresh.
     */
    protected Boolean isLogin = false;//是否是登录页面，登录页面不显示水印

    //******************************水印***************************************


    //******************************沉浸式状态栏***************************************

    private final int BAR_TYPE_TRANSLUCENT = 1;// 透明状态栏
    private final int BAR_TYPE_IMAGE = 2;// 自定义标题栏
    private final int BAR_TYPE_BGCOLOR = 3;// 状态栏背景色自定义

    /**
     * 0 matches no mode, which leaves the layout without status bar proxies and the window flags
     * untouched.
     */
    private int statusBarType = 0;
    private View vStatusBar = null; // 透明状态栏View
    private boolean hasStatusBar = false;
    /**
     * Passed to the translucent proxy only when positive.
     */
    private int statusBarBg;
    private int statusBarBgColor = Color.BLACK; // 状态栏背景色
    private int titleLayoutResID = 0; // 自定义标题栏布局ID
    private int titleHeight = 90; // 自定义标题栏高度
    private int titleBgImageId = 0; // 自定义标题栏背景图
    private boolean statusBarDarkText = false; // 状态栏是否使用深色字符，否则白色字符

    @Override
    public void setContentView(int layoutResID) {
        // Each wrapper below receives this inflated layout as its argument and may replace
        // this.contentView with its own layout.
        contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        // 水印
        initWatermark(contentView);

        // 实例化图片状态栏视图
        initImageStatusBar(contentView);

        // 实例化透明状态栏视图
        initTranslucentStatusBar(contentView);

        if (contentView == null) {
            super.setContentView(layoutResID);
        } else {
            super.setContentView(contentView);
        }
        initStatusBar();
    }

    // ------------------------------水印Start------------------------------
    private void initWatermark(View contentView) {
        // The stored IS_WATERMARK flag is overridden first by isLogin and then by an intent extra
        // equal to the exact string "false"; an extra of "False" keeps the watermark.
        isWatermark = AppContextUtil.getBoolean(this, "IS_WATERMARK");
        //登录页不需要水印
        if (isLogin) {
            isWatermark = false;
        }
        Intent intent = getIntent();
        if (intent != null) {
            if (isWatermark) {
                String isFlag = intent.getStringExtra("EXTRA_IS_WATERMARK");
                if (isFlag != null && isFlag.equals("false")) {
                    isWatermark = false;
                }
            }
        }
        // Built even when the flag is off, so watermarkView is not null afterwards; the layout is
        // swapped only if getView returns a view.
        watermarkView = new BaseWatermark(this, contentView, isWatermark);
        if (watermarkView.getView() != null) {
            this.contentView = watermarkView.getView();
        }
    }

    // ------------------------------水印End------------------------------
    // ------------------------------实例化图片状态栏视图Start------------------------------
    private void initImageStatusBar(View contentView) {
        if (statusBarType != BAR_TYPE_IMAGE) {
            return;
        }
        // A titleLayoutResID of 0 skips the title proxy, but initStatusBar still applies the
        // translucent flags for this mode.
        if (titleLayoutResID != 0) { // 设置了自定义标题栏布局
            StatusBarProxy statusBarProxy = new StatusBarProxy(this,
                    contentView, titleLayoutResID,
                    titleHeight, titleBgImageId);
            this.contentView = statusBarProxy.getLayout();
        }
    }

    // ------------------------------实例化图片状态栏视图End------------------------------

    // ------------------------------实例化透明状态栏Start------------------------------
    private void initTranslucentStatusBar(View contentView) {
        if (statusBarType != BAR_TYPE_TRANSLUCENT) {
            return;
        }
        TransparentStatusBarProxy proxy;
        if (statusBarBg > 0) {
            proxy = new TransparentStatusBarProxy(this, contentView, statusBarBg);
        } else {
            proxy = new TransparentStatusBarProxy(this, contentView);
        }
        this.contentView = proxy.getLayout();
        // Saved for initStatusBar, which sizes or hides it after the layout has been installed.
        vStatusBar = proxy.getStatusBarView();
    }
    // ------------------------------实例化透明状态栏End------------------------------

    // ------------------------------统一初始化状态栏Start------------------------------
    protected void initStatusBar() {
        switch (statusBarType) {
            case BAR_TYPE_TRANSLUCENT:
                StatusBarUtil.setRootViewFitsSystemWindows(this, false);// 与内容区域重叠
                StatusBarUtil.setTranslucentStatus(this);
                StatusBarUtil.setStatusBarDarkTheme(this, statusBarDarkText);
                // Only the translucent proxy sets vStatusBar; its parent must be a LinearLayout,
                // since the params are cast to LinearLayout.LayoutParams.
                if (vStatusBar != null) {
                    if (hasStatusBar) {
                        // 添加了状态栏，设置高度
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vStatusBar
                                .getLayoutParams();
                        layoutParams.height = AppHelper.getStatusBarHeightNew(this);
                        vStatusBar.setLayoutParams(layoutParams);
                    } else {
                        // 没有添加状态栏，隐藏
                        vStatusBar.setVisibility(View.GONE);
                    }
                }
                break;
            case BAR_TYPE_IMAGE:
                StatusBarUtil.setRootViewFitsSystemWindows(this, false);// 与内容区域重叠
                StatusBarUtil.setTranslucentStatus(this);
                StatusBarUtil.setStatusBarDarkTheme(this, statusBarDarkText);
                break;
            case BAR_TYPE_BGCOLOR:
                StatusBarUtil.setRootViewFitsSystemWindows(this, true);// 不与内容区域重叠
                StatusBarUtil.setTranslucentStatus(this);
                // 只有深色字符才能设置状态栏背景色
                if (StatusBarUtil.setStatusBarDarkTheme(this, statusBarDarkText)) {
                    // Applied only when setStatusBarDarkTheme returns true; otherwise the bar
                    // stays translucent.
                    StatusBarUtil.setStatusBarColor(this, statusBarBgColor);
                }
                break;
        }
    }

    /**
     * Both translucent setters must run before setContentView; the three-argument variant also
     * sets statusBarBg.
     */
    protected void setTranslucentStatusBar(boolean hasStatusBar, boolean darkTextColor) {
        this.statusBarType = BAR_TYPE_TRANSLUCENT;
        this.hasStatusBar = hasStatusBar;
        this.statusBarDarkText = darkTextColor;
    }

    protected void setTranslucentStatusBar(boolean hasStatusBar, boolean darkTextColor, int statusBarBg) {
        this.statusBarType = BAR_TYPE_TRANSLUCENT;
        this.hasStatusBar = hasStatusBar;
        this.statusBarDarkText = darkTextColor;
        this.statusBarBg = statusBarBg;
    }


    /**
     * Stores the image title mode; the layout, height and background image go to StatusBarProxy
     * unchanged.
     */
    protected void setImageStatusBar(int titleLayoutResID,
                                     int titleHeight, int titleBgImageId, boolean darkTextColor) {
        this.statusBarType = BAR_TYPE_IMAGE;
        this.titleLayoutResID = titleLayoutResID;
        this.titleHeight = titleHeight;
        this.titleBgImageId = titleBgImageId;
        this.statusBarDarkText = darkTextColor;
    }

    protected void setBgColorStatusBar(int statusBarBgColor, boolean darkTextColor) {
        this.statusBarType = BAR_TYPE_BGCOLOR;
        this.statusBarBgColor = statusBarBgColor;
        this.statusBarDarkText = darkTextColor;
    }
    // ------------------------------统一初始化状态栏End------------------------------

    @Override
    public void onResume() {
        super.onResume();
        // The superclass resume runs first; the refresh is gated inside updateWatermarkOnResume.
        updateWatermarkOnResume();
    }

    protected void updateWatermarkOnResume() {
        // Requires PackageUtils to allow resume updates, a page that is not a login page, and an
        // existing watermark view.
        if (PackageUtils.updateWatermarkOnResume() && !isLogin && watermarkView != null) {
            //这里会记录水印信息
            WaterMarkManager.getInstance().getMarkContent();
            // Called after getMarkContent has rebuilt and stored the text; the returned string
            // itself is ignored.
            watermarkView.updateWatermarkView();
        }
    }
}
