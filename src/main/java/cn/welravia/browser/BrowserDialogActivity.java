/*
 * Shows the browser in a window sized like a dialog: a NotitleFragmentBrowser inside the dialog
 * layout, plus a confirm button that closes the window. Setup mirrors the full-screen browser.
 * initData then shrinks the window to 92% of the app screen width and 22% of its height. The back
 * key, back presses and activity results are handed to the fragment through commonBrowser, and
 * only the confirm button finishes the activity directly.
 */
package cn.welravia.browser;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.welravia.browser.fragment.CommonBrowser;
import cn.welravia.browser.fragment.NotitleFragmentBrowser;
import cn.welravia.common_base.base.BaseBusinessFragmentActivity;

import com.blankj.utilcode.util.ScreenUtils;

@Route(path = "/BrowserDialogActivity/cn.welravia.browser.BrowserDialogActivity")
public class BrowserDialogActivity extends BaseBusinessFragmentActivity implements View.OnClickListener {

    protected NotitleFragmentBrowser commonBrowser;

    private Button btnSure;


    @Override
    protected int getMainContentViewId() {

        setTranslucentStatusBar(false, false);
        return R.layout.activity_dialog_browser;
    }

    @Override
    protected void initComponents() {
        btnSure = findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(this);
        setFinishOnTouchOutside(false);//防止用户点击外部使弹窗消失

        AndroidBug5497Workaround.assistActivity(this);
        // The keyboard starts hidden, and the window resizes when the keyboard opens, so page
        // inputs inside the small window are not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Landscape is used only when the caller passes horizontalScreen as true. The default is
        // false.
        if (getIntent().getBooleanExtra("horizontalScreen", false)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏展示
        }
        commonBrowser = new NotitleFragmentBrowser();
        // The fragment is tagged with CommonBrowser's simple name, not its own class name, so any
        // lookup by tag must use that name.
        addFragment(R.id.continer, commonBrowser, CommonBrowser.class.getSimpleName());

    }


    @Override
    protected void initData() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: a 1080 by 2160 app screen gives a width of 993 (1080 times 0.92 is 993.6,
        // truncated by the int cast) and a height of 475 (2160 times 0.22 is 475.2).
        int width = (int) (ScreenUtils.getAppScreenWidth() * 0.92);
        int height = (int) (ScreenUtils.getAppScreenHeight() * 0.22);

        // 调整弹框尺寸
        params.width = width;
        params.height = height;
        // Changes to the attributes object take effect only once it is written back to the window
        // here.
        getWindow().setAttributes(params);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only ACTION_UP is consumed, so the fragment handles back once per press.
                // Returning true keeps the window open. ACTION_DOWN falls through to super.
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
        // Results reach the fragment after the base class has seen them, and only once the
        // fragment exists.
        if (commonBrowser != null) {
            commonBrowser.handlerActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // This is the only way the user can close the window, because touching outside it is
        // turned off in initComponents.
        if (v.getId() == R.id.btn_sure) {
            finish();
        }
    }
}
