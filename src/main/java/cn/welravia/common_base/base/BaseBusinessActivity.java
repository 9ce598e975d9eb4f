/*
 * MVP base activity that wraps every layout passed to setContentView(int) before handing it to the
 * platform: first in a watermark layer, then, depending on the chosen status bar type, in a custom
 * title proxy or a translucent status bar proxy. Subclasses pick the status bar mode with one of
 * the setXxxStatusBar methods and set isLogin. Both are read inside setContentView, so they must
 * be set before it is called. After the layout is installed, initStatusBar applies the window
 * settings for the chosen mode. On each resume the watermark can be rebuilt, and getResources
 * applies a stored font scale.
 */
package cn.welravia.common_base.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.welravia.business_adapter.watermark.WaterMarkManager;
import cn.welravia.common_base.base.mvp.MvpBaseActivity;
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
 * 基础的Activity
 */
public abstract class BaseBusinessActivity<V extends BaseView, P extends BasePresenter<V>> extends MvpBaseActivity<V, P> {
    /**
     * Holds the view that is finally installed; each init step may replace it with a wrapping
     * layout.
     */
    private View contentView = null; // 页面大布局
    protected BaseWatermark watermarkView = null;
    protected Boolean isWatermark = false;
    /**
     * Read both when the layout is built and on every resume, so setting it true suppresses the
     * watermark and its refresh.
     */
    protected Boolean isLogin = false;//是否是登录页面，登录页面不显示水印
    private boolean isFloatDragger = false;

    //******************************水印***************************************


    //******************************沉浸式状态栏***************************************
    public BaseBusinessActivity() {

    }

    /**
     * Status bar modes stored in statusBarType; the default 0 matches none of them, so no proxy is
     * added and initStatusBar changes nothing.
     */
    private final int BAR_TYPE_TRANSLUCENT = 1;// 透明状态栏
    private final int BAR_TYPE_IMAGE = 2;// 自定义标题栏
    private final int BAR_TYPE_BGCOLOR = 3;// 状态栏背景色自定义

    private int statusBarType = 0;
    private View vStatusBar = null; // 透明状态栏View
    private boolean hasStatusBar = false;
    /**
     * Resource used by the translucent proxy only when greater than 0; left at 0, the two-argument
     * proxy is used.
     */
    private int statusBarBg;
    private int statusBarBgColor = Color.BLACK; // 状态栏背景色
    private int titleLayoutResID = 0; // 自定义标题栏布局ID
    private int titleHeight = 90; // 自定义标题栏高度
    private int titleBgImageId = 0; // 自定义标题栏背景图
    private boolean statusBarDarkText = false; // 状态栏是否使用深色字符，否则白色字符

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent; each step below receives this inflated view as its argument
        // and may swap this.contentView for its own layout.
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
        // Runs after the layout is installed; the translucent mode resizes or hides vStatusBar,
        // which the proxy created above.
        initStatusBar();
    }

    // ------------------------------水印Start------------------------------
    private void initWatermark(View contentView) {
        // Decision order: the stored IS_WATERMARK flag, then isLogin forces it off, then an intent
        // extra of exactly the string "false" turns it off; for example, an extra of "FALSE" or
        // "0" leaves it on.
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
        // BaseWatermark is built whether or not the flag is on, so watermarkView is not null after
        // this; contentView is replaced only when getView returns a view.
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
        // With titleLayoutResID still 0, no title proxy is added, though initStatusBar still makes
        // the status bar translucent for this mode.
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
        vStatusBar = proxy.getStatusBarView();
    }
    // ------------------------------实例化透明状态栏End------------------------------

    // ------------------------------统一初始化状态栏Start------------------------------
    private void initStatusBar() {
        switch (statusBarType) {
            case BAR_TYPE_TRANSLUCENT:
                StatusBarUtil.setRootViewFitsSystemWindows(this, false);// 与内容区域重叠
                StatusBarUtil.setTranslucentStatus(this);
                StatusBarUtil.setStatusBarDarkTheme(this, statusBarDarkText);
                // vStatusBar is set only by the translucent proxy; when present it must sit in a
                // LinearLayout, because its layout params are cast to LinearLayout.LayoutParams.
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
                    // The color is applied only when setStatusBarDarkTheme returns true; otherwise
                    // the bar keeps the translucent setting made above.
                    StatusBarUtil.setStatusBarColor(this, statusBarBgColor);
                }
                break;
        }
    }

    /**
     * Selects translucent mode; call it before setContentView, since the mode is read while the
     * layout is wrapped.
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
     * titleHeight and titleBgImageId are passed to StatusBarProxy unchanged; a titleLayoutResID of
     * 0 means no custom title layout.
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
    public Resources getResources() {
        // An empty or unparsable stored value leaves fontScale at 0 and so keeps the current
        // configuration; for example, "1.3" scales text to 1.3 times.
        String scaleValue = AppContextUtil.getValue(this, "fontScale");
        float fontScale = 0;
        try {
            if (!TextUtils.isEmpty(scaleValue)) {
                fontScale = Float.parseFloat(scaleValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (fontScale > 0.5) {
            // 把字体大小设置为0.5以下,代表不改变字体大小
            config.fontScale = fontScale;
        }
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;

    }


    @Override
    protected void onResume() {
        super.onResume();
        updateWatermarkOnResume();
    }

    protected void updateWatermarkOnResume() {
        // Refreshes only when PackageUtils enables it, the page is not a login page and a
        // watermark view exists; subclasses may override this method.
        if (PackageUtils.updateWatermarkOnResume() && !isLogin && watermarkView != null) {
            //这里会记录水印信息
            WaterMarkManager.getInstance().getMarkContent();
            watermarkView.updateWatermarkView();
        }
    }
}
