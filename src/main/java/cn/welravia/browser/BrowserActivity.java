/*
 * Hosts one CommonBrowser fragment as a full-screen page that can be opened through its route
 * path. The layout id comes from getMainContentViewId, and initComponents creates the fragment and
 * keeps it in commonBrowser. The back key, back presses and activity results all go to that
 * fragment, so the page decides what going back means.
 */
package cn.welravia.browser;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.welravia.browser.fragment.CommonBrowser;
import cn.welravia.common_base.base.BaseBusinessFragmentActivity;

@Route(path = "/BrowserActivity/cn.welravia.browser.BrowserActivity")
public class BrowserActivity extends BaseBusinessFragmentActivity {

    protected CommonBrowser commonBrowser;


    @Override
    protected int getMainContentViewId() {

        setTranslucentStatusBar(true, false);
        return R.layout.activity_browser;
    }

    @Override
    protected void initComponents() {
        AndroidBug5497Workaround.assistActivity(this);
        // The keyboard starts hidden, and the window resizes when the keyboard opens, so input
        // fields in the page stay visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A caller asks for landscape with the boolean extra horizontalScreen. When the extra is
        // absent, the default false leaves the orientation as it is.
        if (getIntent().getBooleanExtra("horizontalScreen", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏展示
        }
        commonBrowser = new CommonBrowser();
        // The fragment is tagged with its simple class name so it can be looked up by that tag.
        addFragment(R.id.continer, commonBrowser, CommonBrowser.class.getSimpleName());

    }


    @Override
    protected void initData() {
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only ACTION_UP is consumed, so the fragment sees back once per press. Returning
                // true stops the default handling even when no fragment exists. ACTION_DOWN leaves
                // the switch and falls through to super.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (commonBrowser != null) {
                        commonBrowser.onBackKeyClick();
                    }
                    return true;
                }
        }
        return super.dispatchKeyEvent(event);
    }

    public void onBackPressed() {
        // Requires commonBrowser to have been set in initComponents, because this path has no null
        // check.
        commonBrowser.onBackKeyClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on after the base class has seen them, and only once the fragment has
        // been created.
        if (commonBrowser != null) {
            commonBrowser.handlerActivityResult(requestCode, resultCode, data);
        }
    }

}
