/*
 * Wraps window and decor view calls that change the status bar's color, its text shade and whether
 * content lies under it. setTranslucentStatus and setStatusBarColor both add
 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which a status bar color needs to take effect.
 */
package cn.welravia.common_ui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏设置：透明、颜色、深色文字
 */
public class StatusBarUtil {

    /**
     * 内容根布局是否为状态栏留出空间（false 时内容延伸到状态栏下面）
     */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup contentFrame = (ViewGroup) activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the activity's layout root; before
        // setContentView there is none and nothing changes.
        View rootView = contentFrame.getChildAt(0);
        if (rootView != null) {
            rootView.setFitsSystemWindows(fitSystemWindows);
        }
    }

    /**
     * 透明状态栏：内容布局延伸到状态栏，状态栏背景透明
     */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // This replaces all visibility flags, so a light-bar flag set earlier is lost; call
        // setStatusBarDarkTheme after this method.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The translucent flag is cleared because while it is set, the window ignores the status
        // bar color.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 状态栏文字颜色：dark 为 true 时深色文字，false 时浅色文字。
     * 6.0 以下不能设置文字颜色，返回 false
     */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        // Only the light-bar bit is toggled, so layout flags from setTranslucentStatus are kept.
        int vis = decorView.getSystemUiVisibility();
        if (dark) {
            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(vis);
        return true;
    }

    /**
     * 状态栏背景色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
